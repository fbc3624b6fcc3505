/*
 * Generated ButterKnife binding for WritePlanAdjustActivity: the constructor assigns the toolbar
 * and both adjust views from the source view by id, and unbind nulls them once.
 */
package com.app.author.writeplan.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.SimpleAdjustView;
import com.ixlefen.authorapp.R;

public class WritePlanAdjustActivity_ViewBinding implements Unbinder {
  private WritePlanAdjustActivity target;

  @UiThread
  public WritePlanAdjustActivity_ViewBinding(WritePlanAdjustActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mSAVAdjustTarget = Utils.findRequiredViewAsType(source, R.id.sav_adjust_target, "field 'mSAVAdjustTarget'", SimpleAdjustView.class);
    // A missing or wrongly typed view throws here instead of leaving the field null.
    target.mSAVAdjustRemind = Utils.findRequiredViewAsType(source, R.id.sav_adjust_remind, "field 'mSAVAdjustRemind'", SimpleAdjustView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WritePlanAdjustActivity target = this.target;
    // Calling unbind twice throws IllegalStateException, because the target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSAVAdjustTarget = null;
    target.mSAVAdjustRemind = null;
  }
}
