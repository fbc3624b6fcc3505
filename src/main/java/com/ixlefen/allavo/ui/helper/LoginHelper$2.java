/*
 * Callback for phone auto-binding that reports an auto-bind, a cancel or an error through native
 * handlers. Its constructor takes the activity, ContentValues and caller's callback in that order,
 * which differs from the order used by LoginHelper$1 and LoginHelper$3.
 */
package com.ixlefen.allavo.ui.helper;

import android.app.Activity;
import android.content.ContentValues;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class LoginHelper$2 extends DefaultYWCallback {
   final Activity val$activity;
   final ContentValues val$contentValues;
   final DefaultYWCallback val$callback;

   static {
      vmppro.init(946);
      vmppro.init(945);
      vmppro.init(944);
   }

   LoginHelper$2(Activity activity, ContentValues contentValues, DefaultYWCallback callback) {
      this.val$activity = activity;
      this.val$contentValues = contentValues;
      this.val$callback = callback;
   }

   public native void onPhoneAutoBind();

   public native void onPhoneAutoBindCancel(int code, String msg);

   public native void onError(int code, String msg);
}
