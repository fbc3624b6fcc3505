/*
 * Editor-action listener for an EditText, kept together with its LoginModel.
 */
package com.ixlefen.allavo.ui.model;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import shellsuperv.vmppro;

class LoginModel$7 implements TextView.OnEditorActionListener {
   final EditText val$mEditText;
   final LoginModel this$0;

   static {
      vmppro.init(725);
   }

   LoginModel$7(LoginModel model, EditText editText) {
      this.this$0 = model;
      this.val$mEditText = editText;
   }

   /**
    * Returning true marks the action as handled. The event is null when the action comes from the
    * soft keyboard rather than a key press.
    */
   public native boolean onEditorAction(TextView view, int actionId, KeyEvent event);
}
