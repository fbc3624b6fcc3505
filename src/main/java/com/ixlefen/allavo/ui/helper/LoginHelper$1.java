/*
 * Callback for the phone auto-login check. It reports whether auto-login is possible, an
 * auto-login user model, a cancel or an error. It keeps a caller's callback, activity and
 * ContentValues taken at construction, and all four handlers are native.
 */
package com.ixlefen.allavo.ui.helper;

import android.app.Activity;
import android.content.ContentValues;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.AllaVoUserModel;

import shellsuperv.vmppro;

class LoginHelper$1 extends DefaultYWCallback {
   /**
    * These are final and set only in the constructor.
    */
   final DefaultYWCallback val$callback;
   final Activity val$activity;
   final ContentValues val$contentValues;

   static {
      vmppro.init(961);
      vmppro.init(960);
      vmppro.init(959);
      vmppro.init(958);
   }

   LoginHelper$1(DefaultYWCallback callback, Activity activity, ContentValues contentValues) {
      this.val$callback = callback;
      this.val$activity = activity;
      this.val$contentValues = contentValues;
   }

   public native void onPhoneCanAutoLogin();

   public native void onError(int code, String msg);

   public native void onPhoneAutoLogin(AllaVoUserModel userModel);

   public native void onPhoneAutoLoginCancel(int code, String msg);
}
