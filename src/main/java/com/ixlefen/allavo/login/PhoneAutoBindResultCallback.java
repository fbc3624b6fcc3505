/*
 * Receives the bind outcome through native onPhoneAutoBind and onError hooks and holds the
 * PhoneAutoBindCallback it was built with, which in turn holds the guid, key and the caller's
 * callback.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class PhoneAutoBindResultCallback extends DefaultYWCallback {

  public final PhoneAutoBindCallback phoneAutoBindCallback;

  static {
    vmppro.init(2092);
    vmppro.init(2091);
  }

  public PhoneAutoBindResultCallback(PhoneAutoBindCallback phoneAutoBindCallback) {
    this.phoneAutoBindCallback = phoneAutoBindCallback;
  }

  @Override
  public native void onPhoneAutoBind();

  @Override
  public native void onError(int errorCode, String errorMsg);

}
