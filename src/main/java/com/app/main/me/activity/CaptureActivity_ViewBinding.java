/*
 * Binds CaptureActivity's views in the ButterKnife style. The constructor looks up each required
 * view by id, assigns it to the activity's fields and wires the overlay's click to onViewClicked.
 * unbind clears all of them again.
 */
package com.app.main.me.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View view;

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when its id is missing from the
    // layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.dbv_custom, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onViewClicked'");
    target.view = view;
    this.view = view;
    // The debouncing listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureActivity target = this.target;
    // Unbinding twice is an error, because the first call nulls target and the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.barcodeScannerView = null;
    target.view = null;
    target.mTbShadow = null;
    target.mTbDivider = null;

    view.setOnClickListener(null);
    view = null;
  }
}
