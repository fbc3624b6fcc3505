/*
 * Callback nested in LoginHelper$3 for phone auto-bind results: auto-bound, cancelled with a code
 * and message, or an error. It holds only its enclosing object.
 */
package com.ixlefen.allavo.ui.helper;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class LoginHelper$3$1 extends DefaultYWCallback {
   final LoginHelper$3 this$0;

   static {
      vmppro.init(943);
      vmppro.init(942);
      vmppro.init(941);
   }

   LoginHelper$3$1(LoginHelper$3 outer) {
      this.this$0 = outer;
   }

   public native void onPhoneAutoBindCancel(int code, String msg);

   public native void onPhoneAutoBind();

   public native void onError(int code, String msg);
}
