/*
 * Butter Knife binding for LoadMoreListActivity: the constructor looks up each annotated view in
 * source and assigns it to the target's field, and unbind clears those fields again. The list
 * rv_content is required, so lookup fails if it is missing; the toolbar, refresh layout and empty
 * view are optional and stay null when absent.
 */
package com.app.main.me.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;

public class LoadMoreListActivity_ViewBinding implements Unbinder {
  private LoadMoreListActivity target;

  @UiThread
  public LoadMoreListActivity_ViewBinding(LoadMoreListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRv'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.srl_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyView = Utils.findOptionalViewAsType(source, R.id.empty_view, "field 'mEmptyView'", DefaultEmptyViewCenter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreListActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRv = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
  }
}
