/*
 * Focus listener whose only state is its LoginModel; hasFocus is true when the view gains focus.
 */
package com.ixlefen.allavo.ui.model;

import android.view.View;

import shellsuperv.vmppro;

class LoginModel$8 implements View.OnFocusChangeListener {
   final LoginModel this$0;

   static {
      vmppro.init(726);
   }

   LoginModel$8(LoginModel model) {
      this.this$0 = model;
   }

   public native void onFocusChange(View view, boolean hasFocus);
}
