/*
 * Operator-login wrapper with the same shape as OperatorLoginCallback;
 * PhoneAutoLoginResultCallback holds one of these, while the native onOperatorLogin and onError
 * hooks have the manager and the caller's callback at hand.
 */
package com.ixlefen.allavo.login;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorLogin;

import shellsuperv.vmppro;

public class OperatorLoginResultCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2102);
    vmppro.init(2101);
  }

  public OperatorLoginResultCallback(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onOperatorLogin(@NonNull IOperatorLogin operatorLogin);

  @Override
  public native void onError(int errorCode, String errorMsg);

}
