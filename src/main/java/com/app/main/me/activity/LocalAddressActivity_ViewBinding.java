/*
 * Looks up LocalAddressActivity's toolbar, address field, area row, and toolbar shadow and divider
 * from source, and stores each on the activity. A debounced listener on the area row calls the
 * activity's no-argument onViewClicked. unbind may run only once: it nulls those fields and
 * removes the listener through the reference kept in viewScLocalAddress.
 */
package com.app.main.me.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.widget.EditText;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class LocalAddressActivity_ViewBinding implements Unbinder {
  private LocalAddressActivity target;

  private View viewScLocalAddress;

  @UiThread
  public LocalAddressActivity_ViewBinding(LocalAddressActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    View view;
    // The raw view is kept in viewScLocalAddress so unbind can remove its listener after
    // scLocalAddress has been nulled.
    target.scLocalAddress = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_local_address, "field 'scLocalAddress' and method 'onViewClicked'"), R.id.sc_local_address, "field 'scLocalAddress'", SettingConfig.class);
    viewScLocalAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAddressActivity target = this.target;
    // this.target is cleared first, so calling unbind again throws IllegalStateException instead
    // of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etAddress = null;
    target.scLocalAddress = null;
    target.mTbShadow = null;
    target.mTbDivider = null;

    viewScLocalAddress.setOnClickListener(null);
    viewScLocalAddress = null;
  }
}
