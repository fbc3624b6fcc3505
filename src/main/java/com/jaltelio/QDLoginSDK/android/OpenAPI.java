/*
 * Static entry points for an SDK's initialisation, password-style logins, SMS logins and
 * registration. Most methods share one order: do nothing when the callback is null, report
 * CODE_SDK_NOT_INIT or CODE_SDK_PARAMETER_INVALD straight through the callback, and otherwise
 * start an asynchronous task that delivers the result later. Error text comes from getStatusText,
 * which looks the code up in StatusCode.MAP_CODE. Calls share state through StorageUtil: pwdLogin
 * and loginByDownSms store an auto-login flag and keep time that phoneVerifyCodeLogin reads back,
 * and phoneVerifyCodeLogin also needs a stored phone session key. Most login and register calls
 * check InitControl.checkSDKInit first, so init is expected to run before them.
 */
package com.jaltelio.QDLoginSDK.android;

import android.content.Context;
import android.util.Log;

import com.jaltelio.QDLoginSDK.android.business.init.InitControl;
import com.jaltelio.QDLoginSDK.android.business.login.auto.AutoLoginService;
import com.jaltelio.QDLoginSDK.android.business.login.mobile.SmsDownLinkCheckCode;
import com.jaltelio.QDLoginSDK.android.business.login.mobile.SmsDownLinkHandMobile;
import com.jaltelio.QDLoginSDK.android.business.login.pwd.PwdLoginService;
import com.jaltelio.QDLoginSDK.android.business.login.pwd.PwdLoginTask;
import com.jaltelio.QDLoginSDK.android.business.login.pwd.SendPhoneVerifyCodeTask;
import com.jaltelio.QDLoginSDK.android.business.register.RegisterVerifyCodeTask;
import com.jaltelio.QDLoginSDK.android.business.register.UsernameRegisterTask;
import com.jaltelio.QDLoginSDK.android.callback.impl.PwdLoginCallBack;
import com.jaltelio.QDLoginSDK.android.callback.impl.RegisterCallBack;
import com.jaltelio.QDLoginSDK.android.callback.impl.RegisterVerifyCodeCallBack;
import com.jaltelio.QDLoginSDK.android.callback.wrapper.PwdLoginCallBackWrapper;
import com.jaltelio.QDLoginSDK.util.MobileNetworkUtil;
import com.jaltelio.QDLoginSDK.util.StatusCode;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;

/**
 * 对外统一接口类
 */
public class OpenAPI {
    private static final String TAG = "OpenAPI";

    /**
     * 初始化
     */
    public static void init(Context context, String ak, String pk, String pt, String ver, String ext, String flag) {
        // flag is not checked. If any of the other five strings is blank, the call returns without
        // initialising and without any error signal.
        if (!StringUtil.isBlank(ak) && !StringUtil.isBlank(pk) &&
                !StringUtil.isBlank(pt) && !StringUtil.isBlank(ver) &&
                !StringUtil.isBlank(ext)) {
            InitControl.initSDK(context, ak, pk, pt, ver, ext, flag);
        }
    }

    public static void init(Context context, String ak, String pk, int selectCard, String pt, String ver, String ext, String flag) {
        if (!StringUtil.isBlank(ak) && !StringUtil.isBlank(pk) &&
                !StringUtil.isBlank(pt) && !StringUtil.isBlank(ver) &&
                !StringUtil.isBlank(ext)) {
            InitControl.initSDK(context, ak, pk, pt, ver, ext, flag);
            // Only 0 and 1 are stored, as the strings "0" and "1" under selectedCard. For example,
            // 2 or -1 is ignored and any earlier stored value stays. Nothing is stored when the
            // blank check above fails.
            if (selectCard >= 0 && selectCard <= 1) {
                StorageUtil.saveData(context, "selectedCard", selectCard + "", true, true);
            }
        }
    }

    /**
     * 设置ssn号接口
     *
     * @param context
     * @param ssn
     */
    public static void setSSNNumber(Context context, String ssn) {
        StorageUtil.saveSsnNumber(context, ssn);
    }

    /**
     * 根据SDK状态码返回字符串String
     */
    public static String getStatusText(int statusCode) {
        // Unknown codes give an empty string, so the result can go straight into the callback's
        // message argument.
        if (StatusCode.MAP_CODE.containsKey(statusCode)) {
            return StatusCode.MAP_CODE.get(statusCode);
        } else {
            return "";
        }
    }

    /**
     * 使用密码登录
     *
     * @param context
     * @param loginId    用户账号
     * @param password   用户密码
     * @param callback   结果回调函数
     * @param statParams 统计参数
     */
    public static void pwdLogin(Context context, String loginId, String password,
                                boolean isAuthoLogin, int authoLoginTime,
                                PwdLoginCallBack callback, String statParams) {
        // A null callback makes the whole call a no-op: nothing is validated, stored or started.
        if (callback != null) {
            // Early errors below go through the same wrapper that the task receives, not through
            // the raw callback.
            PwdLoginCallBackWrapper wrapper = new PwdLoginCallBackWrapper(callback);
            // The init check runs before the parameter check, so an uninitialised SDK with blank
            // input reports CODE_SDK_NOT_INIT.
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                wrapper.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null, null);
                return;
            }
            if (StringUtil.isBlank(loginId) || StringUtil.isBlank(password)) {
                wrapper.callback(StatusCode.CODE_SDK_PARAMETER_INVALD, getStatusText(StatusCode.CODE_SDK_PARAMETER_INVALD),
                        null, null, null);
                return;
            }
            // Stored only after validation passes, as "1"/"0" and a decimal string. For example,
            // true and 7 store "1" and "7". phoneVerifyCodeLogin later reads these two keys.
            StorageUtil.saveData(context, "cache_autoLoginFlag", isAuthoLogin ? "1" : "0", false);
            StorageUtil.saveData(context, "cache_autoLoginKeepTime", String.valueOf(authoLoginTime), false);
            new PwdLoginTask(context,
                    wrapper,
                    new PwdLoginService(context, loginId, password,
                            isAuthoLogin, authoLoginTime)).execute();// 异步执行登录
        }
    }

    /**
     * 使用e钥登录
     *
     * @param context
     * @param loginId    用户账号
     * @param password   用户密码
     * @param callback   结果回调函数
     * @param statParams 统计参数
     */
    public static void eKeyLogin(Context context, String loginId, String password, PwdLoginCallBack callback, String statParams) {
        if (callback != null) {
            PwdLoginCallBackWrapper wrapper = new PwdLoginCallBackWrapper(callback);
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                wrapper.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null, null);
                return;
            }
            if (StringUtil.isBlank(loginId) || StringUtil.isBlank(password)) {
                wrapper.callback(StatusCode.CODE_SDK_PARAMETER_INVALD, getStatusText(StatusCode.CODE_SDK_PARAMETER_INVALD),
                        null, null, null);
                return;
            }
            // Differs from eCardLogin's service call only in the fixed boolean argument; no
            // auto-login values are stored here.
            new PwdLoginTask(context, wrapper, new PwdLoginService(context, loginId, password, true)).execute();// 异步执行登录
        }
    }

    /**
     * 使用e卡登录
     * 卡账号和密码
     */
    public static void eCardLogin(Context context, String loginId, String[] eCard, PwdLoginCallBack callback, String statParams) {
        if (callback != null) {
            PwdLoginCallBackWrapper wrapper = new PwdLoginCallBackWrapper(callback);
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                wrapper.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null, null);
                return;
            }
            // Rejects a null or empty array; the elements themselves are not checked.
            if (StringUtil.isBlank(loginId) || eCard == null || eCard.length == 0) {
                wrapper.callback(StatusCode.CODE_SDK_PARAMETER_INVALD, getStatusText(StatusCode.CODE_SDK_PARAMETER_INVALD),
                        null, null, null);
                return;
            }
            // 以"|"拼接卡密码
            StringBuffer sbf = new StringBuffer();
            // Puts "|" between elements but not after the last. {"12","34","56"} gives "12|34|56",
            // a single {"7"} gives "7", and a null element becomes the text "null".
            for (int i = 0; i < eCard.length; i++) {
                if (i == eCard.length - 1) {
                    sbf.append(eCard[i]);
                } else {
                    sbf.append(eCard[i] + "|");
                }
            }
            Log.e("OpenApi", "eCardLogin:guid:" + loginId);
            // The joined string goes where the other logins pass the password.
            new PwdLoginTask(context, wrapper, new PwdLoginService(context, loginId, sbf.toString(), false)).execute();// 异步执行登录
        }
    }

    /**
     * 通过验证码（非短信）校验登录
     *
     * @param context
     * @param loginId    用户帐号
     * @param password   输入验证码
     * @param callback   结果回调函数
     * @param statParams 统计参数
     */
    public static void imageVerifyCodeLogin(Context context, String loginId, String password,
                                            PwdLoginCallBack callback, String statParams) {
        if (callback != null) {
            PwdLoginCallBackWrapper wrapper = new PwdLoginCallBackWrapper(callback);
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                wrapper.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null, null);
                return;
            }
            if (StringUtil.isBlank(loginId) || StringUtil.isBlank(password)) {
                wrapper.callback(StatusCode.CODE_SDK_PARAMETER_INVALD, getStatusText(StatusCode.CODE_SDK_PARAMETER_INVALD),
                        null, null, null);
                return;
            }
            // Uses the three-argument PwdLoginService constructor, which takes no auto-login
            // values.
            new PwdLoginTask(context, wrapper, new PwdLoginService(context, loginId, password)).execute();// 异步执行登录
        }
    }

    /***
     * 用户发送短信验证码
     * @param context
     */
    public static void sendPhoneVerifyCode(Context context) {
        // Takes no callback and runs no init or network check, so this method reports nothing
        // back.
        new SendPhoneVerifyCodeTask(context).execute();// 异步执行
    }

    /**
     * 需要发送验证码给用户，采用手机接口方式
     *
     * @param context
     * @param verifyCode 需手动输入验证码
     * @param callback
     */
    public static void phoneVerifyCodeLogin(Context context, String verifyCode,
                                            PwdLoginCallBack callback, String statParams) {
        if (callback != null) {
            PwdLoginCallBackWrapper wrapper = new PwdLoginCallBackWrapper(callback);
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                wrapper.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null, null);
                return;
            }
            if (StringUtil.isBlank(verifyCode)) {
                wrapper.callback(StatusCode.CODE_SDK_PARAMETER_INVALD, getStatusText(StatusCode.CODE_SDK_PARAMETER_INVALD),
                        null, null, null);
                return;
            }
            // The stored phone session key is used as the login ID. If none is stored, the call
            // ends with CODE_LOGIN_PHONE_CHECK_NEED_SESSION_KEY.
            String loginId = StorageUtil.getData(context, "cache_phoneCheckCodeSessionKey");
            if (StringUtil.isBlank(loginId)) {
                wrapper.callback(StatusCode.CODE_LOGIN_PHONE_CHECK_NEED_SESSION_KEY, getStatusText(StatusCode.CODE_LOGIN_PHONE_CHECK_NEED_SESSION_KEY),
                        null, null, null);
                return;
            }
            // Reads the flag that pwdLogin or loginByDownSms saved; only the exact string "1"
            // turns on auto-login.
            int isAutoLogin = StorageUtil.getData(context, "cache_autoLoginFlag").equals("1") ? 1 : 0;//判断是否自动登录
            String sessionKeyTime = StorageUtil.getData(context, "cache_autoLoginKeepTime");
            // Accepts 0 to 30 written with one or two digits, and anything else becomes 0. For
            // example, "15" matches [0-2][0-9]? and gives 15, "07" gives 7, "30" gives 30, and
            // "31" or "45" give 0. A keep time above 30 saved by pwdLogin is therefore read as 0
            // here.
            int autoLoginTime = sessionKeyTime.matches("^(?:[0-9]|[0-2][0-9]?|30)$") ? Integer.parseInt(sessionKeyTime) : 0;
            new PwdLoginTask(context, wrapper, new PwdLoginService(
                    context, loginId, verifyCode,
                    isAutoLogin,//自动登录参数
                    autoLoginTime//自动登录时间间隔
            )).execute();// 异步执行登陆

        }
    }


    /**
     * 自动登录
     */
    public static void autoLogin(Context context, PwdLoginCallBack callBack, String statParams) {
        if (callBack != null) {
            PwdLoginCallBackWrapper wrapper = new PwdLoginCallBackWrapper(callBack);
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                wrapper.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null, null);
                return;
            }
            // Needs no parameters; initialisation is the only thing checked.
            new PwdLoginTask(context, wrapper, new AutoLoginService(context)).execute();// 异步执行登录
        }
    }

    public static void clearAutoLoginData(Context context) {
        StorageUtil.clearPwdAutoLoginSessionKey(context);
    }

    /**
     * Here the parameters are checked before initialisation, the reverse of the login methods. The
     * raw callback is used with no wrapper, and userId is not validated.
     */
    public static void userNameRegister(Context context, String name, String pwd, String userId, RegisterCallBack callback, String statParams) {
        if (callback != null) {
            if (StringUtil.isBlank(name) || StringUtil.isBlank(pwd)) {
                callback.callback(StatusCode.CODE_SDK_PARAMETER_INVALD, getStatusText(StatusCode.CODE_SDK_PARAMETER_INVALD),
                        null, null);
                return;
            }
            if (!InitControl.checkSDKInit()) {// 检查SDK是否已初始化
                callback.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT),
                        null, null);
                return;
            }
            new UsernameRegisterTask(context,
                    name, pwd, userId, callback).execute();
        }
    }

    /***
     * 获取注册验证码
     * @param context
     * @param callback
     * @param statParams
     */
    public static void getRegisterVerifyCode(Context context,
                                             RegisterVerifyCodeCallBack callback, String statParams) {
        if (callback != null) {
            // Only initialisation is checked; this error path passes false as the third callback
            // argument.
            if (!InitControl.checkSDKInit()) {
                callback.callback(StatusCode.CODE_SDK_NOT_INIT,
                        getStatusText(StatusCode.CODE_SDK_NOT_INIT), false, null);
                return;
            }
            new RegisterVerifyCodeTask(context, callback).execute();
        }
    }

    public static String getRegisterStatus(Context context) {
        String status = "";
        // The first assignment is overwritten at once, and the blank check below turns any blank
        // stored state into "".
        status = StorageUtil.getRegistState(context);
        if (StringUtil.isBlank(status)) status = "";
        return status;
    }

    public static void loginByDownSms(String mobile, Context context, PwdLoginCallBack callback, boolean isAutoLogin, int autoLoginTime) {
        // callback is called directly with no null guard, so it must not be null. Network
        // availability is checked before initialisation, and mobile is not validated here.
        if (!MobileNetworkUtil.isNetworkAvailable(context)) {
            callback.callback(StatusCode.CODE_NET_NO_NET, getStatusText(StatusCode.CODE_NET_NO_NET), null, null, null);
            return;
        }
        if (!InitControl.checkSDKInit()) {
            callback.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT), null, null, null);
            return;
        }
        // Saves the auto-login settings under the same keys as pwdLogin, which
        // phoneVerifyCodeLogin reads back.
        StorageUtil.saveData(context, "cache_autoLoginFlag", isAutoLogin ? "1" : "0", false);
        StorageUtil.saveData(context, "cache_autoLoginKeepTime", String.valueOf(autoLoginTime), false);
        SmsDownLinkHandMobile s = new SmsDownLinkHandMobile(mobile, context, callback);
        s.execute();
    }

    public static void checkDownSms(String mobile, String verifyCode, Context context, PwdLoginCallBack callback) {
        if (!MobileNetworkUtil.isNetworkAvailable(context)) {
            callback.callback(StatusCode.CODE_NET_NO_NET, getStatusText(StatusCode.CODE_NET_NO_NET), null, null, null);
            return;
        }
        if (!InitControl.checkSDKInit()) {
            callback.callback(StatusCode.CODE_SDK_NOT_INIT, getStatusText(StatusCode.CODE_SDK_NOT_INIT), null, null, null);
            return;

        }
        // Uses the same guards as loginByDownSms but stores nothing, and mobile and verifyCode
        // reach the task unchecked.
        SmsDownLinkCheckCode s = new SmsDownLinkCheckCode(mobile, verifyCode, context, callback);
        s.execute();
    }
}
