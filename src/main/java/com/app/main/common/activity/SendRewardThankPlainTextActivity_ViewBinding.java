/*
 * Connects the plain-text reward-thank screen's layout to its activity: it fills four view fields
 * and sends click, focus and text-change events from the reward-thank edit text to the activity's
 * handlers. The constructor looks up each required view under source, sets the activity's fields
 * and attaches the listeners. unbind undoes this by clearing the fields and detaching every
 * listener. unbind works once; a second call throws.
 */
package com.app.main.common.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendRewardThankPlainTextActivity_ViewBinding implements Unbinder {
  private SendRewardThankPlainTextActivity target;

  /**
   * Holds the edit text separately from the activity's field, so unbind can still reach it after
   * that field has been set to null.
   */
  private View viewEtRewardThank;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher viewEtRewardThankTextWatcher;

  @UiThread
  public SendRewardThankPlainTextActivity_ViewBinding(SendRewardThankPlainTextActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    // One lookup serves the field and all three handlers. If the id is missing, this description
    // string appears in the thrown error.
    view = Utils.findRequiredView(source, R.id.et_reward_thank, "field 'mEtRewardThank', method 'onClickEdittext', method 'onRewordThankFocusChange', and method 'onEditTextInputChanged'");
    target.mEtRewardThank = Utils.castView(view, R.id.et_reward_thank, "field 'mEtRewardThank'", EditText.class);
    viewEtRewardThank = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdittext();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onRewordThankFocusChange(hasFocus);
      }
    });
    // Only afterTextChanged forwards anything, and it passes the whole Editable after each edit.
    // Typing one character calls it once.
    viewEtRewardThankTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEtRewardThankTextWatcher);
    target.mTvRewardThankCount = Utils.findRequiredViewAsType(source, R.id.tv_reward_thank_count, "field 'mTvRewardThankCount'", TextView.class);
    // This id is taken from the com.ixlefen.allavo resource class, not the app's R.
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRewardThankPlainTextActivity target = this.target;
    // The target is set to null straight after this check, so the check stops a second unbind from
    // running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtRewardThank = null;
    target.mTvRewardThankCount = null;
    target.mContainer = null;
    target.mSvLayout = null;

    // The listeners are detached so that the view no longer holds callbacks that point back at the
    // activity.
    viewEtRewardThank.setOnClickListener(null);
    viewEtRewardThank.setOnFocusChangeListener(null);
    ((TextView) viewEtRewardThank).removeTextChangedListener(viewEtRewardThankTextWatcher);
    viewEtRewardThankTextWatcher = null;
    viewEtRewardThank = null;
  }
}
