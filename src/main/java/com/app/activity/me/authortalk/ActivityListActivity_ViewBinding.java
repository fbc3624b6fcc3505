/*
 * Wires ActivityListActivity's four bound view fields to views found in a given root, and clears
 * them again on unbind.
 */
package com.app.activity.me.authortalk;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

public class ActivityListActivity_ViewBinding implements Unbinder {
  private ActivityListActivity target;

  @UiThread
  public ActivityListActivity_ViewBinding(ActivityListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", UltimateRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.listEmptyView, "field 'mEmptyView'", DefaultEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityListActivity target = this.target;
    // target is nulled below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mEmptyView = null;
  }
}
