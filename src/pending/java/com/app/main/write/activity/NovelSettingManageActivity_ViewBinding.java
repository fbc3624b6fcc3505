/*
 * Binds the ten view fields of NovelSettingManageActivity and routes clicks on iv_select and
 * tv_delete to the activity's single onViewClicked, which tells them apart by view id. The two
 * clickable views are kept in their own fields, so unbind can detach their listeners after nulling
 * every bound field. After that, nothing here points back at the activity.
 */
package com.app.main.write.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class NovelSettingManageActivity_ViewBinding implements Unbinder {
  private NovelSettingManageActivity target;

  private View selectClickView;
  private View deleteClickView;

  @UiThread
  public NovelSettingManageActivity_ViewBinding(NovelSettingManageActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.rvNovelSetting = Utils.findRequiredViewAsType(source, R.id.rv_novel_setting, "field 'rvNovelSetting'", RecyclerView.class);
    View view;
    // The same view object is stored in ivSelect and given the listener, so selectClickView and
    // target.ivSelect refer to one view.
    view = Utils.findRequiredView(source, R.id.iv_select, "field 'ivSelect' and method 'onViewClicked'");
    target.ivSelect = Utils.castView(view, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    selectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets onViewClicked switch on its id. The debouncing listener collapses rapid
        // repeat taps into one call.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteClickView = view;
    // Same pattern for tv_delete. Both listeners call the same method, so a new clickable view
    // needs its own case in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.empty_page, "field 'emptyPage'", DefaultEmptyView.class);
    target.vsrlNovelSetting = Utils.findRequiredViewAsType(source, R.id.vsrl_novel_setting, "field 'vsrlNovelSetting'", SmartRefreshLayout.class);
    target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
    // Fetched as a plain View because the activity only toggles its visibility.
    target.all_select_divider = Utils.findRequiredView(source, R.id.all_select_divider, "field 'all_select_divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSettingManageActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvNovelSetting = null;
    target.ivSelect = null;
    target.tvDelete = null;
    target.emptyPage = null;
    target.vsrlNovelSetting = null;
    target.srl_header = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
    target.all_select_divider = null;

    // Listeners are removed after the fields are cleared; only these two views were given
    // listeners in the constructor.
    selectClickView.setOnClickListener(null);
    selectClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
