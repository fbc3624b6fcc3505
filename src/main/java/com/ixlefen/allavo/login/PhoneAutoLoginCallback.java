/*
 * Receives the login outcome as an AllaVoUserModel, or an error code and message, in native hooks,
 * and holds the OperatorLoginCallback it was created with as its only field.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.AllaVoUserModel;

import shellsuperv.vmppro;

public class PhoneAutoLoginCallback extends DefaultYWCallback {

  public final OperatorLoginCallback operatorLoginCallback;

  static {
    vmppro.init(2218);
    vmppro.init(2217);
  }

  public PhoneAutoLoginCallback(OperatorLoginCallback operatorLoginCallback) {
    this.operatorLoginCallback = operatorLoginCallback;
  }

  @Override
  public native void onPhoneAutoLogin(AllaVoUserModel userModel);

  @Override
  public native void onError(int errorCode, String errorMsg);
}
