/*
 * Generated ButterKnife binding for WritePlanActivity: the constructor looks up each annotated
 * view in the source view by id and assigns it to the matching activity field, and unbind nulls
 * the same fields so the views can be released.
 */
package com.app.author.writeplan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.MediumTextView;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.DividingView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class WritePlanActivity_ViewBinding implements Unbinder {
  private WritePlanActivity target;

  @UiThread
  public WritePlanActivity_ViewBinding(WritePlanActivity target, View source) {
    // The target is kept so unbind can clear the same instance's fields later.
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the field
    // description is used in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mDividingView = Utils.findRequiredViewAsType(source, R.id.dv_write_plan, "field 'mDividingView'", DividingView.class);
    target.mDayWritePlanNumView = Utils.findRequiredViewAsType(source, R.id.tv_day_plan_num, "field 'mDayWritePlanNumView'", TextView.class);
    target.mWeekWritePlanNumView = Utils.findRequiredViewAsType(source, R.id.tv_week_plan_num, "field 'mWeekWritePlanNumView'", TextView.class);
    target.mStartPlanView = Utils.findRequiredViewAsType(source, R.id.tv_start_plan, "field 'mStartPlanView'", TextView.class);
    target.mDefaultEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mDefaultEmptyView'", DefaultEmptyView.class);
    target.mTVRecommendWords = Utils.findRequiredViewAsType(source, R.id.tv_recommend_words, "field 'mTVRecommendWords'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.frame_write_plan_container, "field 'mContainer'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_set, "field 'mTvTitle'", MediumTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WritePlanActivity target = this.target;
    // A second call throws, so the activity must call unbind only once, which it does in
    // onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mToolbar = null;
    target.mDividingView = null;
    target.mDayWritePlanNumView = null;
    target.mWeekWritePlanNumView = null;
    target.mStartPlanView = null;
    target.mDefaultEmptyView = null;
    target.mTVRecommendWords = null;
    target.mContainer = null;
    target.mTvTitle = null;
  }
}
