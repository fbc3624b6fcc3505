/*
 * ButterKnife binder for LoadMoreListFragment: the constructor looks up the four views by id in
 * the inflated layout and stores them on the fragment, and unbind sets those fields back to null.
 * Each lookup is required, so a layout lacking one of these ids fails when binding.
 */
package com.app.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class LoadMoreListFragment_ViewBinding implements Unbinder {
  private LoadMoreListFragment target;

  @UiThread
  public LoadMoreListFragment_ViewBinding(LoadMoreListFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRv'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", DefaultEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreListFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mSwipeRefreshLayout = null;
    target.srl_header = null;
    target.mEmptyView = null;
  }
}
