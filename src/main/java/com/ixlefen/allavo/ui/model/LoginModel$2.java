/*
 * Dismiss listener tied to a LoginModel. The platform calls its native onDismiss once the dialog
 * it is set on closes.
 */
package com.ixlefen.allavo.ui.model;

import android.content.DialogInterface;

import shellsuperv.vmppro;

class LoginModel$2 implements DialogInterface.OnDismissListener {
   final LoginModel this$0;

   static {
      vmppro.init(683);
   }

   LoginModel$2(LoginModel model) {
      this.this$0 = model;
   }

   public native void onDismiss(DialogInterface dialog);
}
