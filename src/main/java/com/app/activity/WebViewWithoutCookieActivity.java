/*
 * Shows the page named by the "WebUrl" extra in a WebView and keeps a stack of page titles so the
 * toolbar title follows back navigation. initWebView builds a map of device details (OS release,
 * device id, model, app version, network type). loadUrlWithParams appends that map to the URL as
 * query parameters and also sends it as request headers. The WebViewClient sends every link the
 * page follows back through loadUrlWithParams. TitleWebChromeClient pushes each received title
 * onto titleHistory, and both back paths pop it. A load error shows an ErrorPageHelper page whose
 * retry handler reruns initWebView once the network is available.
 */
package com.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.app.activity.base.ActivityBase;
import app.login.params.BaseApi;
import com.app.application.App;
import com.app.utils.BrightnessUtils;
import com.app.utils.NetworkUtils;
import com.app.view.ErrorPageHelper;
import com.app.view.LoadingPopupWindow;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebViewWithoutCookieActivity extends ActivityBase {
	
	private WebView webView;
	private Toolbar toolbar;
	private String url;
	private Context context;
	private LoadingPopupWindow loadingView;
	// 加载错误页面的处理方法
	private ErrorPageHelper networkErrorView;
	/**
	 * Device details that go out both as query parameters and as request headers. They are rebuilt
	 * on each initWebView call, and loadUrlWithParams also adds an empty "typeTmp" entry to them.
	 */
	private Map<String, String> headers;
	private LinearLayout integralInfoLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_normal);
		context = this;
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		try {
			url = getIntent().getStringExtra("WebUrl");
		} catch (Exception e) {
            e.printStackTrace();
		}
		
		initView();
	}
	/**
	 * Toolbar back pops one level of web history and one title; when no earlier title is left, it
	 * closes the activity.
	 */
	public void initView(){
		
		initWebView();
		
		toolbar.setLeftImageAndText(R.mipmap.top_bar_back, -1);
		toolbar.setOnLeftImageClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.goBack();
				
				// With titles [A, B], back removes B and shows A; with only [A], the activity
				// finishes instead.
				if (titleHistory.size()>1) {
					
					titleHistory.remove(titleHistory.size()-1);
					toolbar.setCenterText(titleHistory.get(titleHistory.size()-1));
					
				}else{
					finish();
				}
			}
		});
		
		// Retry path of the error page: when the helper sends a message, the error view is hidden
		// only if the network is up, and initWebView rebuilds the headers and reloads url.
		// Otherwise a toast is shown and the error view stays.
		networkErrorView = new ErrorPageHelper(this, new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					networkErrorView.hide();
					initWebView();
				} else {
					ToastHelper.showResToast(R.string.warning_network_unavailable);
				}
			}
		});

	}
	
	/**
	 * Safe to call again on retry: it looks the views up again, rebuilds headers from current
	 * device and network state, and reinstalls the clients and settings.
	 */
	public void initWebView(){
		integralInfoLayout = (LinearLayout)findViewById(R.id.ll_integral_info);
		webView = (WebView) findViewById(R.id.wv_integral);

		headers = new HashMap<String, String>();
		headers.put("platform", "android " + Build.VERSION.RELEASE);
		headers.put("deviceid", BrightnessUtils.getDeviceId((Context) this));
		headers.put("device", Build.MODEL);
		headers.put("version", BrightnessUtils.getVersionName(App.getInstance().getApplicationContext()));
		headers.put("network", NetworkUtils.getNetworkType(App.getInstance()));
		loadUrlWithParams(url, headers, BaseApi.getCookies());

		webView.setWebChromeClient(new TitleWebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

          @Override
		  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				StringBuilder urlBuffer = new StringBuilder(url);
				if (null == headers) {
					headers = new HashMap<String, String>();
					headers.put("typeTmp", "");
				} else {
					headers.put("typeTmp", "");
				}
				if (!url.contains("?")) {
					urlBuffer.append('?');
				} else {
					urlBuffer.append('&');
				}
				Iterator<String> it = headers.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = headers.get(key);
					urlBuffer.append(key).append('=').append(value).append('&');
				}
				urlBuffer.deleteCharAt(urlBuffer.length() - 1);
				return super.shouldInterceptRequest(view, urlBuffer.toString());
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrlWithParams(url, headers, BaseApi.getCookies());
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if (null != loadingView) {
					loadingView.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (networkErrorView != null) {
                    networkErrorView.hide();
                }
                // 显示error
                networkErrorView.show(webView);
                if (null != loadingView) {
					loadingView.dismiss();
				}
			}

		});
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// 设置可以支持缩放
		settings.setSupportZoom(true);
		// 设置出现缩放工具
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Every load goes to the network and skips the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
        // Mixed-content modes exist only from API 21; below that the WebView default applies.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
	}

	public void loadUrlWithParams(String url, Map<String, String> params, Map<String, String> cookies) {

		StringBuilder urlBuffer = new StringBuilder(url);
		if (null == params) {
			params = new HashMap<String, String>();
			params.put("typeTmp", "");
		} else {
			params.put("typeTmp", "");
		}
		if (!url.contains("?")) {
			urlBuffer.append('?');
		} else {
			urlBuffer.append('&');
		}
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = params.get(key);
			urlBuffer.append(key).append('=').append(value).append('&');
		}
		urlBuffer.deleteCharAt(urlBuffer.length() - 1);
		// The header map is chosen by the headers field, not by params. The cookies argument is
		// not read.
		if (null != headers) {
			webView.loadUrl(urlBuffer.toString(), headers);
		} else {
			webView.loadUrl(urlBuffer.toString());
		}

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();

				try {
					// If only one title is stored, removing it empties the list and the following
					// get throws; the catch logs it and reports it to Bugly, and the key is still
					// consumed.
					if (titleHistory.size()>0) {
						titleHistory.remove(titleHistory.size()-1);
						toolbar.setCenterText(titleHistory.get(titleHistory.size()-1));
					}
				} catch (Exception e) {
					e.printStackTrace();
                    CrashReport.postCatchedException(e);
				}
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}
 
	/**
	 * Page titles in the order they arrived, used as a stack: onReceivedTitle pushes and the back
	 * handlers pop.
	 */
	List<String> titleHistory = new ArrayList<String>(); 
	class TitleWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			toolbar.setCenterText(title);
			titleHistory.add(title);
		}
		@Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
	}
}
