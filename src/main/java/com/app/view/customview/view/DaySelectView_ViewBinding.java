/*
 * ButterKnife binding for DaySelectView. The constructor finds the four child views in source and
 * stores them in the target's fields, and findRequiredView fails if any of them is missing. unbind
 * sets those fields back to null and may run only once.
 */
package com.app.view.customview.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class DaySelectView_ViewBinding implements Unbinder {
  private DaySelectView target;

  @UiThread
  public DaySelectView_ViewBinding(DaySelectView target, View source) {
    this.target = target;

    target.mTvDayViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_dayview_title, "field 'mTvDayViewTitle'", TextView.class);
    target.mCircleView = Utils.findRequiredView(source, R.id.view_circle, "field 'mCircleView'");
    target.mTvDayNum = Utils.findRequiredViewAsType(source, R.id.tv_day_num, "field 'mTvDayNum'", TextView.class);
    target.mDayPointView = Utils.findRequiredView(source, R.id.view_day_point, "field 'mDayPointView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DaySelectView target = this.target;
    // target is set to null on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDayViewTitle = null;
    target.mCircleView = null;
    target.mTvDayNum = null;
    target.mDayPointView = null;
  }
}
