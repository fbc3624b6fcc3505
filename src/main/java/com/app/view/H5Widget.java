/*
 * Wraps a WebView that stays invisible until a page finishes loading. init inflates the layout
 * into this widget and calls initWebView, then a layout listener starts a background task that
 * polls pageLoaded, which the chrome client sets at 100% progress, and shows the WebView on the UI
 * thread. Navigation is intercepted: income-info links open another activity, and other URLs load
 * in place, with the stored headers when the URL's host matches headerHost. Received titles go
 * into title, and each finished URL goes to the URL change callback.
 */
package com.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.app.activity.WebViewWithoutCookieActivity;
import com.app.commponent.HttpTool;
import com.app.commponent.ResultCallback;
import com.ixlefen.authorapp.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class H5Widget extends LinearLayout {
	private WebView webView;
	private ViewGroup rootView;
	private Context context;
	private String title;
	/**
	 * Atomic because the chrome client sets it on the UI thread while the wait task reads it on a
	 * pool thread; nothing resets it, so after the first full load each later wait ends after one
	 * 400 ms sleep.
	 */
	private AtomicBoolean pageLoaded = new AtomicBoolean(false);
	private ResultCallback<String> urlChangeCallback;
	private Map<String,String> requestHeaders;
	private String headerHost;
	
	public H5Widget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public H5Widget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public void init(){
		
		// Inflating with this as the attached root returns this widget, so rootView is the widget
		// itself and the WebView is looked up among its new children.
		rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_header, this);
		
		initWebView();
		webView.setVisibility(View.INVISIBLE);
		// Fires after every layout pass; once the widget has a nonzero size, each pass starts
		// another wait task, and each task ends by making the WebView visible.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				
				try {
					
					if(rootView.getWidth() > 0 && rootView.getHeight() > 0){
						
						new AsyncTask(){

							@Override
							protected Object doInBackground(Object[] params) {

								return waitForPage((Void[])params);
							}
							
							@Override
							protected void onPostExecute(Object result) {

								showWebView((String)result);
							}
							
							protected String waitForPage(Void... params) {
								
								try {
									
									// Polls every 400 ms, then sleeps 400 ms more; an interrupt
									// ends the wait early and the WebView is still shown, because
									// the exception is swallowed.
									while(!pageLoaded.get()){
										
										Thread.sleep(400);
									}
									
									Thread.sleep(400);
									
								} catch (Exception e) {
								}
								
								return "";
							}
							
							protected void showWebView(String result) {
								super.onPostExecute(result);
								
								webView.setVisibility(View.VISIBLE);
							}
							
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}
					
				} catch (Exception e) {
				}
				
				
			}
		});
	}
	
	public void setRequestHeader(Map<String,String> headers){
		this.requestHeaders = headers;
	}

	/**
	 * The header host is taken from the page showing at the first check; a later URL gets the
	 * headers only if its host equals that host ignoring case, and a URL with no host never does.
	 */
	private boolean isHeaderHost(WebView view, String url){
		if(headerHost == null){
			headerHost = hostOf(view.getUrl());
		}
		String host = hostOf(url);
		return host != null && host.equalsIgnoreCase(headerHost);
	}

	private static String hostOf(String url){
		if(url == null){
			return null;
		}
		return Uri.parse(url).getHost();
	}
	
	public void setUserAgentString(String userAgentString){
		webView.getSettings().setUserAgentString(userAgentString);
	}
	
	public String getUrl(){
		
		return webView.getUrl();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setChangeUrlCallBack(ResultCallback<String> urlChangeCallBack){
		this.urlChangeCallback = urlChangeCallBack;
	}
	
	public void initWebView(){
		

		webView = (WebView)rootView.findViewById(R.id.h5_widget_webView);
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				if(newProgress == 100){
					pageLoaded.set(true);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				
				super.onReceivedTitle(view, title);
				setTitle(title);
			}
			
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing INCOMEINFO, in any letter case, opens WebViewWithoutCookieActivity with
				// the INCOME_INFO URL instead of loading here.
				if (url.toUpperCase().indexOf("INCOMEINFO") > -1) {
					Intent intent = new Intent(context,
							WebViewWithoutCookieActivity.class);
					intent.putExtra("WebUrl",
							HttpTool.Url.INCOME_INFO.toString());
					context.startActivity(intent);
				} else{
					
					if(requestHeaders != null && isHeaderHost(view, url))
					{
						view.loadUrl(url, requestHeaders);
					}
					else
					{
						view.loadUrl(url);	
					}
				}

				// Returning true tells the WebView this method handled the navigation, so the
				// loadUrl calls above are the only loads performed.
				return true;
			}

			public void onPageStarted(WebView view, String url,
									  android.graphics.Bitmap favicon) {
			}

			;

			public void onPageFinished(WebView view, String url) {
				// Injects script that passes the document's html innerHTML, wrapped in head tags,
				// to window.local_obj.showSource; it runs before the URL callback.
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

				if(urlChangeCallback != null){
					urlChangeCallback.onResult(url);
				}
			}

			;

			public void onReceivedError(WebView view, int code,
										String description, String failingUrl) {
			}

			;

		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Prefers cached copies whatever their expiry, but clearCache(true) just below empties the
		// cache, disk files included, so nothing cached earlier is reused.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webView.clearCache(true);
		webView.clearHistory(); // 清除历史记录
		webView.clearFormData(); // 清除自动完成填充的表单数据
		// CookieManager is process-wide, so this clears cookies for every WebView in the app, not
		// just this one.
		CookieManager.getInstance().removeAllCookie();

	}

	
}
