/*
 * Binds WCResultActivity's toolbar, result list, no-network view and no-data view to views in the
 * inflated layout, and nulls those four fields on unbind, which the activity calls from onDestroy.
 */
package com.app.author.jallabex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

public class WCResultActivity_ViewBinding implements Unbinder {
  private WCResultActivity target;

  @UiThread
  public WCResultActivity_ViewBinding(WCResultActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a layout that lacks any of the four ids fails during onCreate
    // rather than later with a null field.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolBar.class);
    target.mRALMVResult = Utils.findRequiredViewAsType(source, R.id.ralmv_competition_result, "field 'mRALMVResult'", RefreshAndLoadMoreView.class);
    target.mNoNetWorkView = Utils.findRequiredViewAsType(source, R.id.empty_view_result, "field 'mNoNetWorkView'", DefaultEmptyViewCenter.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.dev_nodata, "field 'mNoDataView'", DefaultEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WCResultActivity target = this.target;
    // target is nulled first, so a second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRALMVResult = null;
    target.mNoNetWorkView = null;
    target.mNoDataView = null;
  }
}
