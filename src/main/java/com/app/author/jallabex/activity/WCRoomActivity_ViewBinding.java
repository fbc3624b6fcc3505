/*
 * Binds sixteen fields of WCRoomActivity to views in its layout by resource id and clears them all
 * again on unbind. Each field is written directly on the target, so those fields cannot be private
 * in WCRoomActivity. Lookups run in the constructor in the listed order. The first id missing from
 * the layout stops binding with an exception, leaving the later fields unset.
 */
package com.app.author.jallabex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.customview.viewgroup.GridFlowLayout;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

public class WCRoomActivity_ViewBinding implements Unbinder {
  private WCRoomActivity target;

  @UiThread
  public WCRoomActivity_ViewBinding(WCRoomActivity target, View source) {
    // Kept so that unbind knows which activity's fields to clear; it is null afterwards.
    this.target = target;

    // The type-checked lookup fails if the view under an id is not an instance of the declared
    // class, e.g. if gfl_room were a plain FrameLayout instead of a GridFlowLayout.
    target.mGridFlowLayout = Utils.findRequiredViewAsType(source, R.id.gfl_room, "field 'mGridFlowLayout'", GridFlowLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolBar.class);
    target.mIvCloseOpen = Utils.findRequiredViewAsType(source, R.id.iv_close_open, "field 'mIvCloseOpen'", ImageView.class);
    target.mLlSpeak = Utils.findRequiredViewAsType(source, R.id.ll_speak, "field 'mLlSpeak'", LinearLayout.class);
    target.mTvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'mTvInvite'", TextView.class);
    target.mTvStartGame = Utils.findRequiredViewAsType(source, R.id.tv_start_game, "field 'mTvStartGame'", TextView.class);
    target.mRALMVRoom = Utils.findRequiredViewAsType(source, R.id.ralmv_room, "field 'mRALMVRoom'", RefreshAndLoadMoreView.class);
    target.mIvAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_author_avatar, "field 'mIvAuthorAvatar'", ImageView.class);
    target.mTvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mTvAuthorName'", TextView.class);
    target.mIvShareBg = Utils.findRequiredViewAsType(source, R.id.iv_share_bg, "field 'mIvShareBg'", ImageView.class);
    target.mTvShareHouseNumber = Utils.findRequiredViewAsType(source, R.id.tv_share_house_number, "field 'mTvShareHouseNumber'", TextView.class);
    target.mTvModeDetail = Utils.findRequiredViewAsType(source, R.id.tv_mode_detail, "field 'mTvModeDetail'", TextView.class);
    target.mTvShareMode = Utils.findRequiredViewAsType(source, R.id.tv_share_mode, "field 'mTvShareMode'", TextView.class);
    target.mNoNetWorkView = Utils.findRequiredViewAsType(source, R.id.devc_empty_view, "field 'mNoNetWorkView'", DefaultEmptyViewCenter.class);
    target.mTvRoomDetail = Utils.findRequiredViewAsType(source, R.id.tv_room_detail, "field 'mTvRoomDetail'", TextView.class);
    // The shadow view is looked up without a type check, so any View at view_shadow is accepted.
    target.mShadowView = Utils.findRequiredView(source, R.id.view_shadow, "field 'mShadowView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WCRoomActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the activity drop its view references once unbound; the list
    // mirrors the constructor's sixteen assignments.
    target.mGridFlowLayout = null;
    target.mToolBar = null;
    target.mIvCloseOpen = null;
    target.mLlSpeak = null;
    target.mTvInvite = null;
    target.mTvStartGame = null;
    target.mRALMVRoom = null;
    target.mIvAuthorAvatar = null;
    target.mTvAuthorName = null;
    target.mIvShareBg = null;
    target.mTvShareHouseNumber = null;
    target.mTvModeDetail = null;
    target.mTvShareMode = null;
    target.mNoNetWorkView = null;
    target.mTvRoomDetail = null;
    target.mShadowView = null;
  }
}
