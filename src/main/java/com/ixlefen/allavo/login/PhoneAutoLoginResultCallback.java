/*
 * Login-outcome handler like PhoneAutoLoginCallback but linked to an OperatorLoginResultCallback,
 * through which the manager and the caller's callback are reachable; onPhoneAutoLogin takes an
 * AllaVoUserModel and both hooks are native.
 */
package com.ixlefen.allavo.login;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.AllaVoUserModel;

import shellsuperv.vmppro;

public class PhoneAutoLoginResultCallback extends DefaultYWCallback {

  public final OperatorLoginResultCallback operatorLoginResultCallback;

  static {
    vmppro.init(2207);
    vmppro.init(2206);
  }

  public PhoneAutoLoginResultCallback(OperatorLoginResultCallback operatorLoginResultCallback) {
    this.operatorLoginResultCallback = operatorLoginResultCallback;
  }

  @Override
  public native void onPhoneAutoLogin(AllaVoUserModel userModel);

  @Override
  public native void onError(int errorCode, String errorMsg);
}
