/*
 * Same shape as the other can-auto-login wrappers: a DefaultYWCallback whose success and error
 * hooks are native, holding the manager and the caller's callback as final fields set once.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class CanAutoLoginRetryCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2097);
    vmppro.init(2096);
  }

  public CanAutoLoginRetryCallback(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onPhoneCanAutoLogin();

  @Override
  public native void onError(int operatorType, String errorMsg);

}
