/*
 * Wires RegisterAuthorActivity's toolbar, confirm button and phone input fields to views in a
 * given root, and nulls them on unbind.
 */
package com.app.activity.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.CustomInputTelView;
import com.ixlefen.authorapp.R;

public class RegisterAuthorActivity_ViewBinding implements Unbinder {
  private RegisterAuthorActivity target;

  @UiThread
  public RegisterAuthorActivity_ViewBinding(RegisterAuthorActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mTvBind = Utils.findRequiredViewAsType(source, R.id.tv_login_yw, "field 'mTvBind'", TextView.class);
    target.mCITV = Utils.findRequiredViewAsType(source, R.id.citv, "field 'mCITV'", CustomInputTelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAuthorActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvBind = null;
    target.mCITV = null;
  }
}
