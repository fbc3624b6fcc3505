package com.ixlefen.allavo.ui.model;

class LoginModel$1$1 implements Runnable {
   final LoginModel$1 this$1;

   LoginModel$1$1(LoginModel$1 outer) {
      this.this$1 = outer;
   }

   /**
    * mActivity is private, so it is reached through _access$300, using the LoginModel held by the
    * outer callback.
    */
   public void run() {
      LoginModel._access$300(this.this$1.this$0).finish();
   }
}
