/*
 * Text watcher that holds the LoginModel and an OK button TextView.
 */
package com.ixlefen.allavo.ui.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import shellsuperv.vmppro;

class LoginModel$6 implements TextWatcher {
   final TextView val$okBtn;
   final LoginModel this$0;

   static {
      vmppro.init(724);
      vmppro.init(723);
      vmppro.init(722);
   }

   LoginModel$6(LoginModel model, TextView okBtn) {
      this.this$0 = model;
      this.val$okBtn = okBtn;
   }

   /**
    * For each edit the platform calls beforeTextChanged, then onTextChanged, then
    * afterTextChanged. Changing the Editable inside afterTextChanged fires all three again.
    */
   public native void onTextChanged(CharSequence text, int start, int before, int count);

   public native void beforeTextChanged(CharSequence text, int start, int count, int after);

   public native void afterTextChanged(Editable editable);
}
