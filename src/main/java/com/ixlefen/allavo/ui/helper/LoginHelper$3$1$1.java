/*
 * Callback nested in LoginHelper$3$1 for phone-bind results (bound, auto-bind cancelled, or an
 * error). It holds only its enclosing object, in this$1 rather than this$0.
 */
package com.ixlefen.allavo.ui.helper;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class LoginHelper$3$1$1 extends DefaultYWCallback {
   final LoginHelper$3$1 this$1;

   static {
      vmppro.init(940);
      vmppro.init(939);
      vmppro.init(938);
   }

   LoginHelper$3$1$1(LoginHelper$3$1 outer) {
      this.this$1 = outer;
   }

   public native void onPhoneAutoBindCancel(int code, String msg);

   public native void onPhoneBind();

   public native void onError(int code, String msg);
}
