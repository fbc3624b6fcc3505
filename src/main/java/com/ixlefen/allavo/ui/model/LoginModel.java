/*
 * Runs login for a BaseActivity screen by password, phone code, two SDK-based logins or a web
 * page. It holds session, phone and image-validation state, a WebView, dialog helpers, and fields
 * for an account name and password. The constructor builds an inflater, an input method manager
 * and a loading dialog from the activity. Listener classes and the ywCallBack field reach the
 * private members through the static _access bridges. Those bridges and all login methods are
 * native, and the two nested interfaces define the callbacks the model holds.
 */
package com.ixlefen.allavo.ui.model;

import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.allavo.ui.activity.BaseActivity;
import com.ixlefen.allavo.ui.dialog.DialogBuilder;
import com.ixlefen.allavo.ui.dialog.LoadingRechargeDialog;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class LoginModel {
   private BaseActivity mActivity;
   private ILoginMobileValidateCallBack mLoginMobileValidateCallBack;
   private LayoutInflater inflater;
   private LoadingRechargeDialog loadingDilog;
   private InputMethodManager imm;
   /**
    * Codes 0 to 3 for the login kinds. mLoginType starts at -1, which matches none of them until
    * it is set.
    */
   public static final int LOGIN_TYPE_PWD = 0;
   public static final int LOGIN_TYPE_PHONE = 1;
   public static final int LOGIN_TYPE_QQ_SDK_WT = 2;
   public static final int LOGIN_TYPE_WX_SDK = 3;
   private String mSessionKey;
   private String guId;
   private int mLoginType = -1;
   private String mPhoneKey;
   private WebView mWebView;
   private ILoginCallBack mLoginCallBack;
   private DialogBuilder dialogBuilder;
   private ImgValidateInterface imgValidateInterface;
   String temp = "";
   boolean resetText = false;
   /**
    * dialogType starts at -1 and loginErrorCount at zero. The String fields start empty rather
    * than null.
    */
   private int dialogType = -1;
   private String imageValidateCodeUrl = "";
   private int loginErrorCount = 0;
   private String userName = "";
   private String passWord = "";
   /**
    * Built by the field initializer, so it exists before the constructor body runs. As an
    * anonymous inner class it holds this LoginModel and reaches its private state through the
    * _access bridges, as finishActivity does.
    */
   private YWCallBack ywCallBack = new DefaultYWCallback() {
      static {
         // As many init calls as there are native handlers below, run once when this anonymous
         // class is initialized.
         vmppro.init(691);
         vmppro.init(690);
         vmppro.init(689);
         vmppro.init(688);
         vmppro.init(687);
         vmppro.init(686);
      }

      @Override
      public native void doValidate(ImgValidateInterface validateInterface, String url, String sessionKey);

      @Override
      public native void onError(int code, String msg);

      @Override
      public native void onGetValidateCode(String url, String sessionKey, boolean show);

      @Override
      public native void onSendPhoneCode(String phoneKey);

      @Override
      public native void onSuccess(@NonNull JSONObject json);

      @Override
      public native void onVerifyCodeLogin(String sessionKey, String phoneKey);

      /**
       * mActivity is private, so it is reached through _access$300, using the LoginModel held by
       * this callback.
       */
      final Runnable finishActivity = new Runnable() {
         public void run() {
            LoginModel._access$300(LoginModel.this).finish();
         }
      };
   };

   static {
      // Thirty init calls, equal in number to the thirty native methods LoginModel declares. Class
      // initialization finishes them before the constructor or any bridge runs.
      vmppro.init(721);
      vmppro.init(720);
      vmppro.init(719);
      vmppro.init(718);
      vmppro.init(717);
      vmppro.init(716);
      vmppro.init(715);
      vmppro.init(714);
      vmppro.init(713);
      vmppro.init(712);
      vmppro.init(711);
      vmppro.init(710);
      vmppro.init(709);
      vmppro.init(708);
      vmppro.init(707);
      vmppro.init(706);
      vmppro.init(705);
      vmppro.init(704);
      vmppro.init(703);
      vmppro.init(702);
      vmppro.init(701);
      vmppro.init(700);
      vmppro.init(699);
      vmppro.init(698);
      vmppro.init(697);
      vmppro.init(696);
      vmppro.init(695);
      vmppro.init(694);
      vmppro.init(693);
      vmppro.init(692);
   }

   /**
    * mActivity must be assigned first, because each of the next three lines builds on it.
    */
   public LoginModel(BaseActivity activity) {
      this.mActivity = activity;
      this.inflater = LayoutInflater.from(this.mActivity);
      // "input_method" is the platform's Context.INPUT_METHOD_SERVICE key, and the cast depends on
      // that service's type.
      this.imm = (InputMethodManager)this.mActivity.getSystemService("input_method");
      this.loadingDilog = new LoadingRechargeDialog(this.mActivity);
   }

   // Bridges used by the listener and callback classes to reach private members
   static native int _access$000(LoginModel model);

   static native String _access$100(LoginModel model);

   /**
    * _access$1000 returns an ImgValidateInterface, and _access$1002 takes one and returns one.
    * imgValidateInterface is the only field of that type.
    */
   static native ImgValidateInterface _access$1000(LoginModel model);

   static native ImgValidateInterface _access$1002(LoginModel model, ImgValidateInterface validateInterface);

   static native String _access$1102(LoginModel model, String value);

   /**
    * ywCallBack is the only field of YWCallBack type, and imm is the only InputMethodManager
    * field.
    */
   static native YWCallBack _access$1200(LoginModel model);

   static native String _access$1300(LoginModel model);

   static native InputMethodManager _access$1400(LoginModel model);

   /**
    * Void bridge taking one String, like _access$800. The private void methods that take one
    * String are saveAccount and showValidateCodeDialog.
    */
   static native void _access$200(LoginModel model, String value);

   /**
    * Each of these three returns the type of exactly one field: mActivity,
    * mLoginMobileValidateCallBack and mLoginCallBack.
    */
   static native BaseActivity _access$300(LoginModel model);

   static native ILoginMobileValidateCallBack _access$400(LoginModel model);

   static native ILoginCallBack _access$500(LoginModel model);

   static native String _access$600(LoginModel model);

   static native String _access$602(LoginModel model, String value);

   /**
    * dialogBuilder and mWebView are the only fields of the types that _access$700 and _access$900
    * return.
    */
   static native DialogBuilder _access$700(LoginModel model);

   static native void _access$800(LoginModel model, String value);

   static native WebView _access$900(LoginModel model);

   public native void phoneLogin(String phone, String code);

   public native void webLogin(String url, long guid);

   public native void setCallBack(ILoginCallBack callBack);

   public native void removeJsInterface(WebView webView);

   public native void setmLoginType(int loginType);

   public native void weixinConnectLoginBySdk(String code, String state);

   public native void qqLogin(String openId, String token);

   public native void pwdLogin(String account, String password);

   /**
    * Returns a single String, while the private helpers below work on a String array of accounts.
    */
   public native String getAccounts();

   private native void saveAccount(String account);

   private native String deleteOldData(String[] accounts, String account);

   private native boolean userAccountisAlreadyExist(String[] accounts, String account);

   private native void showValidateCodeDialog(String url);

   /**
    * Both success and error carry a message string.
    */
   public interface ILoginMobileValidateCallBack {
      void onSuccess(String message);

      void onError(String message);
   }

   /**
    * Implementations must supply all six methods; onMultiError takes no message, unlike onError.
    */
   public interface ILoginCallBack {
      void onSuccess(boolean result);

      void onError(String message);

      void onDialogStartToShow();

      void onDialogDismiss();

      void onPublishMessage(String message);

      void onMultiError();
   }
}
