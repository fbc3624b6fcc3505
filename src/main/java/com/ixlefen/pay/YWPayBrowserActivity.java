/*
 * In-app browser for payments that must be completed on a web page. onCreate loads the URL from
 * the Url extra into a WebView with JavaScript enabled. A progress bar follows page loading, the
 * refresh button reloads the page, and the back button finishes with RESULT_CANCELED. Page scripts
 * can call JSAction.exit to finish with RESULT_OK instead.
 */
package com.ixlefen.pay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.utils.LogUtil;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class YWPayBrowserActivity extends YWPayBaseActivity implements View.OnClickListener{

    private ImageView mBtnBack;
    private ImageView mBtnRefresh;
    private ProgressBar mProgress;
    private WebView mWebView;

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mBtnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webView);

        mBtnBack.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);

        mProgress.setMax(100);
        // The bar stays hidden until the first progress callback below 100 arrives.
        mProgress.setVisibility(View.GONE);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress != null) {
                    mProgress.setProgress(newProgress);
                    // Progress runs from 0 to 100, so the bar is shown while loading and hidden
                    // once the page completes. For example, it is visible at 40 and gone at 100.
                    if (newProgress >= 100) {
                        mProgress.setVisibility(View.GONE);
                    } else {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("onPageStarted url:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded into this same WebView, which keeps navigation
                // inside this activity.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The interface is registered under the name JSAction, so page scripts reach exit through
        // a global JSAction object. The @JavascriptInterface annotation on exit is what exposes it
        // to scripts on API 17 and above.
        mWebView.addJavascriptInterface(new JSAction(), "JSAction");

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack){
            // RESULT_CANCELED marks a dismissal by the user and sets it apart from the page-driven
            // exit, which returns RESULT_OK.
            setResult(RESULT_CANCELED);
            finish();
        }else if (id == R.id.btnRefresh){
            if (mWebView != null){
                mWebView.reload();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yw_pay_browser_layout);

        initView();

        String url = getIntent().getStringExtra("Url");
        LogUtil.e("openUrl url:" + url);
        mWebView.loadUrl(url);
    }

    // This is an inner class so that exit can call the activity's setResult and finish directly.
    public class JSAction {
        @JavascriptInterface
        public void exit(){
            setResult(RESULT_OK);
            finish();
        }
    }
}
