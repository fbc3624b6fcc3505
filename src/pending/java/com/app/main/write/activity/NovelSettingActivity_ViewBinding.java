/*
 * Looks up the eight views NovelSettingActivity uses and writes them into its fields, and unbind
 * sets the same eight fields back to null. No click listeners are attached here, so unbind has
 * nothing to detach.
 */
package com.app.main.write.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.expand.DockingExpandableListView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class NovelSettingActivity_ViewBinding implements Unbinder {
  private NovelSettingActivity target;

  @UiThread
  public NovelSettingActivity_ViewBinding(NovelSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the requested class, so the
    // layout must contain all eight views with these types.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.dlvNovelSetting = Utils.findRequiredViewAsType(source, R.id.dlv_novel_setting, "field 'dlvNovelSetting'", DockingExpandableListView.class);
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.empty_page, "field 'emptyPage'", DefaultEmptyView.class);
    target.srlNovelSetting = Utils.findRequiredViewAsType(source, R.id.srl_novel_setting, "field 'srlNovelSetting'", SmartRefreshLayout.class);
    target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
    // The toolbar shadow and divider are taken as plain View with no cast, so any view type is
    // accepted for them.
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSettingActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fab = null;
    target.dlvNovelSetting = null;
    target.emptyPage = null;
    target.srlNovelSetting = null;
    target.srl_header = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
  }
}
