/*
 * Binds WebMenuRewardThankActivity's annotated fields to views in the given source and wires its
 * click handlers, then clears both in unbind. The constructor looks up each required view by id
 * and casts it where the field is a TextView. It keeps its own reference to every clickable view
 * so unbind can detach the listener after the activity's fields are nulled. Each listener forwards
 * to the matching activity method. unbind may be called once, and a second call throws.
 */
package com.app.activity.web;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class WebMenuRewardThankActivity_ViewBinding implements Unbinder
{
  /**
   * Non-null from construction until unbind; unbind treats null as bindings already cleared.
   */
  private WebMenuRewardThankActivity target;

  /**
   * Kept apart from the activity's field so unbind can still remove the listener after that field
   * is nulled.
   */
  private View viewRewardThank1;

  private View viewRewardThank2;

  private View viewRewardThank3;

  private View viewCoverLayout;

  private View viewCancel;

  @UiThread
  public WebMenuRewardThankActivity_ViewBinding(final WebMenuRewardThankActivity target, View source)
  {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent from source. The
    // description names both the field and the click method that depend on the view.
    view = Utils.findRequiredView(source, R.id.tv_reward_thank_1, "field 'mTvRewardThank1' and method 'onClickFirstThankItem'");
    target.mTvRewardThank1 = Utils.castView(view, R.id.tv_reward_thank_1, "field 'mTvRewardThank1'", TextView.class);
    viewRewardThank1 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before it re-enables after
    // the previous one, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickFirstThankItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reward_thank_2, "field 'mTvRewardThank2' and method 'onClickSecondThankItem'");
    target.mTvRewardThank2 = Utils.castView(view, R.id.tv_reward_thank_2, "field 'mTvRewardThank2'", TextView.class);
    viewRewardThank2 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickSecondThankItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reward_thank_3, "field 'mTvRewardThank3' and method 'onClickThirdThankItem'");
    target.mTvRewardThank3 = Utils.castView(view, R.id.tv_reward_thank_3, "field 'mTvRewardThank3'", TextView.class);
    viewRewardThank3 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickThirdThankItem();
      }
    });
    // The divider lines take no clicks, so only the activity field is set and no view reference is
    // kept here.
    target.mDivideLine1 = Utils.findRequiredView(source, R.id.v_divide_line_1, "field 'mDivideLine1'");
    target.mDivideLine2 = Utils.findRequiredView(source, R.id.v_divide_line_2, "field 'mDivideLine2'");
    // The cover needs no cast because the activity field is a plain View.
    view = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout' and method 'onClickBlankLayout'");
    target.mCoverLayout = view;
    viewCoverLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickBlankLayout();
      }
    });
    // The cancel view is wired for clicks only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancelBtn'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickCancelBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    WebMenuRewardThankActivity target = this.target;
    // Copies target to a local and clears the field first, so a repeated unbind throws instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRewardThank1 = null;
    target.mTvRewardThank2 = null;
    target.mTvRewardThank3 = null;
    target.mDivideLine1 = null;
    target.mDivideLine2 = null;
    target.mCoverLayout = null;

    // Removing the listeners stops these views from holding the anonymous listeners that point
    // back to the activity.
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
