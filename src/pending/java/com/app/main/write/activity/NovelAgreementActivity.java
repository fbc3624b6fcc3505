/*
 * Shows a web page in a WebView for the "url" intent extra, with an optional chapter and novel
 * also passed as JSON binders. Before every load, syncCookies copies the HTTP client's cookies
 * onto the page host when it is an app host, and also writes login identifiers for a fixed set of
 * domains. Only pages whose initial host is an app host get the "android" script bridge and the
 * device headers. shouldOverrideUrlLoading routes link clicks: "authorapp" links go back, close or
 * open through WebPageOpener, other http(s) links open a fresh instance of this activity, and
 * other schemes go to an external app. Closing returns RESULT_OK, the page's startPublish call
 * returns 153, and a child's OK result for request 1 is passed on as 1.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebStatisticsBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BASEActivity;
import com.app.main.base.activity.MenuActivity;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.KeyboardUtils;
import com.app.utils.WebPageOpener;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.UrlConfig;
import com.app.view.ScrollWebivew;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;

public class NovelAgreementActivity extends ActivityBase {
    private RelativeLayout webContainer;
    private CustomToolBar toolBar;
    private ProgressBar progressBar;
    private DefaultEmptyView emptyView;
    protected ScrollWebivew webView;
    protected String url;
    private WebStatisticsBean statistics;
    private Context context;

    /**
     * Writes an empty value for the key and then the real value, both on the same domain.
     */
    private void setCookie(CookieManager cookieManager, String domain, String key, String value) {
        cookieManager.setCookie(domain, key + "=;");
        cookieManager.setCookie(domain, key + "=" + value);
    }

    /**
     * The leading dot makes the host and its subdomains match, but no look-alike names. For
     * example, "m.bookcity.example" matches ".bookcity.example", while "otherbookcity.example"
     * becomes ".otherbookcity.example" and does not. A null host is never an app host.
     */
    private boolean isAppHost(String host) {
        if (host == null) {
            return false;
        }
        String h = "." + host;
        for (String d : new String[]{"." + UrlConfig.getConfig("DOMAIN_URL"), "." + UrlConfig.getConfig("PC_DOMAIN_URL"),
                ".bookcity.example", ".readgroup.example", ".techgroup.example",
                ".messenger.example", ".novelsite.example"}) {
            if (h.endsWith(d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 写入登录及设备相关的cookie
     */
    protected void syncCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Defaults to true, so the first run clears every cookie once and then stores false so
        // later loads keep them.
        Boolean needClearCookie = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), true);
        if (needClearCookie) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);

            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), false);
        }

        try {
            // Uses the URL's host as the cookie domain. If the URL has no host, the whole URL
            // string is used, and client cookies are written only when that domain passes
            // isAppHost.
            Map<String, String> cookies = HttpClient.getCookies();
            for (String key : cookies.keySet()) {
                Uri uri = Uri.parse(url);
                String cookieDomain;
                if (uri != null && !StringUtils.isEmpty(uri.getHost())) {
                    cookieDomain = uri.getHost();
                } else {
                    cookieDomain = url;
                }
                if (isAppHost(cookieDomain)) {
                    setCookie(cookieManager, cookieDomain, key, cookies.get(key));
                }
            }

            // Fixed identifiers and login keys are written for the listed domains on every load,
            // whatever the page host is.
            setCookie(cookieManager, ".bookcity.example", "appid", "APP_ID_PLACEHOLDER");
            setCookie(cookieManager, ".bookcity.example", "areaid", "1");
            setCookie(cookieManager, ".bookcity.example", "useragent", "BookReaderAndroid");
            setCookie(cookieManager, ".bookcity.example", "ywguid", UserInfo.getYwguid(activityContext));
            setCookie(cookieManager, ".bookcity.example", "ywkey", UserInfo.getYwkey(activityContext));

            setCookie(cookieManager, ".readgroup.example", "ywguid", UserInfo.getYwguid(activityContext));
            setCookie(cookieManager, ".readgroup.example", "ywkey", UserInfo.getYwkey(activityContext));

            setCookie(cookieManager, ".techgroup.example", "ywguid", UserInfo.getYwguid(activityContext));
            setCookie(cookieManager, ".techgroup.example", "ywkey", UserInfo.getYwkey(activityContext));

            setCookie(cookieManager, ".messenger.example", "ywguid", UserInfo.getYwguid(activityContext));
            setCookie(cookieManager, ".messenger.example", "ywkey", UserInfo.getYwkey(activityContext));

            setCookie(cookieManager, ".novelsite.example", "ywguid", UserInfo.getYwguid(activityContext));
            setCookie(cookieManager, ".novelsite.example", "ywkey", UserInfo.getYwkey(activityContext));
        } catch (Exception e) {
            Logger.error("NovelAgreementActivity", "setCookie", e);
        }

        cookieManager.flush();
    }

    DownloadListener downloadListener = (url, userAgent, contentDisposition, mimeType, contentLength) -> {
        onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
    };
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
        long contentLength) {
        // Asks for confirmation before handing the URL to BASEActivity.startDownload. It skips the
        // dialog when the activity is finishing and drops a RuntimeException thrown while showing
        // it.
        if (isActivityFinishing()) {
            return;
        }
        try {
            new MaterialDialog.Builder(context).content("确定要下载吗？").negativeText(R.string.cancel).positiveText(R.string.sure)
                    .onPositive((dialog, which) -> BASEActivity.startDownload(url)).show();
        } catch (RuntimeException e) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child launched with request code 1 that returns OK makes this screen finish with
        // result 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen with RESULT_OK and does not step back through web history.
        setResult(RESULT_OK);
        finish();
    }

    private Chapter chapter;
    private Novel novel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        context = this;
        url = getIntent().getStringExtra("url");
        try {
            // Both are parsed in one try, so a missing CHAPTER bundle also leaves novel null.
            chapter = JsonUtils.getGson().fromJson(((StringBinder) getIntent().getBundleExtra("CHAPTER")
                    .getBinder("PARAMS_KEY")).getJsonStr(), Chapter.class);
            novel = JsonUtils.getGson().fromJson(((StringBinder) getIntent().getBundleExtra("NOVEL")
                    .getBinder("PARAMS_KEY")).getJsonStr(), Novel.class);
        } catch (Exception e) {
            // 参数缺失时忽略
        }

        statistics = new WebStatisticsBean();
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolBar.setBackButtonOnClickListener(this::closeActivity);
        progressBar = findViewById(R.id.pb_loading);
        emptyView = findViewById(R.id.defaultEmptyView);
        webContainer = findViewById(R.id.rl_web_view);

        // 统计指标
        statistics.setWebViewInit(new Date().getTime()); // 初始化时间
        // webview代码
        webView = new ScrollWebivew(this);
        // The web view is built in code and added to the container; onDestroy detaches it again.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webContainer.addView(webView);

        // Settings and the bridge are applied before the clients, and initHeaders must run before
        // loadPage because loadPage sends the headers map.
        initWebView();
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        webView.setDownloadListener(downloadListener);
        initHeaders();
        loadPage(this.url);

        // Retry reloads the initial URL, which syncs cookies again, then shows the web container
        // and hides the empty view.
        emptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(NovelAgreementActivity.this.url);
                webContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the view before stopping and destroying it. Exceptions are swallowed so
        // super.onDestroy always runs.
        try {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            webContainer = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * 初始化webview配置
     */
    private void initWebView() {
        webView.setBackgroundColor(getResources().getColor(R.color.gray_1));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        String interfaceName = "android";
        // The bridge is decided once, from the initial URL. Other http(s) links open a new
        // instance, which makes its own decision.
        if (isAppHost(Uri.parse(url).getHost())) { // 链接打开的其他网站不给脚本接口和设备请求头
            webView.addJavascriptInterface(new ShareJsInterface(), interfaceName);
        }
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Uses the android.webkit mixed-content constant with these WebSettings.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容模式处理混合内容
    }

    private Map<String, String> headers = new HashMap<>();
    /**
     * Rebuilt on each call. loadPage sends these headers only to app hosts.
     */
    public void initHeaders() {
        headers = new HashMap<>();
        headers.put("platform", "android " + Build.VERSION.RELEASE);
        headers.put("deviceid", KeyboardUtils.getDeviceId(context));
        headers.put("device", Build.MODEL);
        headers.put("version", KeyboardUtils.getVersionName(activityContext.getApplicationContext()));
        headers.put("network", NetworkUtils.getNetworkType(activityContext));
        headers.put("typeTmp", "h5");
    }

    public void loadPage(String url) {
        syncCookies(url);
        // Cookies are synced before every load, and non-app hosts receive an empty header map.
        webView.loadUrl(url, isAppHost(Uri.parse(url).getHost()) ? headers : new HashMap<>());
    }

    /**
     * webview加载进度Listener
     */
    protected class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and the page's webViewShareButton('android') function is
            // invoked. Values below 100 show the bar with that progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                JsonUtils.getGson().toJson(statistics);
                view.loadUrl("javascript:" + "webViewShareButton('android')");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            toolBar.setTitle(title);
        }
    }

    /**
     * webview页面跳转处理
     */
    protected class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Stored in statistics and returned to the page through getNativeTimes.
            statistics.setUrlStartLoad(new Date().getTime()); // 初始化接口调用开始加载时间;
        }

        // 当用户点击WebView中的链接的时候，系统首先会回调这个方法，决定用WebView来加载该链接还是用其他浏览器来加载。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The initial URL clears history and loads in place. The goback and close checks must
            // come before the general "authorapp" check, since those links contain it too. http(s)
            // links start a new instance, so this view stays on its own URL. Other schemes go to
            // an app that can handle ACTION_VIEW; if none exists, false lets the WebView try the
            // URL itself.
            if (!url.equals(NovelAgreementActivity.this.url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (url.contains("authorapp://page/goback")) {
                    onBackPressed();
                    return true;
                } else if (url.contains("authorapp://page/close")) {
                    finish();
                    return true;
                } else if (uri.toString().contains("authorapp")) {
                    WebPageOpener webPageOpener = new WebPageOpener(NovelAgreementActivity.this);
                    webPageOpener.setUrl(url);
                    webPageOpener.open();
                    return true;
                } else if (scheme.equalsIgnoreCase("http")
                        || scheme.equalsIgnoreCase("https")) {// 如果是http,https协议,不调用第三方组件
                    Intent intent = null;
                    intent = new Intent(NovelAgreementActivity.this, NovelAgreementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    List<ResolveInfo> activities = getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (activities.size() > 0) { // 如果有一个程序可以接收该Intent
                        startActivity(intent); // 调用这个 程序
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                view.clearHistory();
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * The toolbar close button ends the screen the same way as back.
     */
    private void closeActivity(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 其类中可以定义被JavaScript调用的方法
     */
    public class ShareJsInterface {
        @JavascriptInterface
        public void share(String json) {
            // Parses the page's JSON into a ShareBean and forces it visible. MenuActivity then
            // receives the wrapped menu bean as JSON under MENU_DATA.
            Intent intent = new Intent(context, MenuActivity.class);
            WebViewMenuBean.ShareBean shareBean = JsonUtils.getGson().fromJson(json, WebViewMenuBean.ShareBean.class);
            shareBean.setShow(true);
            WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean);
            intent.putExtra("MENU_DATA", JsonUtils.getGson().toJson(webViewMenuBean));
            startActivity(intent);
        }
        @JavascriptInterface
        public void initMenu(String json) {
        }
        @JavascriptInterface
        public void startPublish() {
            // Finishes with result code 153 so the caller can tell publishing was requested.
            setResult(153);
            finish();
        }

        @JavascriptInterface
        public String getNativeTimes() {
            String s = JsonUtils.getGson().toJson(statistics);
            return s;
        }
    }
}
