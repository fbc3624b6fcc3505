/*
 * Fills in the activity's four view fields from the given root view, and clears them again on
 * unbind. The ids and types must match the layout, because each lookup is a required one that
 * fails when its view is absent.
 */
package com.app.main.write.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;

public class NovelSiteSwitchActivity_ViewBinding implements Unbinder {
  private NovelSiteSwitchActivity target;

  @UiThread
  public NovelSiteSwitchActivity_ViewBinding(NovelSiteSwitchActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.competition_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSiteSwitchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of silently nulling the
    // fields again.
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
  }
}
