/*
 * Carries the outcome of one login request: a status code, its text, and the fields parsed from
 * the server's data object. The code-only constructors fill the message from OpenAPI.getStatusText
 * and leave every other field at its default. The JSON constructors copy each field with optString
 * and optInt, so missing keys become empty strings and zeros rather than errors.
 */
package com.jaltelio.QDLoginSDK.android.business.login;

import com.jaltelio.QDLoginSDK.android.OpenAPI;

import org.json.JSONObject;

/**
 * 请求数据返回的实体类<br>
 * 有成功则这里全部有值，失败值为空(登录后的info信息就没有了)
 * 
 */
public class LoginResult {

    // 验证码sessionKey
    public String checkCodeSessionKey;
    // 返回码
    public int code;
    // 返回码描述
    public String message;
    // SDK生成的guid
    public String guid;
    // 用户id
    public String userId;
    // 盛大userId
    public String sndaId;
    // 服务生成的票据
    public String ticket;
    // 服务生成的游戏身份验证的sessionKey
    public String tgt;
    // 自动登录sessionKey，有值要保存
    public String autoLoginSessionKey;
    // 自动登录有效期，秒为单位
    public int autoLoginMaxAge;
    // 需要用的设备类型ID
    public int deviceType;
    // 设备显示类型
    public String deviceDisplayType;
    // 设备标识(例如OTP的流水号)
    public String challenge;
    // 验证码get方式地址
    public String checkCodeUrl;

    /**
     * 返回码构造方法
     * 
     * @param code
     */
    public LoginResult(int code) {
	this(code, OpenAPI.getStatusText(code));
    }

    /**
     * 返回码加描述
     * 
     * @param code
     * @param message
     */
    public LoginResult(int code, String message) {
	this.code = code;
	this.message = message;
    }

    /**
     * ResultHandler uses this constructor for success and challenge results, so the message comes
     * from the status table and not from the server.
     */
    public LoginResult(int code, JSONObject json) {
	this(code, OpenAPI.getStatusText(code), json);
    }

    /**
     * 票据取自checkCodeSessionKey字段
     * 
     * @param code
     * @param message
     * @param json
     */
    public LoginResult(int code, String message, JSONObject json, boolean bool) {
	// The boolean only selects this overload, which takes ticket from the checkCodeSessionKey key
	// instead of the ticket key.
	this.code = code;
	this.message = message;
	// 重新解析服务给的数据
	this.guid = json.optString("guid");
	this.userId = json.optString("userId");
	this.sndaId = json.optString("sndaId");
	this.ticket = json.optString("checkCodeSessionKey");
	this.tgt = json.optString("tgt");
	this.autoLoginSessionKey = json.optString("autoLoginSessionKey");
	this.autoLoginMaxAge = json.optInt("autoLoginMaxAge");
	this.deviceType = json.optInt("deviceType");
	this.deviceDisplayType = json.optString("deviceDisplayType");
	this.challenge = json.optString("challenge");
	this.checkCodeUrl = json.optString("checkCodeUrl");
    }

    /**
     * json must not be null, because a null argument throws NullPointerException at the first
     * optString.
     */
    public LoginResult(int code, String message, JSONObject json) {
	this.code = code;
	this.message = message;
	// 重新解析服务给的数据
	this.guid = json.optString("guid");
	this.userId = json.optString("userId");
	this.sndaId = json.optString("sndaId");
	this.ticket = json.optString("ticket");
	this.tgt = json.optString("tgt");
	this.autoLoginSessionKey = json.optString("autoLoginSessionKey");
	this.autoLoginMaxAge = json.optInt("autoLoginMaxAge");
	this.deviceType = json.optInt("deviceType");
	this.deviceDisplayType = json.optString("deviceDisplayType");
	this.challenge = json.optString("challenge");
	this.checkCodeUrl = json.optString("checkCodeUrl");
    }

}
