/*
 * Wrapper for the pre-login step: onOperatorPreLogin receives a non-null IOperatorPreLogin, the
 * type held by the manager's preLoginCache field, and onError gets a code and message; both are
 * native.
 */
package com.ixlefen.allavo.login;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorPreLogin;

import shellsuperv.vmppro;

public class PreLoginCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2212);
    vmppro.init(2211);
  }

  public PreLoginCallback(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onOperatorPreLogin(@NonNull IOperatorPreLogin operatorPreLogin);

  @Override
  public native void onError(int errorCode, String errorMsg);
}
