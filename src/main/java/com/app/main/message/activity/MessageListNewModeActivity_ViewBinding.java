/*
 * Connects sixteen view fields of MessageListNewModeActivity to views in its layout and clears
 * them again. The constructor first lets LoadMoreListActivity_ViewBinding bind the inherited
 * views, keeps the target, and looks up each id in the source view with a required lookup that
 * throws if the view is missing or of another type. unbind nulls the same fields and then calls
 * the superclass. Several ids (ll_menu, defaultEmptyView, rl_new_message_guide, toolbar_divider)
 * match those of the descending list screen, but here defaultEmptyView is bound as a plain
 * LinearLayout.
 */
package com.app.main.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.main.me.base.LoadMoreListActivity_ViewBinding;
import com.app.view.AvatarImage;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlefen.authorapp.R;

public class MessageListNewModeActivity_ViewBinding extends LoadMoreListActivity_ViewBinding {
  /**
   * Kept so unbind knows which activity to clear, and set to null there to detect a repeated
   * unbind.
   */
  private MessageListNewModeActivity target;

  @UiThread
  public MessageListNewModeActivity_ViewBinding(MessageListNewModeActivity target, View source) {
    // Views of the base list screen are bound first, so they exist before these fields are filled.
    super(target, source);

    this.target = target;

    // The toolbar comes from the id toolbar_1 and is bound as an AppCompat Toolbar.
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar_1, "field 'toolbar'", Toolbar.class);
    target.llMenu = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    target.ivHeaderIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeaderIcon'", AvatarImage.class);
    target.collapsingToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // The empty view is typed as LinearLayout here, so the layout's defaultEmptyView must be a
    // LinearLayout or the lookup throws.
    target.defaultEmptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", LinearLayout.class);
    target.viewNeedOffset = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
    target.ivHeader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvMessageName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_message_name, "field 'tvMessageName'", TextView.class);
    target.ivBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivMore = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llTop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llAppBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_appBar, "field 'llAppBar'", LinearLayout.class);
    // Bound as a plain View, so no type check is made on the divider.
    target.toolbar_divider = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_divider, "field 'toolbar_divider'");
    target.mRLNewGuide = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_new_message_guide, "field 'mRLNewGuide'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MessageListNewModeActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llMenu = null;
    target.ivHeaderIcon = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.defaultEmptyView = null;
    target.viewNeedOffset = null;
    target.ivHeader = null;
    target.tvMessageName = null;
    target.ivBack = null;
    target.tvName = null;
    target.ivMore = null;
    target.llTop = null;
    target.llAppBar = null;
    target.toolbar_divider = null;
    target.mRLNewGuide = null;

    // The superclass is released last, after this class's fields are nulled.
    super.unbind();
  }
}
