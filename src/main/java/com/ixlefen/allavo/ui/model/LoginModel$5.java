/*
 * Click listener whose only state is its LoginModel; its onClick is native.
 */
package com.ixlefen.allavo.ui.model;

import android.view.View;

import shellsuperv.vmppro;

class LoginModel$5 implements View.OnClickListener {
   final LoginModel this$0;

   static {
      vmppro.init(684);
   }

   LoginModel$5(LoginModel model) {
      this.this$0 = model;
   }

   public native void onClick(View view);
}
