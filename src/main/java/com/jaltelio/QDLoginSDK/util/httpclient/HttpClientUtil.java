/*
 * Checks that the device has a network, adds the SDK's fixed query parameters to the caller's data
 * and sends the request through a new HttpClientTools. The shorter overloads fill in GB2312 as the
 * encoding. The three-argument overload also fills in Consts.HOST over HTTPS. When there is no
 * network, a status code is returned and no request is made.
 */
package com.jaltelio.QDLoginSDK.util.httpclient;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.business.init.InitVar;
import com.jaltelio.QDLoginSDK.util.Consts;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.MobileNetworkUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;

import java.net.URLEncoder;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class HttpClientUtil {
	private final static String TAG = "HttpClientUtil";
	
	public static HttpResult callServer(Context ctx, String wSvr,String data) {
		return callServer(ctx,Consts.HOST,wSvr,data,"GB2312",true);
	}
	
	public static HttpResult callServer(Context ctx,String host, String wSvr,String data,boolean isHttps) {
		return callServer(ctx,host,wSvr,data,"GB2312",isHttps);
	}
	/**
	 * 服务器访问
	 * @param wSvr
	 * @param data
	 * @return
	 */
	public static HttpResult callServer(Context ctx,String host, String wSvr,String data,String encoding,boolean isHttps) {
		HttpResult resp = null;
		//网络状态判断
		
		if(StringUtil.isBlank(MobileNetworkUtil.getNetworkType(ctx))){//无网络
			// With no network type, airplane mode is reported apart from a plain lack of network.
			if(MobileNetworkUtil.isAirplaneModeOn(ctx)){//飞行模式
				return new HttpResult(StatusCode.CODE_NET_HTTP_AIRPLANE_MODE);
			}else{
				return new HttpResult(StatusCode.CODE_NET_NO_NET); 
			}
		}else{
			//data
			if(StringUtil.isNull(data)){
				data = "";
			}
			// Each parameter starts with '&', so data "a=1" becomes "a=1&appid=..." and null data
			// gives a query starting with '&'.
			data+="&appid=";
			data+=InitVar.getAppId();
			
			data+="&areaid=";
			data+=InitVar.getAreaId();
			
			data+="&format=json";
			
			// Only the service URL is URL-encoded; the other values go in raw. The one-argument
			// encode uses the platform default charset.
			data+="&serviceUrl=" + URLEncoder.encode(InitVar.getServiceUrl());
			
			data+="&imei=";
			data+=InitVar.getImei();
			
			HttpClientTools cnn = new HttpClientTools(ctx,host,encoding,isHttps);
			resp = cnn.connect(wSvr,data);
			// A null result is still turned into an exception status so the method never returns
			// null.
			if(resp==null){
				resp = new HttpResult(StatusCode.CODE_NET_HTTP_EXCEPTION,"resp null");
			}else{
				LogUtil.i(TAG,"HOST["+host+"]"+"PATH["+wSvr+"]"+"REQ["+data+"] return["+resp+"]");
			}
			return resp;
		}
	}
}
