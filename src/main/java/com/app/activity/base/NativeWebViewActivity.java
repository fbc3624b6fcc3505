/*
 * Shows the page named by the "url" intent extra in a WebView that onCreate builds in code and
 * places inside a container layout. onCreate binds the toolbar back button, creates and attaches
 * the WebView, starts the load, then applies settings and installs the two nested clients.
 * TitleChromeClient copies each page title into the toolbar. PageWebViewClient tracks the
 * pageFinished flag, swaps the container for the empty view on errors, and hands later navigation
 * to other addresses to external apps. onDestroy detaches and destroys the WebView.
 */
package com.app.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class NativeWebViewActivity extends ActivityBase {
    protected WebView webView;
    protected CustomToolBar toolBar;
    private RelativeLayout webViewContainer;
    private DefaultEmptyView emptyView;
    /**
     * Cleared on every page start and set on every page finish; while it is false,
     * shouldOverrideUrlLoading keeps navigation inside the WebView.
     */
    private boolean pageFinished = false;
    /**
     * Start address from the intent; navigation to exactly this string stays in the WebView.
     */
    String url = "";


    private void onBackClick(View v) {
        onBackPressed();
    }

    public void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            // Drops any JavaScript interface registered under this name, so page scripts cannot
            // call it.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not script other file URLs or any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_web_view);
        toolBar = findViewById(R.id.toolbar);
        webViewContainer = findViewById(R.id.rl_web_view);
        emptyView = findViewById(R.id.defaultEmptyView);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((view) -> {
            onBackClick(view);
        });

        // Built in code with the activity as context, so onDestroy can remove it from the
        // container before destroying it.
        webView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webViewContainer.addView(webView);

        // A missing extra makes this null, and then the field comparison in
        // shouldOverrideUrlLoading never matches.
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        configureWebSettings();
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    protected class TitleChromeClient extends WebChromeClient{

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            toolBar.setTitle(title);
        }
    }

    protected class PageWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFinished = false;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the whole container and shows the empty view; nothing in this class reverses
            // the swap.
            webViewContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves certificate errors to the default WebViewClient handling, which cancels the
            // load.
            super.onReceivedSslError(view, handler, error);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: while the start page is still loading, a redirect passes through and loads
            // here. Once onPageFinished has run, a tap on a different address opens it with
            // ACTION_VIEW and returns true, so the WebView stays put. A link back to the start
            // address still loads here.
            if (!url.equals(NativeWebViewActivity.this.url) && pageFinished) {
                //页面加载完成后，非初始地址交给外部应用打开
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有可处理该地址的应用
                }
                return true;
            }
            // Back history is cleared each time a load is allowed to continue in place.
            view.clearHistory();
            return false;
        }
    }
}
