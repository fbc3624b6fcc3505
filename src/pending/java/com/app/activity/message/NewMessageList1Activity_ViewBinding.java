/*
 * Assigns fifteen views of a layout to fields of NewMessageList1Activity by id and type, and
 * clears them again on unbind. No listeners are attached, so unbinding only nulls the fields.
 */
package com.app.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

public class NewMessageList1Activity_ViewBinding implements Unbinder {
  private NewMessageList1Activity target;

  /**
   * Every lookup is required: a missing id or a view of another class throws with the quoted field
   * name, so layout and field types must match. The fields are written directly, so they must be
   * reachable from this package.
   */
  @UiThread
  public NewMessageList1Activity_ViewBinding(NewMessageList1Activity target, View source) {
    this.target = target;

    // This toolbar is the AndroidX Toolbar class, so the layout's toolbar id must be that view
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    target.ivHeaderIcon = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeaderIcon'", AvatarImage.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ultimateMessageList = Utils.findRequiredViewAsType(source, R.id.ultimate_message_list, "field 'ultimateMessageList'", UltimateRecyclerView.class);
    target.defaultEmptyView = Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", LinearLayout.class);
    // viewNeedOffset is bound as a CoordinatorLayout and defaultEmptyView as a LinearLayout, so
    // those ids must be those view classes in the layout.
    target.viewNeedOffset = Utils.findRequiredViewAsType(source, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvMessageName = Utils.findRequiredViewAsType(source, R.id.tv_message_name, "field 'tvMessageName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llAppBar = Utils.findRequiredViewAsType(source, R.id.ll_appBar, "field 'llAppBar'", LinearLayout.class);
  }

  /**
   * Reads target into a local, nulls the binder's reference and then each of the fifteen fields; a
   * second call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewMessageList1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llMenu = null;
    target.ivHeaderIcon = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.ultimateMessageList = null;
    target.defaultEmptyView = null;
    target.viewNeedOffset = null;
    target.ivHeader = null;
    target.tvMessageName = null;
    target.ivBack = null;
    target.tvName = null;
    target.ivMore = null;
    target.llTop = null;
    target.llAppBar = null;
  }
}
