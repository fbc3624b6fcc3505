/*
 * Submits an SMS check code, with the session key from the send step, to the phone check-code
 * login endpoint on a background task. The resulting LoginResult goes to the caller's
 * PwdLoginCallBack. The four-argument constructor reads the cached auto-login settings once, so
 * the request carries the values stored at construction time.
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
 * 手机动态码登录
 * 
 *
 */
public class SmsDownLinkCheckCode extends SDKTask<LoginResult>{
	
	private PwdLoginCallBack mCallback;
	/*上下文*/
	private Context mContext;
	/*token*/
	private String mCheckCodeSessionKey;
	/*验证码*/
	private String mPhoneCode;
	/*自动登录标志*/
	private int autoLoginFlag=0;
	/*免登录天数*/
	private int autoLoginKeepTime=0;
	
	
	
	public SmsDownLinkCheckCode(Context context) {
		super(context);
	}


	public SmsDownLinkCheckCode(String checkCodeSessionKey,String phoneCode,Context context, PwdLoginCallBack lCallBack) {
		super(context);
		this.mHandler = new Handler(Looper.getMainLooper());
	    this.mCallback = lCallBack;
	    this.mContext = context;
	    this.mCheckCodeSessionKey=checkCodeSessionKey;
	    this.mPhoneCode = phoneCode;
	    getAutoData();
	}
	
	/**
	 * Any exception inside the try leaves both values at their default of 0. One thrown by the
	 * flag lookup also skips reading the keep time.
	 */
	private void getAutoData() {
		try {
			if (StorageUtil.getData(mContext, "cache_autoLoginFlag").equals("1")) {
				autoLoginFlag = 1;
			}
			String keepTime = StorageUtil.getData(mContext, "cache_autoLoginKeepTime");
			// Accepts a single digit, two digits from 00 to 29, or exactly 30. So "7" and "07"
			// both give 7, while "31" or "45" leave the value at 0.
			if (keepTime.matches("^(?:[0-9]|[0-2][0-9]?|30|)$")) {
				autoLoginKeepTime = Integer.parseInt(keepTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected LoginResult doInBackground() {
		
		LoginResult _result=null;
		
		String _params="frameType=4&endpointOS=4"
					+"&checkCodeSessionKey="+mCheckCodeSessionKey
					+"&checkCode="+mPhoneCode
					+"&autoLoginFlag="+autoLoginFlag
					+"&autoLoginKeepTime="+autoLoginKeepTime
					+"&registerSource="+StorageUtil.getSource(mContext)
					+"&registerType="+StorageUtil.getSourceType(mContext);
	
		try{
			
			HttpResult result=HttpClientUtil.callServer(mContext, "/Authen/phoneCheckCodeLogin.ashx", _params);
			
			// The body is parsed before the transport check. A body that is not JSON ends in the
			// catch below as CODE_SDK_FAILED, whatever the HTTP outcome.
			JSONObject resp=new JSONObject(result.getResp());
			int return_code=resp.optInt("return_code", -1);
			
			
			// Transport failure, a missing or -1 return_code, and positive codes all give
			// CODE_SDK_FAILED. Code 0 builds the logged-in result from data. Any other negative
			// code is passed through with the server's return_message, so -5 becomes
			// LoginResult(-5, message).
			if(!result.checkSuccess()){
				_result=new LoginResult(StatusCode.CODE_SDK_FAILED);
			}else if(return_code==-1){
				_result=new LoginResult(StatusCode.CODE_SDK_FAILED);
			}else if(return_code==0){
				JSONObject _data=resp.optJSONObject("data");
				_result = ResultHandler.createResult(mContext, "1", _data);
				
			}else if(return_code<0){
				int errorCode=return_code;
				String status_text=resp.optString("return_message");
				_result=new LoginResult(errorCode, status_text);
			}else{
				_result=new LoginResult(StatusCode.CODE_SDK_FAILED);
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
		// Only a non-null result is forwarded to the callback.
		if (result != null) {
			ResultHandler.callback(mContext, mCallback, result);
		}
	}

}
