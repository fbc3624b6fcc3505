/*
 * Binds SelectChapterActivity's toolbar, tab layout and view pager from a source view, and clears
 * them again in unbind. Each lookup is required, so a layout without one of these ids fails in the
 * constructor. No listeners are attached here, so unbind only nulls the three fields and throws if
 * it is called a second time.
 */
package com.app.activity.message.intermediatepages;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

public class SelectChapterActivity_ViewBinding implements Unbinder {
  private SelectChapterActivity target;

  @UiThread
  public SelectChapterActivity_ViewBinding(SelectChapterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tablayout = null;
    target.vp = null;
  }
}
