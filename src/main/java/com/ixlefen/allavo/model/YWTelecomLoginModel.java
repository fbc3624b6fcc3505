/*
 * Builds an IOperatorLogin from one carrier's login JSON. It reads result and msg at the top
 * level, and accessCode, authCode, operatorType and expiredTime from a nested data object. The
 * interface getters are native.
 */
package com.ixlefen.allavo.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class YWTelecomLoginModel implements IOperatorLogin {
    static {
        vmppro.init(126);
        vmppro.init(125);
        vmppro.init(124);
        vmppro.init(123);
    }

    public String msg;
    public int result;
    public int expiredTime;
    public String accessCode;
    public String authCode;
    public String operatorType;

    public YWTelecomLoginModel(@NonNull JSONObject json) {

        this.result = json.optInt("result");
        this.msg = json.optString("msg");
        JSONObject json2 = json.optJSONObject("data");
        // If the data object is absent or empty, the four inner fields stay null or 0, while
        // result and msg are still set.
        if (json2 != null && json2.length() > 0) {
            this.accessCode = json2.optString("accessCode");
            this.authCode = json2.optString("authCode");
            this.operatorType = json2.optString("operatorType");
            this.expiredTime = json2.optInt("expiredTime");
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
