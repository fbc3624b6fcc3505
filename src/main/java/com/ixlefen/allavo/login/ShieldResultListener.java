/*
 * ResultListener whose native onResult receives a String result; the handler and the caller's
 * callback passed at construction stay in final fields for that call.
 */
package com.ixlefen.allavo.login;

import android.os.Handler;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class ShieldResultListener extends ResultListener {

  public final Handler handler;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2160);
  }

  public ShieldResultListener(YWAutoLoginManager manager, Handler handler, DefaultYWCallback callback) {
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public native void onResult(String result);
}
