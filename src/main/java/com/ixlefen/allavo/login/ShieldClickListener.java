/*
 * CustomInterface click handler with a native onClick(Context); unlike ManagerClickListener it
 * keeps only the caller's callback as a field.
 */
package com.ixlefen.allavo.login;

import android.content.Context;

import com.unicom.xiaowo.account.shield.CustomInterface;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class ShieldClickListener extends CustomInterface {

  public final DefaultYWCallback callback;

  static {
    vmppro.init(2205);
  }

  public ShieldClickListener(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.callback = callback;
  }

  @Override
  public native void onClick(Context context);
}
