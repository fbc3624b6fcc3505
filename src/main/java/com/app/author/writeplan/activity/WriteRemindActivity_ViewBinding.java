/*
 * Binds the activity's views and its sync-row click handler from a root view, and clears them
 * again on unbind. The constructor looks up each required view by id, casts it to the field's type
 * and writes it straight into the activity's package-visible fields. The ll_sync row gets a
 * debouncing listener that forwards clicks to onClickSyncLiveMsg.
 */
package com.app.author.writeplan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class WriteRemindActivity_ViewBinding implements Unbinder {
  private WriteRemindActivity target;

  /**
   * Held only so that unbind can remove its click listener.
   */
  private View syncView;

  @UiThread
  public WriteRemindActivity_ViewBinding(final WriteRemindActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mLlTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'mLlTime'", LinearLayout.class);
    target.mTvStartPlan = Utils.findRequiredViewAsType(source, R.id.tv_start_plan, "field 'mTvStartPlan'", TextView.class);
    target.mTvStartAfter = Utils.findRequiredViewAsType(source, R.id.tv_start_after, "field 'mTvStartAfter'", TextView.class);
    target.mTvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'mTvHour'", TextView.class);
    target.mTvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'mTvMinute'", TextView.class);
    target.mLlCreate = Utils.findRequiredViewAsType(source, R.id.ll_create, "field 'mLlCreate'", LinearLayout.class);
    target.mIvCheckSync = Utils.findRequiredViewAsType(source, R.id.iv_check_sync, "field 'mIvCheckSync'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sync, "method 'onClickSyncLiveMsg'");
    syncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSyncLiveMsg(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteRemindActivity target = this.target;
    // A second unbind call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLlTime = null;
    target.mTvStartPlan = null;
    target.mTvStartAfter = null;
    target.mTvHour = null;
    target.mTvMinute = null;
    target.mLlCreate = null;
    target.mIvCheckSync = null;

    // Removing the listener drops the row's reference to the activity through the anonymous class.
    syncView.setOnClickListener(null);
    syncView = null;
  }
}
