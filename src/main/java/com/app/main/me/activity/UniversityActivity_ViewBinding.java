/*
 * Connects UniversityActivity's toolbar, search field, list and two toolbar decoration views to
 * their layout IDs on construction, and clears those references on unbind.
 */
package com.app.main.me.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;
public class UniversityActivity_ViewBinding implements Unbinder {
  private UniversityActivity target;

  /**
   * Each required lookup throws if its ID is missing from source, so the layout must contain all
   * five views.
   */
  @UiThread
  public UniversityActivity_ViewBinding(UniversityActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.etUniversity = Utils.findRequiredViewAsType(source, R.id.et_university, "field 'etUniversity'", EditText.class);
    target.rclUniversity = Utils.findRequiredViewAsType(source, R.id.rcl_university, "field 'rclUniversity'", RecyclerView.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UniversityActivity target = this.target;
    // The first unbind nulls target, so a second call fails at this check instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etUniversity = null;
    target.rclUniversity = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
  }
}
