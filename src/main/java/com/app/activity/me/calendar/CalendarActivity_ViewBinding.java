/*
 * Connects CalendarActivity's four view fields to views found by id under the given root view, and
 * clears them again on unbind.
 */
package com.app.activity.me.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.calendar.CalendarDownView;
import com.app.view.calendar.CalendarLayout;
import com.app.view.calendar.CalendarView;
import com.ixlefen.authorapp.R;

public class CalendarActivity_ViewBinding implements Unbinder {
    private CalendarActivity target;

    @UiThread
    public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", CalendarLayout.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
        target.downView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'downView'", CalendarDownView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.calendarLayout = null;
        target.calendarView = null;
        target.downView = null;
    }
}
