/*
 * Turns server login data into caller callbacks. createResult saves the returned app id and area
 * id, maps the server's nextAction value to a status code, and wraps the data in a LoginResult.
 * callback then sends that result to the matching method of a PwdLoginCallBack. createResult
 * catches every exception and returns a LoginResult instead: missing context or data, an unknown
 * action, or any exception all give CODE_SDK_FAILED. On success it also stores the auto-login
 * session key under the given key type.
 */
package com.jaltelio.QDLoginSDK.android.business.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDLoginSDK.android.OpenAPI;
import com.jaltelio.QDLoginSDK.android.callback.impl.PwdLoginCallBack;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;

import org.json.JSONObject;
import com.jaltelio.QDLoginSDK.util.StatusCode;

/**
 * 结果处理器，主要是结合回调接口和数据存储
 */
public class ResultHandler {

    // 日志标志
    private static final String TAG = "ResultHandler";

    private static final String URL_1012030_DEFAULT = "QDReader://app.example/AcsLogin1012030.htm";

    /**
     * 生成结果
     * 
     * @param ctx
     * @param sessionKeyType
     * @param data
     * @return
     */
    public static LoginResult createResult(Context ctx, String sessionKeyType,
	    JSONObject data) {
	LoginResult result = null;
	try {
	    if (ctx == null || data == null) {
		// 参数为空
		result = new LoginResult(StatusCode.CODE_SDK_FAILED);
	    }
	    else {
		// 保存appId
		StorageUtil.saveAppId(ctx, data.optString("appId"));
		// 保存areaId
		StorageUtil.saveAreaId(ctx, data.optString("areaId"));
		// 开始处理结果
		int action = data.optInt("nextAction");
		// The ids above are saved before nextAction is examined, so they are kept even for an
		// unknown action. A missing nextAction reads as 0 through optInt and is treated as
		// success.
		switch (action) {
		case 0:
		    // 成功
		    if (data.has("isFirstRegister")) {
			StorageUtil.saveRegistState(ctx,
				data.optString("isFirstRegister"));
		    }
		    // 保存自动登录的sessionKey
		    StorageUtil.saveAutoLoginSessionKey(ctx, sessionKeyType,
			    data.optString("autoLoginSessionKey"));
		    // Success uses code 0 directly; the key saved just above is whatever
		    // autoLoginSessionKey holds, or an empty string if it is absent.
		    result = new LoginResult(0, data);
		    break;
		case 8:
		    // 图片验证码
		    result = new LoginResult(StatusCode.CODE_LOGIN_NEED_IMAGE_CHECK_CODE, data);
		    break;
		case 9:
		    // 手机验证码
		    result = new LoginResult(StatusCode.CODE_LOGIN_NEED_PHONE_CHECK_CODE, data);
		    break;
		case 13:
		    // 实体设备
		    result = new LoginResult(StatusCode.CODE_LOGIN_NEED_EKEY, data);
		    break;
		case 18:
		    // 电子卡
		    result = new LoginResult(StatusCode.CODE_LOGIN_NEED_ECARD, data);
		    break;
		default:
		    // 未知的操作
		    result = new LoginResult(StatusCode.CODE_SDK_FAILED);
		    break;
		}
	    }
	} catch (Exception e) {
	    LogUtil.e(TAG, "handler result error:", e);
	    result = new LoginResult(StatusCode.CODE_SDK_FAILED);
	}

	return result;
    }

    /**
     * 回调处理
     * 
     * @param ctx
     * @param cb
     * @param result
     */
    public static void callback(Context ctx, PwdLoginCallBack cb,
	    LoginResult result) {
	// An account or password error never reaches the callback; instead it starts a view intent on
	// the fixed URL through ctx, so ctx must not be null here.
	if (result != null && result.code == StatusCode.CODE_LOGIN_ACCOUNT_PWD_ERROR) {
	    // 配置的链接
	    Intent i = new Intent();
	    i.setData(Uri
		    .parse(URL_1012030_DEFAULT));
	    ctx.startActivity(i);
	}
	else if (cb != null) {
	    if (result == null) {
		cb.callback(StatusCode.CODE_SDK_FAILED, OpenAPI.getStatusText(StatusCode.CODE_SDK_FAILED), null,
			null, null);
	    }
	    else {
		// A blank message is filled from the status table before dispatch, so callers get text
		// even when the result was built without a message.
		if (StringUtil.isBlank(result.message)) {
		    // 没有消息的取一下msg
		    result.message = OpenAPI.getStatusText(result.code);
		}
		if (result.code == 0) {
		    // 成功
		    cb.callback(result.code, result.message,
			    result.ticket, result.userId,
			    result.tgt);
		}
		else if (result.code == 1) {
		    // 同样视为成功
		    cb.callback(result.code, result.message,
			    result.ticket, result.userId,
			    result.tgt);
		}
		else if (result.code == StatusCode.CODE_LOGIN_NEED_IMAGE_CHECK_CODE) {
		    // 图片验证码
		    cb.imageVerifyCodeCallBack(result.code, result.message,
			    result.guid, result.checkCodeUrl);
		}
		else if (result.code == StatusCode.CODE_LOGIN_NEED_PHONE_CHECK_CODE) {
		    // 手机验证码
		    cb.phoneVerifyCodeCallBack(result.code, result.message);
		}
		else if (result.code == StatusCode.CODE_LOGIN_NEED_EKEY) {
		    // 实体设备
		    if (result.deviceType == 3
			    && result.deviceDisplayType.equalsIgnoreCase("A8")) {
			// deviceType 3 with display type A8 maps to the A8 code, and every other device gets
			// the A6 code; both replace the message with the table text for the new code.
			cb.eKeyCallBack(StatusCode.CODE_LOGIN_NEED_EKEY_A8,
				OpenAPI.getStatusText(StatusCode.CODE_LOGIN_NEED_EKEY_A8), result.guid,
				result.challenge);
		    }
		    else {
			cb.eKeyCallBack(StatusCode.CODE_LOGIN_NEED_EKEY_A6,
				OpenAPI.getStatusText(StatusCode.CODE_LOGIN_NEED_EKEY_A6), result.guid,
				result.challenge);
		    }
		}
		else if (result.code == StatusCode.CODE_LOGIN_NEED_ECARD) {
		    // 电子卡
		    String nameType[] = StringUtil.split(result.challenge, "|");
		    // challenge is split on the pipe character, and the parts become the array passed to
		    // the card callback.
		    cb.eCardCallBack(result.code, result.message, result.guid,
			    nameType);
		}
		else {
		    // Any other code, failures included, goes to the plain callback with no ticket, user
		    // id or tgt.
		    cb.callback(result.code, result.message, null, null, null);
		}
	    }
	}
    }

}
