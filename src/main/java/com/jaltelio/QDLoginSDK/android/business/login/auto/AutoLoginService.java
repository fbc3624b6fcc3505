/*
 * Performs an automatic login from a stored session key. run reads the key, posts it to the
 * autoLogin endpoint, and turns the reply into a LoginResult through ResultHandler.createResult,
 * using the stored key type. Every failure path returns a result instead of throwing: no key, an
 * HTTP failure, a non-zero return_code (which also clears the stored auto-login data), or any
 * exception.
 */
package com.jaltelio.QDLoginSDK.android.business.login.auto;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.OpenAPI;
import com.jaltelio.QDLoginSDK.android.business.login.LoginResult;
import com.jaltelio.QDLoginSDK.android.business.login.ResultHandler;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpClientUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpResult;

import org.json.JSONObject;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class AutoLoginService {

    private static final String TAG = "AutoLoginService";

    private Context ctx;

    public AutoLoginService(Context ctx) {
	this.ctx = ctx;
    }

    /**
     * 自动登录
     * 
     * @return
     */
    public LoginResult run() {
	// 先判断能不能自动登录，不能返回错误
	LoginResult result = null;
	try {
	    String key = StorageUtil.getAutoLoginSessionKey(ctx);
	    if (StringUtil.isBlank(key)) {
		// 没有自动登录数据
		result = new LoginResult(StatusCode.CODE_LOGIN_NEED_AUTO_LOGIN_SESSION_KEY);
	    }
	    else {
		StringBuffer params = new StringBuffer();
		// The key follows the fixed frame and OS parameters as is, for example
		// frameType=4&endpointOS=4&autoLoginSessionKey=abc.
		params.append("frameType=4&endpointOS=4&");
		params.append("autoLoginSessionKey=" + key);
		// 开始访问服务器
		HttpResult httpResult = HttpClientUtil.callServer(ctx,
			"/Authen/autoLogin.ashx", params.toString());
		// http请求失败
		if (!httpResult.checkSuccess()) {
		    LogUtil.e(TAG, "AutoLoginService error");
		    result = new LoginResult(httpResult.getCode());
		}
		else {
		    // 返回的数据进行处理解析
		    JSONObject obj = new JSONObject(httpResult.getResp());
		    int return_code = obj.optInt("return_code");
		    // Only an error reported by the server clears the saved key; HTTP failures and
		    // exceptions leave it in place for the next attempt.
		    if (return_code != 0) {
			// 返回有问题，清除自动登录数据
			OpenAPI.clearAutoLoginData(ctx);
			LogUtil.e(TAG, "return error");
			result = new LoginResult(return_code);
		    }
		    else {
			JSONObject data = obj.optJSONObject("data");
			// 使用上次保存的自动登录类型
			result = ResultHandler.createResult(ctx,
				StorageUtil.getAutoLoginSessionKeyType(ctx),
				data);
		    }
		}
	    }
	} catch (Exception e) {
	    LogUtil.e(TAG, "自动登录异常：", e);
	    result = new LoginResult(StatusCode.CODE_SDK_FAILED);
	}
	return result;
    }

}
