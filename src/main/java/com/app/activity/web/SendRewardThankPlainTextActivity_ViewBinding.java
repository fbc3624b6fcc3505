/*
 * Binds the five view fields of SendRewardThankPlainTextActivity and routes the edit field's
 * click, focus and text events to its annotated methods. The field's view is kept in clickView so
 * that unbind can detach the same listeners. Clicks go through DebouncingOnClickListener, and of
 * the text callbacks only afterTextChanged forwards, passing the Editable. unbind clears target
 * first, so a second call throws IllegalStateException; it then nulls the fields and removes the
 * click, focus and text listeners.
 */
package com.app.activity.web;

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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class SendRewardThankPlainTextActivity_ViewBinding implements Unbinder {
  private SendRewardThankPlainTextActivity target;

  private View clickView;
  /**
   * Kept because removeTextChangedListener needs the exact instance that was added.
   */
  private TextWatcher textWatcher;

  @UiThread
  public SendRewardThankPlainTextActivity_ViewBinding(SendRewardThankPlainTextActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    View view;
    // The message names every member bound to this id and is used if the view is missing.
    view = Utils.findRequiredView(source, R.id.et_reward_thank, "field 'mEtRewardThank', method 'onClickEdittext', method 'onRewordThankFocusChange', and method 'onEditTextInputChanged'");
    target.mEtRewardThank = Utils.castView(view, R.id.et_reward_thank, "field 'mEtRewardThank'", EditText.class);
    clickView = view;
    // DebouncingOnClickListener ignores a second click that comes before the main loop has run
    // again, so a fast double tap calls onClickEdittext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEdittext();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onRewordThankFocusChange(hasFocus);
      }
    });
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onEditTextInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.mTvRewardThankCount = Utils.findRequiredViewAsType(source, R.id.tv_reward_thank_count, "field 'mTvRewardThankCount'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRewardThankPlainTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtRewardThank = null;
    target.mTvRewardThankCount = null;
    target.mContainer = null;
    target.mSvLayout = null;

    // The target's fields are already null here, but clickView still holds the view, so the
    // listeners can still be removed.
    clickView.setOnClickListener(null);
    clickView.setOnFocusChangeListener(null);
    ((TextView) clickView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    clickView = null;
  }
}
