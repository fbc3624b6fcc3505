/*
 * Connects WebMenuRewardThankActivity's bound fields and click handlers to its layout. The
 * constructor finds each required view, sets the fields and attaches debounced click listeners for
 * the three menu entries, the cover and the cancel button. It also keeps its own reference to
 * every clickable view, so unbind can detach the listeners after clearing the activity's fields.
 * unbind works once; a second call throws.
 */
package com.app.main.common.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebMenuRewardThankActivity_ViewBinding implements Unbinder {
  private WebMenuRewardThankActivity target;

  /**
   * These view references exist only so unbind can remove the click listeners.
   */
  private View viewRewardThank1;

  private View viewRewardThank2;

  private View viewRewardThank3;

  private View viewCoverLayout;

  /**
   * The cancel button has a click binding but no field, so this is the only reference to it.
   */
  private View viewCancel;

  @UiThread
  public WebMenuRewardThankActivity_ViewBinding(WebMenuRewardThankActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the error names this field and method.
    view = Utils.findRequiredView(source, R.id.tv_reward_thank_1, "field 'mTvRewardThank1' and method 'onClickFirstThankItem'");
    // castView checks that the found view is a TextView before assigning it.
    target.mTvRewardThank1 = Utils.castView(view, R.id.tv_reward_thank_1, "field 'mTvRewardThank1'", TextView.class);
    viewRewardThank1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFirstThankItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reward_thank_2, "field 'mTvRewardThank2' and method 'onClickSecondThankItem'");
    target.mTvRewardThank2 = Utils.castView(view, R.id.tv_reward_thank_2, "field 'mTvRewardThank2'", TextView.class);
    viewRewardThank2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecondThankItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reward_thank_3, "field 'mTvRewardThank3' and method 'onClickThirdThankItem'");
    target.mTvRewardThank3 = Utils.castView(view, R.id.tv_reward_thank_3, "field 'mTvRewardThank3'", TextView.class);
    viewRewardThank3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickThirdThankItem();
      }
    });
    // The dividers are bound as plain Views with no listener, so no extra reference is kept for
    // unbind.
    target.mDivideLine1 = Utils.findRequiredView(source, R.id.v_divide_line_1, "field 'mDivideLine1'");
    target.mDivideLine2 = Utils.findRequiredView(source, R.id.v_divide_line_2, "field 'mDivideLine2'");
    // No cast is needed here, because mCoverLayout is declared as a View.
    view = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout' and method 'onClickBlankLayout'");
    target.mCoverLayout = view;
    viewCoverLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBlankLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancelBtn'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebMenuRewardThankActivity target = this.target;
    // The target is set to null right after this check, so a repeated unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRewardThank1 = null;
    target.mTvRewardThank2 = null;
    target.mTvRewardThank3 = null;
    target.mDivideLine1 = null;
    target.mDivideLine2 = null;
    target.mCoverLayout = null;

    // Listeners are removed through the stored views, because the activity's fields are already
    // null at this point.
    viewRewardThank1.setOnClickListener(null);
    viewRewardThank1 = null;
    viewRewardThank2.setOnClickListener(null);
    viewRewardThank2 = null;
    viewRewardThank3.setOnClickListener(null);
    viewRewardThank3 = null;
    viewCoverLayout.setOnClickListener(null);
    viewCoverLayout = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
