/*
 * ResultListener for the pre-login request whose native onResult gets the raw String result, with
 * the handler and the caller's callback from construction kept in final fields.
 */
package com.ixlefen.allavo.login;

import android.os.Handler;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public  class PreLoginResultListener extends ResultListener {

  public final Handler handler;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2098);
  }

  public PreLoginResultListener(YWAutoLoginManager manager, Handler handler, DefaultYWCallback callback) {
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public native void onResult(String result);
}
