/*
 * Bind-outcome handler like PhoneAutoBindResultCallback, but it holds a
 * PhoneAutoBindCancelCallback instead, through whose fields the manager and the caller's callback
 * are reachable; both hooks are native.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class PhoneAutoBindRetryCallback extends DefaultYWCallback {

  public final PhoneAutoBindCancelCallback phoneAutoBindCancelCallback;

  static {
    vmppro.init(2162);
    vmppro.init(2161);
  }

  public PhoneAutoBindRetryCallback(PhoneAutoBindCancelCallback phoneAutoBindCancelCallback) {
    this.phoneAutoBindCancelCallback = phoneAutoBindCancelCallback;
  }

  @Override
  public native void onPhoneAutoBind();

  @Override
  public native void onError(int errorCode, String errorMsg);
}
