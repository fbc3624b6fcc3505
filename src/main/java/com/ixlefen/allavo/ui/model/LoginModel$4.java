/*
 * Click listener that holds a LoginModel and an EditText, with a native onClick that can reach
 * both.
 */
package com.ixlefen.allavo.ui.model;

import android.view.View;
import android.widget.EditText;

import shellsuperv.vmppro;

class LoginModel$4 implements View.OnClickListener {
   final EditText val$mEditText;
   final LoginModel this$0;

   static {
      vmppro.init(682);
   }

   LoginModel$4(LoginModel model, EditText editText) {
      this.this$0 = model;
      this.val$mEditText = editText;
   }

   public native void onClick(View view);
}
