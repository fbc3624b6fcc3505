/*
 * Operator-login wrapper with three native hooks, for the login result, bind cancellation and
 * errors, whose static block calls vmppro.init three times, one more than the two-hook wrappers;
 * PhoneAutoBindRetryCallback wraps an instance of it.
 */
package com.ixlefen.allavo.login;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorLogin;

import shellsuperv.vmppro;

public class PhoneAutoBindCancelCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2215);
    vmppro.init(2214);
    vmppro.init(2213);
  }

  public PhoneAutoBindCancelCallback(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onOperatorLogin(@NonNull IOperatorLogin operatorLogin);

  @Override
  public native void onPhoneAutoBindCancel(int errorCode, String errorMsg);

  @Override
  public native void onError(int errorCode, String errorMsg);

}
