/*
 * Same form as ShieldResultListener: onResult is native, and the handler and the caller's callback
 * are final fields set once in the constructor.
 */
package com.ixlefen.allavo.login;

import android.os.Handler;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class TokenResultListener extends ResultListener {

  public final Handler handler;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2204);
  }

  public TokenResultListener(YWAutoLoginManager manager, Handler handler, DefaultYWCallback callback) {
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public native void onResult(String result);
}
