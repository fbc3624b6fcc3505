/*
 * Implements YWCallBack with every handler declared native. Each kind of result reaches a native
 * method: JSON, errors, validation codes, settings, user and teenager models, phone-area arrays
 * and operator logins. AllaVo's init, weixinLoginByCode, phone auto-login and bind, teenager,
 * phoneIsBind, getAccessToken and phoneBind calls take this class, while its other calls take the
 * YWCallBack interface. LoginCallback extends it to carry a Context, and a subclass can override
 * any of these methods with a Java body.
 */
package com.ixlefen.allavo.callbacks;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.allavo.model.IOperatorLogin;
import com.ixlefen.allavo.model.IOperatorPreLogin;
import com.ixlefen.allavo.model.AllaVoSettingModel;
import com.ixlefen.allavo.model.AllaVoUserModel;
import com.ixlefen.allavo.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

import shellsuperv.vmppro;

public class DefaultYWCallback implements YWCallBack {

    // 由加固壳加载本类本地方法的实现
    static {
        // Runs once when the class initializes, before any instance exists, because constructing a
        // subclass such as LoginCallback initializes this superclass first.
        vmppro.init(236);
        vmppro.init(235);
        vmppro.init(234);
        vmppro.init(233);
        vmppro.init(232);
        vmppro.init(231);
        vmppro.init(230);
        vmppro.init(229);
        vmppro.init(228);
        vmppro.init(227);
        vmppro.init(226);
        vmppro.init(225);
        vmppro.init(224);
        vmppro.init(223);
        vmppro.init(222);
        vmppro.init(221);
        vmppro.init(220);
        vmppro.init(219);
        vmppro.init(218);
        vmppro.init(217);
        vmppro.init(216);
        vmppro.init(215);
        vmppro.init(214);
        vmppro.init(213);
        vmppro.init(212);
        vmppro.init(211);
    }

    @Override
    public native void onSuccess(@NonNull JSONObject returnJson);

    public native void onInitSDK();

    @Override
    public native void onError(int ret, String msg);

    @Override
    public native void onGetValidateCode(String path, String ptImageCode, boolean blSliderPathAsGetImgUrl);

    @Override
    public native void onSetting(AllaVoSettingModel setting);

    @Override
    public native void openWebPage(String openingUrl);

    /**
     * Receives the return code, message and JSON together, where onSuccess and onError take them
     * apart.
     */
    @Override
    public native void onAutoCheckLoginStatus(int ret, String msg, JSONObject returnJson);

    @Override
    public native void onReSendEmail(String path);

    @Override
    public native void onSendPhoneCode(String token);

    @Override
    public native void onPhoneAutoLogin(AllaVoUserModel user);

    public native void onPhoneCodeLoginError(int errorCode, String errorMsg);

    @Override
    public native void onVerifyCodeLogin(String openId, String accessToken);

    @Override
    public native void onPhoneAutoBind();

    @Override
    public native void onOperatorLogin(@NonNull IOperatorLogin iOperatorLogin);

    @Override
    public native void onPhoneCanAutoLogin();

    @Override
    public native void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin preLogin);

    public native void onPhoneAutoLoginUIStart(boolean isChoosePhoneNumFlag);

    //手机自动登录：取消
    @Override
    public native void onPhoneAutoLoginCancel(int ret, String msg);

    //手机自动绑定：取消
    @Override
    public native void onPhoneAutoBindCancel(int ret, String msg);

    //手机绑定
    @Override
    public native void onPhoneBind();

    @Override
    public native void onTeenagerStatus(YWTeenagerStatusModel model);

    @Override
    public native void doValidate(ImgValidateInterface imgValidate, String getImgUrl, String ptImageCode);

    @Override
    public native void onCheckAccount(boolean canBeUsed);

    @Override
    public native void onPhoneIsBind(boolean isbind);

    @Override
    public native void onGetPhoneArea(JSONArray array);

    @Override
    public native void onOperatorPreLogin(@NonNull IOperatorPreLogin preLogin);

}
