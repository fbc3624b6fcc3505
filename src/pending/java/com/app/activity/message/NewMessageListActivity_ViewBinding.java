/*
 * Fills sixteen view fields of NewMessageListActivity from the source view by id and clears them
 * again on unbind. Every lookup is required, so a layout missing any of these ids fails at bind
 * time rather than later at first use. No listeners are attached, so unbinding only drops
 * references.
 */
package com.app.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.banner.AbSlidingPlayView;
import com.google.android.material.appbar.AppBarLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

public class NewMessageListActivity_ViewBinding implements Unbinder {
  private NewMessageListActivity target;

  public NewMessageListActivity_ViewBinding(NewMessageListActivity target, View source) {
    this.target = target;

    // Taken as a plain View without a cast, so any view type with this id is accepted.
    target.vBarShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'vBarShadow'");
    // The typed lookups also check the found view's class, so an id that belongs to a different
    // widget type fails here as well.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ultimateMessageList = Utils.findRequiredViewAsType(source, R.id.ultimate_message_list, "field 'ultimateMessageList'", UltimateRecyclerView.class);
    target.defaultEmptyView = Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", LinearLayout.class);
    target.viewNeedOffset = Utils.findRequiredViewAsType(source, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.ivHeaderIcon = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeaderIcon'", ImageView.class);
    target.tvMessageName = Utils.findRequiredViewAsType(source, R.id.tv_message_name, "field 'tvMessageName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llMessageMenu = Utils.findRequiredViewAsType(source, R.id.ll_message_menu, "field 'llMessageMenu'", LinearLayout.class);
    // These are ordinary field assignments, so the activity must not use the fields before this
    // constructor runs or after unbind.
    target.apvBanner = Utils.findRequiredViewAsType(source, R.id.apv_banner, "field 'apvBanner'", AbSlidingPlayView.class);
    target.llAppBar = Utils.findRequiredViewAsType(source, R.id.ll_appBar, "field 'llAppBar'", LinearLayout.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewMessageListActivity target = this.target;
    // Guards against a double unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later unbind fails fast instead of nulling an already
    // detached activity again.
    this.target = null;

    // Nulling every field releases the view tree; after this, any access from the activity throws
    // NullPointerException.
    target.vBarShadow = null;
    target.appBarLayout = null;
    target.ultimateMessageList = null;
    target.defaultEmptyView = null;
    target.viewNeedOffset = null;
    target.ivHeader = null;
    target.ivHeaderIcon = null;
    target.tvMessageName = null;
    target.ivBack = null;
    target.tvName = null;
    target.ivMore = null;
    target.llTop = null;
    target.llMessageMenu = null;
    target.apvBanner = null;
    target.llAppBar = null;
    target.llMenu = null;
  }
}
