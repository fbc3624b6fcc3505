/*
 * Binds each annotated view field of WriteRemindSettingActivity from the inflated layout, and
 * clears them again on unbind. The constructor looks up every id with findRequiredViewAsType,
 * which fails if a view is missing or has the wrong type. unbind clears the stored target first,
 * so a second call throws.
 */
package com.app.author.writeplan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class WriteRemindSettingActivity_ViewBinding implements Unbinder {
  private WriteRemindSettingActivity target;

  @UiThread
  public WriteRemindSettingActivity_ViewBinding(WriteRemindSettingActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when this lookup fails.
    target.mTvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'mTvHour'", TextView.class);
    target.mTvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'mTvMinute'", TextView.class);
    target.mSC = Utils.findRequiredViewAsType(source, R.id.switch_timing, "field 'mSC'", SwitchCompat.class);
    target.mTvRemindStatus = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'mTvRemindStatus'", TextView.class);
    target.mTvUpdateRemind = Utils.findRequiredViewAsType(source, R.id.tv_update_remind, "field 'mTvUpdateRemind'", TextView.class);
    target.mLlTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'mLlTime'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mIvTimeDivide = Utils.findRequiredViewAsType(source, R.id.iv_time_divide, "field 'mIvTimeDivide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteRemindSettingActivity target = this.target;
    // Guards against a second unbind. The activity calls unbind once, from onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mTvHour = null;
    target.mTvMinute = null;
    target.mSC = null;
    target.mTvRemindStatus = null;
    target.mTvUpdateRemind = null;
    target.mLlTime = null;
    target.mToolbar = null;
    target.mIvTimeDivide = null;
  }
}
