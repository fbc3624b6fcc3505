/*
 * Another can-auto-login wrapper with native success and error hooks, where onError receives an
 * int and a message, plus the manager and the caller's callback kept as final fields.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class PhoneCanAutoLoginCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2210);
    vmppro.init(2209);
  }

  public PhoneCanAutoLoginCallback(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onPhoneCanAutoLogin();

  @Override
  public native void onError(int operatorType, String errorMsg);

}
