/*
 * Wraps a caller's DefaultYWCallback for the can-auto-login check, overriding its success and
 * error hooks with native bodies; the manager and the wrapped callback are fixed at construction.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class CanAutoLoginCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2100);
    vmppro.init(2099);
  }

  public CanAutoLoginCallback(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onPhoneCanAutoLogin();

  @Override
  public native void onError(int operatorType, String errorMsg);

}
