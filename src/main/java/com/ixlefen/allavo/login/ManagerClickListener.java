/*
 * Click handler of the CustomInterface type whose onClick(Context) is native; it keeps the manager
 * and the caller's DefaultYWCallback as final fields fixed at construction.
 */
package com.ixlefen.allavo.login;

import android.content.Context;

import com.unicom.xiaowo.account.shield.CustomInterface;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class ManagerClickListener extends CustomInterface {

  public final YWAutoLoginManager manager;
  public final DefaultYWCallback callback;

  static {
    vmppro.init(2216);
  }

  public ManagerClickListener(YWAutoLoginManager manager, DefaultYWCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public native void onClick(Context context);

}
