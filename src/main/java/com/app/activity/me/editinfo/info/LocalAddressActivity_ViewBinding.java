/*
 * Binds LocalAddressActivity's toolbar, address field and area row under the given source view,
 * and sends debounced clicks on the area row to the activity's no-argument onViewClicked().
 * unbind() clears those three fields and removes that single listener. A second unbind call
 * throws, because target is already null by then.
 */
package com.app.activity.me.editinfo.info;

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

public class LocalAddressActivity_ViewBinding
  implements Unbinder
{
  private LocalAddressActivity target;
  /**
   * The area row is kept here so unbind can remove its listener after target.scLocalAddress has
   * been nulled.
   */
  private View viewScLocalAddress;
  
  @UiThread
  public LocalAddressActivity_ViewBinding(final LocalAddressActivity target, View source)
  {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.sc_local_address, "field 'scLocalAddress' and method 'onViewClicked'");
    target.scLocalAddress = Utils.castView(view, R.id.sc_local_address, "field 'scLocalAddress'", SettingConfig.class);
    viewScLocalAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        // The clicked view is dropped here, since the activity's handler takes no argument.
        target.onViewClicked();
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    LocalAddressActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.toolbar = null;
    target.etAddress = null;
    target.scLocalAddress = null;
    // Removing the listener drops its hold on the captured activity.
    viewScLocalAddress.setOnClickListener(null);
    viewScLocalAddress = null;
  }
}
