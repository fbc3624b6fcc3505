/*
 * Teenager-mode password screen that holds one editable field and four text views, listens for
 * clicks and text changes, and has native requests to init, check, change or close the password.
 * Every method is native, and the static block calls vmppro.init fourteen times when the class
 * loads, before any of them runs.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import shellsuperv.vmppro;

public class TeenagerPasswordActivity extends TeenagerBaseActivity
    implements View.OnClickListener, TextWatcher {

  static {
    vmppro.init(772);
    vmppro.init(771);
    vmppro.init(770);
    vmppro.init(769);
    vmppro.init(768);
    vmppro.init(767);
    vmppro.init(766);
    vmppro.init(765);
    vmppro.init(764);
    vmppro.init(763);
    vmppro.init(762);
    vmppro.init(761);
    vmppro.init(760);
    vmppro.init(759);
  }

  /**
   * TeenagerPasswordActivity$1 reads this field through _access$000 and shows the soft keyboard on
   * it.
   */
  private EditText passwordInputVirtual;
  private TextView passwordInput1;
  private TextView passwordInput2;
  private TextView passwordInput3;
  private TextView passwordInput4;

  /**
   * Bound to the main looper, so Runnables posted here run on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  private TextView btn;
  /**
   * Other classes reach this through _access$100.
   */
  private TeenagerConfig teenagerConfig;

  // Accessors for passwordInputVirtual and teenagerConfig, implemented natively
  static native EditText _access$000(TeenagerPasswordActivity activity);

  static native TeenagerConfig _access$100(TeenagerPasswordActivity activity);

  @Override
  protected native void onCreate(Bundle savedInstanceState);

  @Override
  public native void onBackPressed();

  private native void requestPasswordInit();

  private native void requestPasswordCheck();

  private native void requestPasswordChange();

  private native void requestPasswordClose();

  /**
   * Static entry point that takes the launching activity and the config for the screen.
   */
  public native static void start(Activity activity, TeenagerConfig teenagerConfig);

  @Override
  public native void onClick(View v);

  /**
   * Returns the password as a String.
   */
  private native String getPassword();

  @Override
  public native void beforeTextChanged(CharSequence s, int start, int count, int after);

  @Override
  public native void onTextChanged(CharSequence s, int start, int before, int count);

  @Override
  public native void afterTextChanged(Editable s);
}
