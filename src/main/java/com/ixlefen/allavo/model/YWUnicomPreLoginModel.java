/*
 * Builds an IOperatorPreLogin from the same carrier's pre-login JSON. It reads resultCode (a
 * string parsed with default 1), resultMsg and operatorType at the top level, then takes
 * accessCode and the "number" key, stored as phoneNumber, from resultData. The getters and
 * isCheckConfig are native.
 */
package com.ixlefen.allavo.model;

import androidx.annotation.NonNull;

import allavo.util.CommonUtils;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class YWUnicomPreLoginModel implements IOperatorPreLogin {
    static {
        vmppro.init(130);
        vmppro.init(129);
        vmppro.init(128);
        vmppro.init(127);
    }

    public String accessCode;
    public String phoneNumber;
    public String resultMsg;
    public int resultCode;
    public String operatorType;

    public YWUnicomPreLoginModel(@NonNull JSONObject json) {

        this.resultCode = CommonUtils.parseIntOrDefault(json.optString("resultCode"), 1);
        this.resultMsg = json.optString("resultMsg");
        this.operatorType = json.optString("operatorType");
        JSONObject json2 = json.optJSONObject("resultData");
        // An absent or empty resultData leaves accessCode and phoneNumber null.
        if (json2 != null && json2.length() > 0) {
            this.accessCode = json2.optString("accessCode");
            this.phoneNumber = json2.optString("number");
        }
    }


    @Override
    public native String getPhoneNumber();

    @Override
    public native String getAccessCode();

    @Override
    public native int getOperatorType();

    @Override
    public native boolean isCheckConfig(AllaVoSettingModel setting);
}
