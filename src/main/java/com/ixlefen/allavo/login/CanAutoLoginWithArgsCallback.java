/*
 * Can-auto-login wrapper that also carries a guid and a key string alongside the manager and the
 * caller's callback, all final and set once, so they are at hand when the native success or error
 * hook runs.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class CanAutoLoginWithArgsCallback extends DefaultYWCallback {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;
  public final String guid;
  public final String key;

  static {
    vmppro.init(2087);
    vmppro.init(2086);
  }

  public CanAutoLoginWithArgsCallback(YWAutoLoginManager manager, DefaultYWCallback callback,
                                      String guid, String key) {
    this.manager = manager;
    this.callback = callback;
    this.guid = guid;
    this.key = key;
  }

  @Override
  public native void onPhoneCanAutoLogin();

  @Override
  public native void onError(int operatorType, String errorMsg);

}
