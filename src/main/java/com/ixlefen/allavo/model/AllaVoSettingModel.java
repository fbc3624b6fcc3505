/*
 * Extends the response envelope with login settings read from the same JSON: a forgot-password
 * URL, an operator phone-login value, and the phone-login SDK type with its app id and secret.
 * checkOperatorPhone is a native static check that takes these settings and a phone number.
 */
package com.ixlefen.allavo.model;

import androidx.annotation.NonNull;

import allavo.util.CommonUtils;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class AllaVoSettingModel extends AllaVoAPIModel {

    static {
        vmppro.init(114);
    }

    public String forgetpwdUrl;
    public String operatorPhonelogin;

    public int phoneloginSdk;
    public String phoneloginSdkAppId;
    public String phoneloginSdkAppSecret;

    public static final int SDK_CHINA_MOBILE = 1;//中国移动
    public static final int SDK_CHINA_UNICOM = 2;//中国联通
    public static final int SDK_CHINA_TELECOM = 3;//中国电信

    public AllaVoSettingModel(@NonNull JSONObject json) {
        super(json);

        this.forgetpwdUrl = json.optString("forgetpwdUrl");
        this.operatorPhonelogin = json.optString("operatorPhonelogin");
        // phoneloginSdk arrives as a string. It is parsed with a fallback of 0, which matches none
        // of the constants 1 to 3 below.
        this.phoneloginSdk = CommonUtils.parseIntOrDefault(json.optString("phoneloginSdk"), 0);
        this.phoneloginSdkAppId = json.optString("phoneloginSdkAppId");
        this.phoneloginSdkAppSecret = json.optString("phoneloginSdkAppSecret");
    }

    public static native boolean checkOperatorPhone(AllaVoSettingModel setting, String phone);
}
