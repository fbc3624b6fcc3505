/*
 * Builds a GET URL from a scheme, host, path and query string, sends it through one shared
 * OkHttpClient and wraps the outcome in an HttpResult. connect assembles the URL and a multi-line
 * log buffer. connectToServer performs the blocking call and adds progress lines to that buffer.
 * connect logs the buffer once in its finally block, whatever happened. Failures become status
 * codes in the result rather than thrown exceptions.
 */
package com.jaltelio.QDLoginSDK.util.httpclient;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.business.init.InitVar;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class HttpClientTools
{
	private final static String TAG = "HttpClientTools";
	private String host = null;
	private Context ctx = null;
	/**
	 * Static, so a constructor call with a non-blank encoding changes it for every instance.
	 */
	public static String encoding ="GB2312";
	private boolean isHttps = false;
	/**
	 * Shared by all instances so OkHttp can pool connections and threads across requests.
	 */
	public static OkHttpClient HttpClient = new OkHttpClient();

	private String httpPrefix() {
		return isHttps ? "https://":"http://";
	}
	public HttpClientTools(Context ctx,String host,String encoding,boolean isHttps)
	{
		this.ctx     = ctx;
		if(!StringUtil.isBlank(encoding)){
			this.encoding = encoding;
		}
		if(host.startsWith("http://")){
			this.host = host.substring(7);
		}else{
		this.host    = host;
		}
		this.isHttps = isHttps;
	}






	/**
	 * 服务器访问
	 * @param wSvr
	 * @param data
	 * @return
	 */
	public HttpResult connect(String wSvr,String data)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\n\t\t\t\t\t");
		String wUrl = httpPrefix()+host+wSvr+"?"+data;
		sb.append("URL:" + wUrl + "").append("\n\t\t\t\t\t");
		sb.append("encoding "+encoding).append("\n\t\t\t\t\t");

		HttpResult result = null;
		try {
			result =connectToServer(ctx, wUrl,sb);
			sb.append("code=" + result.getCode() + ",http_response = " + result.getResp() + " ").append("\n\t\t\t\t\t");
		}catch (Exception e) {
			sb.append("error: " + e.getMessage()).append("\n\t\t\t\t\t");
			// Any exception becomes an HttpResult, so callers get a status code instead of a
			// throw.
			result = new HttpResult(StatusCode.CODE_NET_HTTP_EXCEPTION,e.getMessage());
		} finally {
			LogUtil.i(TAG, sb.toString());

		}
		return result;

	}

	/**
	 * 服务器请求
	 * @param ctx
	 * @param url
	 * @param sb
	 * @return
	 */
	private HttpResult connectToServer(Context ctx,String url,StringBuilder sb) {
		int responseCode = -1;
		Response response = null;
		try{
			sb.append("当前接入方式为:").append("\n\t\t\t\t\t");
			sb.append("网络连接中...").append("\n\t\t\t\t\t");
			Request.Builder request =new Request.Builder();
			request.url(url);
			// Sends the configured service URL as the Referer header.
			request.addHeader("Referer", InitVar.getServiceUrl());
			// execute() blocks until the response arrives, so on Android this must not run on the
			// main thread.
			response = HttpClient.newCall(request.build()).execute();
			responseCode = response.code();
			sb.append("HTTP Code :"+responseCode).append("\n\t\t\t\t\t");
			if(responseCode==200){
				sb.append("数据接收完毕").append("\n\t\t\t\t\t");
				// Code 0 marks success; the body is read into a string before the finally block
				// closes it.
				return new HttpResult(0,response.body().string());
			}else{
				sb.append("访问失败").append("\n\t\t\t\t\t");
				// The message combines code and body, e.g. a 404 with body "x" gives
				// "http_code_404_resp_x".
				return new HttpResult(StatusCode.CODE_NET_HTTP_CODE_ERROR,"http_code_" + responseCode + "_resp_" + response.body().string());
			}
		}catch(IOException e){
			e.printStackTrace();
			sb.append("联网发生异常").append("\n\t\t\t\t\t");
			return new HttpResult(StatusCode.CODE_NET_HTTP_SOCKET_FAIL,e.getMessage()); 
		}catch (Exception e) {
			e.printStackTrace();
			sb.append("发生异常").append("\n\t\t\t\t\t");
			return new HttpResult(StatusCode.CODE_NET_HTTP_EXCEPTION,e.getMessage());
		}finally{
			if(response!=null){
				try {
					// Closing the body returns the connection to the pool; errors while closing
					// are ignored.
					response.body().close();
				} catch (Exception e2) {
				}
			}
		}
	}

}
