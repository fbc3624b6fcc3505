/*
 * Attaches debounced click listeners on tv_cancel and tv_register under a source view to
 * RegisterDialog's hideDialog and register methods. Both views must exist in the layout, or
 * findRequiredView fails with the given description. unbind removes the two listeners and drops
 * the view references, and it throws IllegalStateException if target is already null.
 */
package com.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class RegisterDialog_ViewBinding implements Unbinder {
  private RegisterDialog target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewTvCancel;

  private View viewTvRegister;

  @UiThread
  public RegisterDialog_ViewBinding(RegisterDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'hideDialog'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideDialog();
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'register'");
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
        throw null;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
  }
}
