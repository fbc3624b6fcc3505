/*
 * Receives the results of a phone auto-login. A result is a user model, a cancel or error with a
 * code and message, or a URL to open. Its only state is the enclosing LoginHelper$1.
 */
package com.ixlefen.allavo.ui.helper;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.AllaVoUserModel;

import shellsuperv.vmppro;

class LoginHelper$1$1 extends DefaultYWCallback {
   final LoginHelper$1 this$0;

   static {
      // Runs once when the class is initialized, before any handler can run.
      vmppro.init(937);
      vmppro.init(936);
      vmppro.init(935);
      vmppro.init(934);
   }

   LoginHelper$1$1(LoginHelper$1 outer) {
      this.this$0 = outer;
   }

   public native void onPhoneAutoLoginCancel(int code, String msg);

   public native void openWebPage(String url);

   public native void onPhoneAutoLogin(AllaVoUserModel userModel);

   public native void onError(int code, String msg);
}
