/*
 * Resends the phone check code for the cached user id, reusing the cached session key when one
 * exists. It stores the session key returned by the server. The task's string result is the new
 * key, or an empty string on failure. onPostExecute writes that result back to
 * cache_phoneCheckCodeSessionKey.
 */
package com.jaltelio.QDLoginSDK.android.business.login.pwd;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpClientUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhoneVerifyCodeTask extends AsyncTask<String,String,String>{
	
	
	private static final String TAG = "sendPhoneVerifyCode";

	private Context ctx;

	public SendPhoneVerifyCodeTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(String... params) {
		
		String userId;
		String sessionKey;
		
		try{
			
			userId= StorageUtil.getData(ctx, "cache_inputUserId");
			sessionKey=StorageUtil.getData(ctx, "cache_phoneCheckCodeSessionKey");
				
			// Without a cached user id, no request is made.
			if(StringUtil.isBlank(userId)){
				return "";
			}
			
			StringBuffer _params=new StringBuffer();
			_params.append("frameType=4&");
			_params.append("endpointOS=4&");
			_params.append("inputUserId="+userId+"&");
			// The session key parameter is left out when none is cached, so the request carries
			// only inputUserId and type=3 after the common fields.
			if(!StringUtil.isBlank(sessionKey)){
				_params.append("checkCodeSessionKey="+sessionKey+"&");
			}
			_params.append("type=3");
			
			HttpResult result=HttpClientUtil.callServer(ctx, "/Authen/sendPhoneCheckCodeNew.ashx", _params.toString());
		
			if(!result.checkSuccess()){
				return "";
			}else{
				JSONObject resp= new JSONObject(result.getResp());
				int return_code=resp.optInt("return_code");
				
				if(return_code==0){
					JSONObject _data=resp.optJSONObject("data");
					String sessionKeyResult=_data.optString("checkCodeSessionKey");
					StorageUtil.saveData(ctx, "cache_phoneCheckCodeSessionKey",sessionKeyResult, false);
					return sessionKeyResult;
				}else{
					return "";
				}
				
			}
		}catch(JSONException e){
			e.printStackTrace();
			LogUtil.e(TAG, "send PhoneVerifyCode error: ",e);
		}
		
		return "";
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on every outcome. A failed resend replaces any stored key with the empty result,
		// and a success writes the same key a second time.
		StorageUtil.saveData(ctx, "cache_phoneCheckCodeSessionKey", result, false);
	}
	

}
