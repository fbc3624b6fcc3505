/*
 * Builds and sends one of four login requests: static username and password, dynamic password,
 * image check code, or phone check code. It turns the server's JSON reply into a LoginResult. The
 * constructor chosen fixes serviceStatus, which selects both the endpoint in urls and the
 * parameter layout in getReqParams. run is the public entry; it converts any Exception from the
 * request or parsing into CODE_SDK_FAILED. PwdLoginTask calls it from its background work.
 */
package com.jaltelio.QDLoginSDK.android.business.login.pwd;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.business.login.LoginResult;
import com.jaltelio.QDLoginSDK.android.business.login.ResultHandler;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpClientUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpResult;

import java.net.URLEncoder;

import org.json.JSONObject;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class PwdLoginService {
	
	private static final String TAG = "PwdLoginService";
	
	/*普通登录*/
	private static final int PWD_STATIC_LOGIN=0;
	/*动态登录*/
	private static final int PWD_EKAY_ECARD=1;
	/*图片验证码登录*/
	private static final int PWD_IMAGE_CHECK=2;
	/*手机动态码登录*/
	private static final int PWD_PHONE_CHECK=3;
		
	/**
	 * Set once by the constructor to one of the four PWD_ constants, 0 to 3.
	 */
	private int serviceStatus;
	
	private Context ctx;
	
	private String guid;
	
	private String inputUserId;
	
	private String password;
	
	private String checkCodeSessionKey;
	
	private int loginType;
	
	private int autoLoginFlag;
	
	private int autoLoginKeepTime;
	
	/*url地址  静态登录，动态密码登录，图片验证码登录，手机验证码登录*/
	private String[] urls = {"/Authen/staticLogin.ashx", "/Authen/dynamicLogin.ashx","/Authen/checkCodeLogin.ashx","/Authen/phoneCheckCodeLogin.ashx"};
	
	/**
	 * 静态用户登录
	 * 提供用户名 密码
	 * @param ctx
	 * @param inputUserId
	 * @param password
	 */
	public PwdLoginService(Context ctx,String inputUserId,String password,boolean autoLogin,int autoLoginKeepTime){
		this.serviceStatus=PWD_STATIC_LOGIN;
		this.ctx=ctx;
		this.inputUserId=inputUserId;
		this.password=password;
		this.autoLoginFlag = autoLogin ? 1 : 0;
		this.autoLoginKeepTime=autoLoginKeepTime;
		// Cached under cache_inputUserId, the same key the SMS send tasks use, so a later code
		// resend targets this id.
		StorageUtil.saveData(ctx, "cache_inputUserId", inputUserId, false);
		
		
	}

	/**
	 * 动态密码登录
	 * 提供GUID 密码
	 * @param ctx
	 * @param guid
	 * @param password
	 * @param single
	 */
	public PwdLoginService(Context ctx,String guid,String password,boolean single){
		this.serviceStatus=PWD_EKAY_ECARD;
		this.ctx=ctx;
		this.guid=guid;
		this.password=password;
		this.loginType = single ? 1 : 2;		
	}
	
	/**
	 * 图片验证码登录
	 * @param ctx
	 * @param guid
	 * @param password
	 */
	public PwdLoginService(Context ctx,String guid,String password){
		this.serviceStatus=PWD_IMAGE_CHECK;
		this.ctx=ctx;
		this.guid=guid;
		this.password=password;
	}
	
	/**
	 * 手机验证码登录
	 * 提供sessionKey 验证码
	 * @param ctx
	 * @param checkCodeSessionKey
	 * @param checkCode
	 */
	public PwdLoginService(Context ctx,String checkCodeSessionKey,String checkCode,int isAutoLogin,int autoLoginKeepTime){
		this.ctx=ctx;
		this.serviceStatus=PWD_PHONE_CHECK;
		this.checkCodeSessionKey=checkCodeSessionKey;
		// The check code is stored in password, so getReqParams URL-encodes it the same way as a
		// password.
		this.password=checkCode;
		this.autoLoginFlag=isAutoLogin;
		this.autoLoginKeepTime=autoLoginKeepTime;
		
	}
	
	
	public LoginResult run(){
		LoginResult result = null;
		
		try {
			
			result = callService();
			
		} catch (Exception e) {
			LogUtil.e(TAG, "用户名密码登录异常：", e);
			result = new LoginResult(StatusCode.CODE_SDK_FAILED);
		}
		
		return result;
	}
	
	/**
	 * A transport failure returns the HttpResult's own code. Otherwise return_code decides.
	 * Because optInt defaults to 0 here, a reply without return_code takes the success path and
	 * builds the result from data.
	 */
	private LoginResult callService(){
		LoginResult _result=null;
		
		// 请求参数
		String path=urls[serviceStatus];
		String params = getReqParams();
		
		LogUtil.i(TAG, "path:"+path);
		// 日志中隐藏密码和验证码
		LogUtil.i(TAG, "params:"+params.replaceAll("(password|checkCode)=[^&]*", "$1=***"));
		HttpResult result = HttpClientUtil.callServer(ctx, path, params);
		
		if (!result.checkSuccess()) { // 网络问题
			LogUtil.e(TAG, "PwdLoginService handler result error");
			_result = new LoginResult(result.getCode());
		}else{
	
			try{
				JSONObject resp=new JSONObject(result.getResp());
				int return_code=resp.optInt("return_code");
				String status_text=resp.optString("return_message");
				// 处理结果
				
				if (return_code != 0) {
					LogUtil.e(TAG, "return error");
					_result=new LoginResult(return_code,status_text);
				}else{
					JSONObject _data=resp.optJSONObject("data");
					_result= ResultHandler.createResult(ctx, "0", _data);
				}
				
			}catch(Exception e){
				LogUtil.e(TAG, "PwdLoginService handler result error:",e);
				_result=new LoginResult(StatusCode.CODE_SDK_FAILED);
			}
			
		}
		
		return _result;
	}
	
	/**
	 * The output starts with frameType=4&endpointOS=4&. inputUserId, password and check code are
	 * URL-encoded, while guid and checkCodeSessionKey are appended as stored.
	 */
	private String getReqParams(){
		StringBuffer params = new StringBuffer("");
		params.append("frameType=4&");
		params.append("endpointOS=4&");
		
		switch (this.serviceStatus) {
		case PWD_STATIC_LOGIN:
			params.append(String.format("inputUserId=%1$s&password=%2$s&autoLoginFlag=%3$s&autoLoginKeepTime=%4$s",
				URLEncoder.encode(this.inputUserId),URLEncoder.encode(this.password),
				this.autoLoginFlag, this.autoLoginKeepTime));
			break;
		case PWD_EKAY_ECARD:
			params.append(String.format("guid=%1$s&password=%2$s&loginType=%3$s",
					this.guid, URLEncoder.encode(this.password), this.loginType));
			break;
		case PWD_IMAGE_CHECK:
			params.append(String.format("guid=%1$s&password=%2$s",this.guid, URLEncoder.encode(this.password)));
			break;
		case PWD_PHONE_CHECK:
			params.append(String.format("checkCodeSessionKey=%1$s&checkCode=%2$s"
					+"&autoLoginFlag=%3$s&autoLoginKeepTime=%4$s"
					+"&registerSource=%5$s&registerType=%6$s",this.checkCodeSessionKey,
					URLEncoder.encode(this.password),this.autoLoginFlag, this.autoLoginKeepTime, 
					StorageUtil.getSource(ctx),StorageUtil.getSourceType(ctx)));
			break;
		}
		
		return params.toString();
	}
	
}
