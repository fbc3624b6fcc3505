package com.ixlefen.allavo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.login.ParamsSignCallback;
import com.ixlefen.allavo.login.YWCallBack;

import shellsuperv.vmppro;

/**
 * 登录入口类
 * 提供登录和注册的方法。
 * 需要初始化
 * <p>
 * 参考{@link Urls}，参见{@link HostType}
 */
public class AllaVo {
    /**
     * No initializer, so it is null until some code assigns it. Being public and static, any class
     * can replace it.
     */
    public static ContentValues mColorValues;
    /**
     * Not final, so this is not a compile-time constant. Code reading it gets the current value
     * rather than 220 copied in at build time. The read also initializes AllaVo, which runs the
     * block below. Any code may overwrite it.
     */
    public static int SDK_VERSION = 220;

    // 由加固壳加载本类本地方法的实现
    static {
        // Runs once, on first use of AllaVo. Calling any static method here, or reading
        // SDK_VERSION or mColorValues, initializes the class first, so these calls always precede
        // every native entry point. SDK_VERSION already holds 220 here because its initializer
        // sits above this block and static initializers run in source order.
        vmppro.init(110);
        vmppro.init(109);
        vmppro.init(108);
        vmppro.init(107);
        vmppro.init(106);
        vmppro.init(105);
        vmppro.init(104);
        vmppro.init(103);
        vmppro.init(102);
        vmppro.init(101);
        vmppro.init(100);
        vmppro.init(99);
        vmppro.init(98);
        vmppro.init(97);
        vmppro.init(96);
        vmppro.init(95);
        vmppro.init(94);
        vmppro.init(93);
        vmppro.init(92);
        vmppro.init(91);
        vmppro.init(90);
        vmppro.init(89);
        vmppro.init(88);
        vmppro.init(87);
        vmppro.init(86);
        vmppro.init(85);
        vmppro.init(84);
        vmppro.init(83);
        vmppro.init(82);
        vmppro.init(81);
        vmppro.init(80);
        vmppro.init(79);
        vmppro.init(78);
        vmppro.init(77);
        vmppro.init(76);
        vmppro.init(75);
        vmppro.init(74);
        vmppro.init(73);
        vmppro.init(72);
        vmppro.init(71);
        vmppro.init(70);
        vmppro.init(69);
    }


    /**
     * 初始化登录所需参数
     *
     * @param context   application
     * @param values    初始化参数
     * @param hostType  环境类型
     * @param ywCallBack 初始化完成之后的回调
     */
    public static native void init(Context context, android.content.ContentValues values, HostType hostType, DefaultYWCallback ywCallBack);


    /**
     * 初始化登录所需参数
     *
     * @param context  application
     * @param values   初始化参数
     * @param hostType 环境类型
     */
    public static native void init(Context context, android.content.ContentValues values, HostType hostType);

    /**
     * 设置参数签名回调
     *
     * @param paramsSignCallback 签名回调
     */
    public static native void setParamsSignCallback(ParamsSignCallback paramsSignCallback);

    /**
     * 是否展示简体中文
     *
     * @param show 是否简体中文
     */
    public static native void setSimplified(boolean show);


    /**
     * Both arguments are Strings, so passing them in swapped order still compiles. Keep urlStr
     * first and uid second.
     */
    public static native void resetParameter(String urlStr, String uid);

    public static native void setThemeColorValues(ContentValues colorValues);

    public static native ContentValues getThemeColorValues();

    /**
     * 密码登录
     *
     * @param activity 当前的activity
     * @param account  账号
     * @param pwd      密码
     * @param ywCb     回调
     */
    public static native void pwdLogin(Activity activity, String account, String pwd, YWCallBack ywCb);


    /**
     * 图形验证码登陆
     *
     * @param activity    当前的activity
     * @param account     账号
     * @param pwd         密码
     * @param imageCode   图形验证码
     * @param ptImageCode ptImageCode
     * @param ywCallback  回调
     */
    public static native void imageVerifyLogin(Context activity, String account, String pwd, String imageCode, String ptImageCode, YWCallBack ywCallback);

    /**
     * 微信授权登陆
     *
     * @param code        微信登录sdk相应代码码
     * @param appId       谁家的应用
     */
    public static native void weixinLoginByCode(String code, String appId, DefaultYWCallback defCallBack);


    /**
     * qq授权登陆
     *
     * @param openId      qq第三方登陆的id
     * @param accessToken qq授权登陆的token
     * @param ywCallBack  回调
     */
    public static native void qqConnectSdkLogin(String openId, String accessToken, YWCallBack ywCallBack);


    /**
     * QQ联合登陆的额时候指定应用
     */
    public static native void qqNativeLoginBySdk(String openId, String accessToken, int appId, YWCallBack ywCallBack);

    /**
     * 微信授权登陆登陆
     *
     * @param openId      微信第三方登陆的id
     * @param accessToken 微信授权登陆的token
     * @param ywCallBack  回调
     */

    public static native void weixinConnectionLoginBySdk(String openId, String accessToken, YWCallBack ywCallBack);

    /**
     * 检测该返回结果是否有效
     *
     * @return true:有效 false:无效
     */
    public static native boolean isPreGetTokenResultValid();

    /**
     * 是否可以用手机号
     */
    public static native int isPreGetTokenResultValid(Context context);

    /**
     * 获取网页登录地址
     */
    public static native String getWebLoginUrl(int appId, int redirect, int heartBead);

    /**
     * 网页登录
     */
    public static native void webLogin(Activity activity, int appId, int redirect, int heartBead);


    /**
     * 手机号号登陆
     */

    public static native void phoneLogin(String phoneNo, String imgCode, String imgSeq, YWCallBack callBack);

    /**
     * 登出
     */
    public static native void logout(final long guid, final String key, final String appId, YWCallBack ywCB);


    /**
     * 登出
     */
    public static native void logout(final long guid, final String key, YWCallBack ywCB);

    /**
     * Shorter overload of the one below, without appId, flag or status. guid is a long; a fresh
     * AllaVoCache holds -1 as its guid.
     */
    public static native void autoCheckLoginStatus(long guid, String key, YWCallBack cb);

    /**
     * The order is guid, key, appId, flag, status, callback. flag and status are both int, so a
     * swapped pair compiles unnoticed. appId is a String here, as in logout, but an int in
     * webLogin, getWebLoginUrl and qqNativeLoginBySdk.
     */
    public static native void autoCheckLoginStatus(long guid, String key, String appId, int flag, int status, YWCallBack cb);

    public static native void clearPreGetTokenResultCache();

    //手机免密登录: 检测是否可用
    public static native void phoneCanAutoLogin(Activity activity, DefaultYWCallback callBack);

    //手机免密登录
    public static native void phoneAutoLoginWithoutUI(Activity activity, DefaultYWCallback callBack);

    //手机免密绑定
    public static native void phoneAutoBindWithoutUI(Activity activity, String accessToken, String openId, DefaultYWCallback callBack);

    /**
     * 关闭未成年人模式
     * @param account   账号
     * @param pwd       密码
     * @param region    区域
     * @param callBack  回调
     */
    public static native void closeTeenagerPwd(String account, String pwd, String region, DefaultYWCallback callBack);

    /**
     * 检查未成年人模式的密码
     * @param account   账号
     * @param pwd       密码
     * @param region    区域
     * @param callBack  回调
     */
    public static native void checkTeenagerPwd(String account, String pwd, String region, DefaultYWCallback callBack);

    /**
     * 修改未成年人模式的密码
     * @param account   账号
     * @param oldPwd    旧密码
     * @param newPwd    新密码
     * @param region    区域
     * @param callBack  回调
     */
    public static native void changeTeenagerPwd(String account, String oldPwd, String newPwd, String region, DefaultYWCallback callBack);

    /**
     *  设置未成年人模式的密码
     * @param account       账号
     * @param pwd           密码
     * @param region        区域
     * @param callBack      回调
     */
    public static native void setTeenagerPwd(String account, String pwd, String region, DefaultYWCallback callBack);

    /**
     * 获取未成年人模式的状态
     *
     * @param account   账号
     * @param birthday  生日
     * @param callBack  回调
     */
    public static native void getTeenagerStatus(String account, String birthday, DefaultYWCallback callBack);

    /**
     * 检查账号
     *
     * @param account   账号
     * @param type      类型
     * @param ywCB      回调
     */
    public static native void checkAccount(String account, int type, YWCallBack ywCB);

    /**
     * 重新发送邮件
     *
     * @param account   账号
     * @param ywCB      回调
     */
    public static native void reSendEmail(String account, YWCallBack ywCB);

    /**
     * 注册账号
     *
     * @param username 注册账号名
     * @param password 注册密码
     * @param email    注册邮箱
     * @param phoneNO  注册手机号
     * @param code     手机验证码
     * @param ywCB     回调
     */
    public static native void register(String username, int status, String password, String email, String phoneNO, String code, String areaCode, YWCallBack ywCB);

    /**
     * 检查手机号是否绑定
     * @param phoneNO   手机号
     * @param areaCode  区域编码
     * @param ywCB      回调
     */
    public static native void phoneIsBind(String phoneNO, String areaCode, DefaultYWCallback ywCB);

    /**
     * 获取手机所属地区
     *
     * @param ywCB 回调
     */
    public static native void getPhoneArea(YWCallBack ywCB);

    /**
     * Accepts any YWCallBack. Entry points such as init, weixinLoginByCode, phoneBind,
     * getAccessToken and the teenager-mode calls require a DefaultYWCallback instead, so a bare
     * YWCallBack implementation cannot be passed to them.
     */
    public static native void visitorLogin(String uuid, int status, YWCallBack ywCB);

    /**
     * 滑动验证登录
     *
     * @param context     上下文对象
     * @param ywCB        回调
     */
    public static native void sliderVerifyLogin(Context context, ContentValues callBackUrl, YWCallBack ywCB);

    /**
     * 获取访问令牌
     *
     * @param ywCB     回调
     */
    public static native void getAccessToken(String tokenUrl, String gameId, DefaultYWCallback ywCB);

    /**
     * 绑定手机号
     *
     * @param number    手机号
     * @param code      验证码
     * @param areaCode  区域编码
     * @param token     手机认证 token
     * @param accessToken 访问令牌
     * @param ywCB      回调
     */
    public static native void phoneBind(String number, String code, String areaCode, String token, String accessToken, DefaultYWCallback ywCB);

    /**
     * 发送手机验证码
     *
     * @param activity the context
     * @param phoneNO  the phone number
     * @param status   the status
     * @param flag     the flag
     * @param ywCB     callback
     */
    public static native void sendPhoneCode(Context activity, String phoneNO, int status, int flag, YWCallBack ywCB);

    /**
     * 获取图形验证码
     *
     * @param ywCB 回调
     */
    public static native void getValidateCode(YWCallBack ywCB);


}
