/*
 * Builds an IOperatorPreLogin from pre-login JSON. It reads result, msg and reqId at the top
 * level, and accessCode, operatorType and expiredTime from nested data. The getters and
 * isCheckConfig are native.
 */
package com.ixlefen.allavo.model;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class YWTelecomPreLoginModel implements IOperatorPreLogin {
    static {
        vmppro.init(122);
        vmppro.init(121);
        vmppro.init(120);
        vmppro.init(119);
    }

    public String msg;
    public int result;

    public boolean available = true;//默认为true

    public String reqId;

    public String accessCode;
    public String operatorType;
    public long expiredTime;

    public YWTelecomPreLoginModel(JSONObject json) {

        this.result = json.optInt("result");
        this.msg = json.optString("msg");
        this.reqId = json.optString("reqId");
        JSONObject json2 = json.optJSONObject("data");
        if (json2 != null && json2.length() > 0) {
            this.accessCode = json2.optString("accessCode");
            this.operatorType = json2.optString("operatorType");
            // Because of the -1 default, a data object that lacks expiredTime stores -1, whereas a
            // missing or empty data object leaves the field at 0, so the two cases can be told
            // apart.
            this.expiredTime = json2.optLong("expiredTime", -1);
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
