/*
 * Runs either a password-style login through PwdLoginService or an auto login through
 * AutoLoginService on a background task, and reports the result to a PwdLoginCallBack. The
 * constructor used decides which service runs. ServiceTaskControl is checked before the work and
 * reset after it.
 */
package com.jaltelio.QDLoginSDK.android.business.login.pwd;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.OpenAPI;
import com.jaltelio.QDLoginSDK.android.business.ServiceTaskControl;
import com.jaltelio.QDLoginSDK.android.business.login.LoginResult;
import com.jaltelio.QDLoginSDK.android.business.login.ResultHandler;
import com.jaltelio.QDLoginSDK.android.business.login.auto.AutoLoginService;
import com.jaltelio.QDLoginSDK.android.callback.impl.PwdLoginCallBack;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.SDKTask;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class PwdLoginTask extends SDKTask<LoginResult> {
	
	private static final String TAG = "PwdLoginTask";
	
	/**
	 * PT_TYPE or AUTO_TYPE, set by the constructor; only the matching service field is assigned.
	 */
	private int serviceType=0;

	private Context ctx;

	private PwdLoginService ptService;
	
	private AutoLoginService autoService;

	private PwdLoginCallBack callback;
	
	private static final int PT_TYPE = 0;
	
	private static final int AUTO_TYPE = 1;
	

	// 用户名、密码登录
	public PwdLoginTask(Context ctx, PwdLoginCallBack callback,
			PwdLoginService service) {
		super(ctx);
		this.serviceType=PT_TYPE;
		this.ctx = ctx;
		this.callback = callback;
		this.ptService = service;
	}

	// 自动登录
	public PwdLoginTask(Context ctx, PwdLoginCallBack callback,
			AutoLoginService service) {
		super(ctx);
		this.serviceType=AUTO_TYPE;
		this.ctx = ctx;
		this.callback = callback;
		this.autoService = service;
	}

	@Override
	protected LoginResult doInBackground() {
		LoginResult loginResult = null;
		
		// When the check refuses, no service runs and the caller receives
		// CODE_SDK_EXIST_SERVICE_RUNNING.
		if(!ServiceTaskControl.checkCanExec()){
			return new LoginResult(StatusCode.CODE_SDK_EXIST_SERVICE_RUNNING);
		}
		
		if(serviceType==PT_TYPE){
			loginResult=ptService.run();
		}else if(serviceType==AUTO_TYPE){
			loginResult=autoService.run();
		}else{
			loginResult = new LoginResult(StatusCode.CODE_SDK_FAILED);
		}
		
		return loginResult;
		
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		super.onPostExecute(result);
		// The reset runs on every completion, before the callback, whatever the result.
		ServiceTaskControl.resetNoRunning();
		try {
			ResultHandler.callback(ctx, callback, result);
		} catch (Exception e) {
			LogUtil.e(TAG, "用户名密码登录异常：", e);
			callback.callback(StatusCode.CODE_SDK_FAILED,OpenAPI.getStatusText(StatusCode.CODE_SDK_FAILED),null,null,null);
		}
	}
}
