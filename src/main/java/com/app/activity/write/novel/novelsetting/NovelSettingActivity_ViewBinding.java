/*
 * Attaches NovelSettingActivity's six view fields to the views in its layout and detaches them
 * again. The constructor looks up each view by id and type and stores it on the activity; if a
 * view is missing, the lookup throws an exception that names the field. unbind nulls the same
 * fields. No listeners are attached here because the activity sets its own in onCreate.
 */
package com.app.activity.write.novel.novelsetting;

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
  /**
   * Activity being bound; it is null after unbind.
   */
  private NovelSettingActivity target;

  @UiThread
  public NovelSettingActivity_ViewBinding(NovelSettingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.dlvNovelSetting = Utils.findRequiredViewAsType(source, R.id.dlv_novel_setting, "field 'dlvNovelSetting'", DockingExpandableListView.class);
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.empty_page, "field 'emptyPage'", DefaultEmptyView.class);
    target.srlNovelSetting = Utils.findRequiredViewAsType(source, R.id.srl_novel_setting, "field 'srlNovelSetting'", SmartRefreshLayout.class);
    target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSettingActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fab = null;
    target.dlvNovelSetting = null;
    target.emptyPage = null;
    target.srlNovelSetting = null;
    target.srl_header = null;
  }
}
