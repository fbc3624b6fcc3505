/*
 * Operator-login wrapper for binding that carries a guid and a key next to the manager and the
 * caller's callback, all final; PhoneAutoBindResultCallback wraps an instance of it, and its
 * onOperatorLogin and onError hooks are native.
 */
package com.ixlefen.allavo.login;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorLogin;

import shellsuperv.vmppro;

public class PhoneAutoBindCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;
  public final String guid;
  public final String key;

  static {
    vmppro.init(2220);
    vmppro.init(2219);
  }

  public PhoneAutoBindCallback(YWAutoLoginManager manager, DefaultYWCallback callback, String guid, String key) {
    this.manager = manager;
    this.callback = callback;
    this.guid = guid;
    this.key = key;
  }

  @Override
  public native void onOperatorLogin(@NonNull IOperatorLogin operatorLogin);

  @Override
  public native void onError(int errorCode, String errorMsg);

}
