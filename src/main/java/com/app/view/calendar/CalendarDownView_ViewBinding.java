/*
 * Implements ButterKnife's Unbinder for CalendarDownView. The constructor finds the day label,
 * list and empty label inside the source view and writes them into the target's fields, and unbind
 * sets those fields back to null.
 */
package com.app.view.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class CalendarDownView_ViewBinding implements Unbinder {
  private CalendarDownView target;

  @UiThread
  public CalendarDownView_ViewBinding(CalendarDownView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.showDay = Utils.findRequiredViewAsType(source, R.id.tv_show_day, "field 'showDay'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarDownView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showDay = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
