/*
 * Connects WCRoomSettingActivity's view fields to the inflated layout. The constructor looks up
 * each required id in source and assigns the matching field, failing when a view is missing or has
 * the wrong type. unbind sets every field and its own target to null, so a second call throws. The
 * activity calls unbind from onDestroy through its Unbinder.
 */
package com.app.author.jallabex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class WCRoomSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; it also serves as the flag that tells
   * whether unbind has already run.
   */
  private WCRoomSettingActivity target;

  @UiThread
  public WCRoomSettingActivity_ViewBinding(WCRoomSettingActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolBar.class);
    target.mTvCreateRoom = Utils.findRequiredViewAsType(source, R.id.tv_create_room, "field 'mTvCreateRoom'", TextView.class);
    target.mTvExitRoom = Utils.findRequiredViewAsType(source, R.id.tv_exit_room, "field 'mTvExitRoom'", TextView.class);
    target.mRlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'mRlHead'", RelativeLayout.class);
    target.mModeImage = Utils.findRequiredViewAsType(source, R.id.iv_mode_image, "field 'mModeImage'", ImageView.class);
    target.mTvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'mTvMode'", TextView.class);
    target.mDisplayContainer = Utils.findRequiredViewAsType(source, R.id.ll_display_container, "field 'mDisplayContainer'", LinearLayout.class);
    target.mLLHouseSettingHint = Utils.findRequiredViewAsType(source, R.id.ll_house_setting_hint, "field 'mLLHouseSettingHint'", LinearLayout.class);
    target.mLLSync = Utils.findRequiredViewAsType(source, R.id.ll_sync, "field 'mLLSync'", LinearLayout.class);
    target.mIvCheckSync = Utils.findRequiredViewAsType(source, R.id.iv_check_sync, "field 'mIvCheckSync'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WCRoomSettingActivity target = this.target;
    // A second unbind meets a null target and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTvCreateRoom = null;
    target.mTvExitRoom = null;
    target.mRlHead = null;
    target.mModeImage = null;
    target.mTvMode = null;
    target.mDisplayContainer = null;
    target.mLLHouseSettingHint = null;
    target.mLLSync = null;
    target.mIvCheckSync = null;
  }
}
