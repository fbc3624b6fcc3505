/*
 * Builds an IOperatorLogin from a second carrier's login JSON. That format uses resultCode,
 * resultMsg and operatorType at the top level, and access_token, authCode and msgId inside
 * resultData. The getters are native.
 */
package com.ixlefen.allavo.model;

import androidx.annotation.NonNull;

import allavo.util.CommonUtils;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class YWUnicomLoginModel implements IOperatorLogin {
    static {
        vmppro.init(118);
        vmppro.init(117);
        vmppro.init(116);
        vmppro.init(115);
    }

    public String msgId;
    public String resultMsg;
    public String authCode;
    public String accessToken;
    public int resultCode;
    public String operatorType;

    public YWUnicomLoginModel(@NonNull JSONObject json) {

        // resultCode is read as a string and handed to parseIntOrDefault with 1 as the default,
        // unlike the 0 used for phoneloginSdk in the settings model.
        this.resultCode = CommonUtils.parseIntOrDefault(json.optString("resultCode"), 1);
        this.resultMsg = json.optString("resultMsg");
        this.operatorType = json.optString("operatorType");
        JSONObject json2 = json.optJSONObject("resultData");
        // An absent or empty resultData leaves accessToken, authCode and msgId null.
        if (json2 != null && json2.length() > 0) {
            this.accessToken = json2.optString("access_token");
            this.authCode = json2.optString("authCode");
            this.msgId = json2.optString("msgId");
        }
    }


    @Override
    public native String getAccessCode();

    @Override
    public native String getAuthCode();

    @Override
    public native String getToken();

    @Override
    public native int getOperatorType();
}
