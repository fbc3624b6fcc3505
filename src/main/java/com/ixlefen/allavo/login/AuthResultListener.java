/*
 * Adapts the ResultListener callback type: onResult receives a String result and is implemented
 * natively, with the handler and downstream callback captured at construction available as final
 * fields.
 */
package com.ixlefen.allavo.login;

import android.os.Handler;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class AuthResultListener extends ResultListener {

  public final Handler handler;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2095);
  }

  public AuthResultListener(YWAutoLoginManager manager, Handler handler, DefaultYWCallback callback) {
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public native void onResult(String result);
}
