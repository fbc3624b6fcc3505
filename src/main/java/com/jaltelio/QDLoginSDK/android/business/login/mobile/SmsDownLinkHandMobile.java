/*
 * Asks the server to text a check code to a phone number, in the background, and delivers the
 * reply data as a LoginResult to a PwdLoginCallBack. The number is cached under cache_inputUserId
 * before the request. That is the key SendPhoneVerifyCodeTask reads when it resends a code.
 */
package com.jaltelio.QDLoginSDK.android.business.login.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDLoginSDK.android.business.login.LoginResult;
import com.jaltelio.QDLoginSDK.android.business.login.ResultHandler;
import com.jaltelio.QDLoginSDK.android.callback.impl.PwdLoginCallBack;
import com.jaltelio.QDLoginSDK.util.SDKTask;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpClientUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;
import com.jaltelio.QDLoginSDK.util.StatusCode;

/**
 * 
 * 手机短信登录
 * 
 *
 */
public class SmsDownLinkHandMobile  extends SDKTask<LoginResult>{
	
	private PwdLoginCallBack mCallback;
	
	private Context mContext;
	
	private String mPhoneNum;
	
	public SmsDownLinkHandMobile(String phoneNum,Context context,PwdLoginCallBack lCallBack){
		super(context);
		this.mHandler = new Handler(Looper.getMainLooper());
	    this.mCallback = lCallBack;
	    this.mContext = context;
	    this.mPhoneNum=phoneNum;
	}

	public SmsDownLinkHandMobile(Context context) {
		super(context);
	}


	@Override
	protected LoginResult doInBackground() {
		
		LoginResult _result=null;
		
		int inputType = 0;
		//国外的手机号
		if(mPhoneNum.contains("-")){
			inputType=1;
		}
		
		String _params="frameType=4&endpointOS=4"
					+"&inputUserId="+mPhoneNum
					+"&type=3"
					+"&isNeedRegister=1"
					+"&isAbroadPhone="+inputType;
	
		// Saved before the request, so it holds the last number submitted even when the send
		// fails.
		StorageUtil.saveData(mContext, "cache_inputUserId", mPhoneNum, false);
	
		try{

			HttpResult result=HttpClientUtil.callServer(mContext, "/Authen/sendPhoneCheckCodeNew.ashx", _params);
			
			JSONObject resp=new JSONObject(result.getResp());
			
			int return_code=resp.optInt("return_code", -1);
			
			// Every non-zero outcome, including a transport failure, becomes CODE_SDK_FAILED
			// carrying the server's return_message. Only 0 yields status 1 with the data object. A
			// body that is not JSON fails in the catch below with no message.
			if(!result.checkSuccess()){
				_result=new LoginResult(StatusCode.CODE_SDK_FAILED,resp.optString("return_message"));
			}else if(return_code==-1){
				_result=new LoginResult(StatusCode.CODE_SDK_FAILED,resp.optString("return_message"));
			}else if(return_code==0){
				JSONObject _data=resp.optJSONObject("data");
				_result=new LoginResult(1,"", _data,true);
			}else{
				return new LoginResult(StatusCode.CODE_SDK_FAILED,resp.optString("return_message"));
			}
			
			
		}catch (JSONException e) {
			e.printStackTrace();
			_result=new LoginResult(StatusCode.CODE_SDK_FAILED);
		}
		
		return _result;
	
	}
	
	@Override
	protected void onPostExecute(LoginResult result) {
		super.onPostExecute(result);
		if (result != null) {
			ResultHandler.callback(mContext, mCallback, result);
		}
	}

}
