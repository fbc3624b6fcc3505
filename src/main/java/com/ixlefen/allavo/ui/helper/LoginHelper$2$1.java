/*
 * Callback nested in LoginHelper$2 for phone-bind results: bound, auto-bind cancelled with a code
 * and message, or an error. It holds only its enclosing object.
 */
package com.ixlefen.allavo.ui.helper;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class LoginHelper$2$1 extends DefaultYWCallback {
   final LoginHelper$2 this$0;

   static {
      vmppro.init(964);
      vmppro.init(963);
      vmppro.init(962);
   }

   LoginHelper$2$1(LoginHelper$2 outer) {
      this.this$0 = outer;
   }

   public native void onPhoneAutoBindCancel(int code, String msg);

   public native void onPhoneBind();

   public native void onError(int code, String msg);
}
