/*
 * Touch listener that keeps a LoginModel, a URL and an EditText.
 */
package com.ixlefen.allavo.ui.model;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import shellsuperv.vmppro;

class LoginModel$3 implements View.OnTouchListener {
   final EditText val$mEditText;
   final String val$url;
   final LoginModel this$0;

   static {
      vmppro.init(685);
   }

   LoginModel$3(LoginModel model, String url, EditText editText) {
      this.this$0 = model;
      this.val$url = url;
      this.val$mEditText = editText;
   }

   /**
    * Returning true tells the platform the touch was consumed, so the view's own touch handling is
    * skipped; returning false lets that handling go ahead.
    */
   public native boolean onTouch(View view, MotionEvent event);
}
