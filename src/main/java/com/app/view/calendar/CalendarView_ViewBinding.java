/*
 * Looks up the four header and pager views by ID in the source view and assigns them to
 * CalendarView's public fields, failing if any is missing or of the wrong type. unbind clears
 * those fields and releases the target.
 */
package com.app.view.calendar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class CalendarView_ViewBinding implements Unbinder {
  private CalendarView target;

  @UiThread
  public CalendarView_ViewBinding(CalendarView target, View source) {
    this.target = target;

    target.preImgBtn = Utils.findRequiredViewAsType(source, R.id.btnPreMonth, "field 'preImgBtn'", ImageButton.class);
    target.nextImgBtn = Utils.findRequiredViewAsType(source, R.id.btnNextMonth, "field 'nextImgBtn'", ImageButton.class);
    target.monthText = Utils.findRequiredViewAsType(source, R.id.tvCurrentMonth, "field 'monthText'", TextView.class);
    target.calendarPager = Utils.findRequiredViewAsType(source, R.id.vp_calendar, "field 'calendarPager'", CalendarPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarView target = this.target;
    // A second unbind finds the target already cleared and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preImgBtn = null;
    target.nextImgBtn = null;
    target.monthText = null;
    target.calendarPager = null;
  }
}
