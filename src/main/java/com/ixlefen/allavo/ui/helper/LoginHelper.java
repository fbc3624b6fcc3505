/*
 * Static entry points for phone login, phone binding and opening the login activity. Each takes an
 * Activity, and the phone methods also take ContentValues and a DefaultYWCallback for results. The
 * callback classes LoginHelper$1, $2 and $3 keep values of those same three types, and every
 * method here is native.
 */
package com.ixlefen.allavo.ui.helper;

import android.app.Activity;
import android.content.ContentValues;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class LoginHelper {

    static {
        // Nine vmppro.init calls, matching the nine native methods declared below. Class
        // initialization runs them before any static method executes.
        vmppro.init(955);
        vmppro.init(954);
        vmppro.init(953);
        vmppro.init(952);
        vmppro.init(951);
        vmppro.init(950);
        vmppro.init(949);
        vmppro.init(948);
        vmppro.init(947);
    }

    // Bridge used by the callback classes to reach phoneLoginOrBind
    static native void _access$000(Activity activity, ContentValues cv, DefaultYWCallback callback);

    //打开统一登录 activity
    public static native void startAllaVoActivity(Activity activity, int loginType);

    /**
     * Overload that adds ContentValues to the activity and login type.
     */
    public static native void startAllaVoActivity(Activity activity, int loginType, ContentValues contentValues);

    //手机自动登录
    public static native void phoneAutoLogin(Activity activity, ContentValues cv, DefaultYWCallback callback);

    //手机自动绑定
    public static native void phoneAutoBind(Activity activity, ContentValues accountBean, DefaultYWCallback callback);

    //登录后手机自动绑定
    public static native void phoneAutoBindAfterLogin(Activity activity, ContentValues accountBean, DefaultYWCallback callback);

    //手机登录
    public static native void phoneLogin(Activity activity, ContentValues cv, DefaultYWCallback callback);

    //手机绑定
    public static native void phoneBind(Activity activity, ContentValues accountBean, DefaultYWCallback callback);

    //手机号码登录或者绑定
    private static native void phoneLoginOrBind(Activity activity, ContentValues cv, DefaultYWCallback callback);

}
