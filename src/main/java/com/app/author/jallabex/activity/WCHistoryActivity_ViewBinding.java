/*
 * Connects WCHistoryActivity's three @BindView fields to views found by id in the source view, and
 * releases them on unbind; the activity receives it from ButterKnife.bind and calls unbind in
 * onDestroy.
 */
package com.app.author.jallabex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

public class WCHistoryActivity_ViewBinding implements Unbinder {
  private WCHistoryActivity target;

  @UiThread
  public WCHistoryActivity_ViewBinding(WCHistoryActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's findRequiredViewAsType throws if the id is absent or
    // the view has another type.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolBar.class);
    target.mRALMVHistory = Utils.findRequiredViewAsType(source, R.id.ralmv_competition_history, "field 'mRALMVHistory'", RefreshAndLoadMoreView.class);
    target.mNoNetWorkView = Utils.findRequiredViewAsType(source, R.id.empty_view_history, "field 'mNoNetWorkView'", DefaultEmptyViewCenter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WCHistoryActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail fast instead of
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRALMVHistory = null;
    target.mNoNetWorkView = null;
  }
}
