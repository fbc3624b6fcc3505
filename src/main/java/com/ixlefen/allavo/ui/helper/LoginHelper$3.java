/*
 * Callback that receives, through two native handlers, either whether the phone is already bound
 * or an error. It keeps a caller's callback, activity and ContentValues, fixed for the object's
 * life.
 */
package com.ixlefen.allavo.ui.helper;

import android.app.Activity;
import android.content.ContentValues;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class LoginHelper$3 extends DefaultYWCallback {
   final DefaultYWCallback val$callback;
   final Activity val$activity;
   final ContentValues val$contentValues;

   static {
      vmppro.init(957);
      vmppro.init(956);
   }

   LoginHelper$3(DefaultYWCallback callback, Activity activity, ContentValues contentValues) {
      this.val$callback = callback;
      this.val$activity = activity;
      this.val$contentValues = contentValues;
   }

   /**
    * isBind carries the yes-or-no answer on whether the phone is bound.
    */
   public native void onPhoneIsBind(boolean isBind);

   public native void onError(int code, String msg);
}
