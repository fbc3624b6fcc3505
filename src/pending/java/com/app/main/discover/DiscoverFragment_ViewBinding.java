/*
 * Connects DiscoverFragment's annotated view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in the source view and assigns the match to the
 * target's field. unbind sets the same fields to null, so the fragment holds no views once its
 * view is gone.
 */
package com.app.main.discover;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type, so the layout and the field types must agree.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main_tab_discover, "field 'mToolbar'", CustomToolBar.class);
    target.mVSRLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_main_tab_discover, "field 'mVSRLayout'", VerticalSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main_tab_discover, "field 'mRecyclerView'", RecyclerView.class);
    target.mDefaultEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mDefaultEmptyView'", DefaultEmptyView.class);
    target.mNoDataEmptyView = Utils.findRequiredViewAsType(source, R.id.dev_nodata, "field 'mNoDataEmptyView'", DefaultEmptyView.class);
    target.vBarShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'vBarShadow'");
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVSRLayout = null;
    target.mRecyclerView = null;
    target.mDefaultEmptyView = null;
    target.mNoDataEmptyView = null;
    target.vBarShadow = null;
  }
}
