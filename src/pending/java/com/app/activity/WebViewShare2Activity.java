/*
 * Shows a web page in a WebView with a toolbar, a progress bar, an error view with a reload
 * button, and a share action. The URL comes either from the intent's data string (the part after
 * "/writer/") or from the URL_KEY extra. isOwnPage decides whether the "share" JavaScript bridge,
 * the device headers and the cookies from ApiCallback.b() are used. After each page load,
 * ShareWebViewClient fills shareData with default values and asks the page script for its own
 * share fields. CodeBoyJsInterface receives those fields and replaces shareData on the main
 * thread. onShareClick sends the current shareData to ShareActivity. Links on other http(s) pages
 * open in new instances of this activity, and "authorapp" links become intent actions.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.login.LoginActivity;
import com.app.activity.me.ShareActivity;
import com.app.application.App;
import com.app.network.ApiRequest;
import com.app.network.api.ApiCallback;
import com.app.beans.UserInfo;
import com.app.beans.event.EventBusType;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.ImageSaver;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewShare2Activity extends ActivityBase implements View.OnClickListener {

    private WebView webView;
    private LinearLayout errorLayout;
    private Button reloadButton;
    private Toolbar toolbar;

    private String url;
    private String pageTitle;
    /**
     * Device detail headers, filled only for own pages; they also serve as query parameters
     * through loadUrlWithParams.
     */
    private Map<String, String> headers;

    /**
     * First .png or .jpg resource URL seen since the last page start; it is reset in
     * onPageStarted.
     */
    private String imageUrl = null;
    /**
     * Share payload with the keys TITLE, DESCRIPTION, URL and IMAGE_URL. onPageFinished fills it
     * with defaults, and the bridge callback later overwrites it with the page's own values.
     */
    private Map<String, String> shareData = new HashMap<String, String>();
    private ProgressBar progressBar;

    /**
     * Set to false by a main-frame load error and back to true by the reload button;
     * onPageFinished reads it to choose how to set up the toolbar.
     */
    private boolean networkOk = true;

    // only the app's own pages get the bridge, the session's cookies and the device headers
    private boolean ownPage;

    /**
     * Main-looper handler, so work posted from the JavaScript bridge thread, or from a WebView
     * callback, runs later on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both close paths post the same EventBus event before finishing.
     */
    private void onCloseClick(View v) {
        EventBus.getDefault().post(new EventBusType<>(4097));
        finish();
    }

    /**
     * Key listener on the WebView: back is consumed only while there is web history. Otherwise it
     * falls through to onBackPressed, which closes the activity.
     */
    private boolean onBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Posting defers the share button setup until the current onPageFinished call has returned.
     */
    private void scheduleShareCheck() {
        Runnable checkShareDelay = this::showShareButton;
        handler.post(checkShareDelay);
    }

    final void showShareButton() {
        toolbar.b(R.mipmap.share, -1);
        toolbar.setOnRightImageClickListener(this::onShareClick);
    }

    /**
     * Passes shareData to ShareActivity as a JSON string under "ShareActivity.SHARE_DATA", using
     * whatever values it holds when tapped.
     */
    private void onShareClick(View v) {
        EventReporter.a("");
        Intent intent = new Intent(this, ShareActivity.class);
        String shareDataJson = JsonUtils.a().toJson(shareData);
        intent.putExtra("ShareActivity.SHARE_DATA", shareDataJson);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_share);
        String tag_url_head = "/writer/";
        String fullUrl = getIntent().getDataString();
        if (!StringUtils.a(fullUrl)) {
            // Example: a data string ".../writer/page?id=1" gives url "page?id=1", the piece
            // between the first and a possible second "/writer/".
            url = fullUrl.split(tag_url_head)[1];
            // When either check on the stored token or the author id passes, LoginActivity is
            // started with the target URL and this activity finishes.
            if (StringUtils.a((String) PreferenceUtil.c(this, PerManager.Key.LGTOKEN.toString(), "")) || StringUtils.a(UserInfo.getAuthorid(App.b()))) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(URL_KEY, url);
                startActivity(intent);
                finish();
            }
        } else {
            url = getIntent().getStringExtra(URL_KEY);
        }
        ownPage = BaseWebViewActivity.isOwnPage(url);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.a(this);
        toolbar.c(R.string.loading);

        // The article list page gets no close handler on the left toolbar image.
        if (!HttpTool.Url.ARTICLE_LIST.toString().equals(url)) {
            toolbar.setOnLeftImageClickListener(this::onCloseClick);
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        errorLayout = (LinearLayout) findViewById(R.id.ll_default_error);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_content);

        // Cached copies are used when present, and onDestroy clears the cache including disk
        // files.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        if (ownPage) {
            webView.addJavascriptInterface(new CodeBoyJsInterface(), "share");
        }
        webView.setWebViewClient(new ShareWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
                toolbar.b(pageTitle);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // On API 17+ for own pages, a JavaScript prompt re-registers the "share" bridge.
                // In every other case it removes "searchBoxJavaBridge_" (the new interface object
                // built there is not registered). Every prompt is cancelled and reported as
                // handled, so the page never sees a prompt dialog.
                if (Build.VERSION.SDK_INT >= 17 && ownPage) {
                    webView.addJavascriptInterface(new CodeBoyJsInterface(), "share");
                } else {
                    CodeBoyJsInterface codeBoyJsInterface = new CodeBoyJsInterface();
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                }
                result.cancel();
                return true;
            }
        });

        webView.setOnKeyListener(this::onBackKey);
        headers = new HashMap<String, String>();
        if (ownPage) {
            headers.put("platform", "android " + android.os.Build.VERSION.RELEASE);
            headers.put("deviceid", BrightnessUtils.a((Context) this));
            headers.put("device", android.os.Build.MODEL);
            headers.put("version", BrightnessUtils.b(cacheStore.getApplicationContext()));
            headers.put("network", NetworkUtils.b(cacheStore));
        }
        // Cookies are synced only for own pages; other pages load with an empty header map, which
        // still gets the "typeTmp" entry.
        loadUrlWithParams(url, headers, ownPage ? ApiCallback.b() : null);
    }

    private static final String URL_KEY = "WebViewShare2Activity.URL";

    class ShareWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            networkOk = false;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures are forwarded to the older overload, so a failing image or
            // script on the page does not replace the page with the error view.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Asks the page to call share.getShareData with its msg_title, msg_desc, msg_link and
            // msg_cdn_url globals. That call only reaches Java when the bridge is registered,
            // which happens for own pages.
            view.loadUrl("javascript:window.share.getShareData(JSON.stringify({\"msg_title\":msg_title.toString(),\"msg_desc\":msg_desc.toString(),\"msg_link\":msg_link.toString(),\"msg_cdn_url\":msg_cdn_url.toString()}))");
            // Defaults set here are the page title, the page URL (as both description and link)
            // and a local logo path. A later main-thread post from getShareData replaces them when
            // the page supplies its own values.
            shareData.clear();
            shareData.put("TITLE", pageTitle);
            shareData.put("DESCRIPTION", url);
            shareData.put("URL", url);
            String logoPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/";
            String logoFileName = "logo_icon.jpg";
            File fileLogo = new File(logoPath + logoFileName);
            // Uses logo_icon.jpg from the app's external data folder when it exists; otherwise the
            // bundled logo is decoded and the path returned by ImageSaver.a for it is used.
            if (fileLogo.exists()) {
                logoPath += logoFileName;
            } else {
                Bitmap b = BitmapFactory.decodeResource(WebViewShare2Activity.this.getResources(),
                        R.drawable.logo_icon);
                logoPath = ImageSaver.a(b, Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/", "logo_icon");
            }
            shareData.put("IMAGE_URL", logoPath);
            if (networkOk) {
                // The share button is added only on successful loads of URLs containing
                // "actcrticledetail"; a history=2 query parameter adjusts the toolbar.
                if (url.contains("actcrticledetail")) {
                    scheduleShareCheck();
                }
                if ("2".equals(Uri.parse(url).getQueryParameter("history"))) {
                    toolbar.a(-1);
                }
            } else {
                toolbar.b("");
                toolbar.a("");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigating to the activity's own URL clears the back history and lets the WebView
            // load it (returns false). Any other URL is consumed here: other schemes are ignored.
            if (!url.equals(WebViewShare2Activity.this.url)) {
                Uri uri = Uri.parse(url);
                if ("authorapp".equals(uri.getScheme())) {
                    ApiRequest apiRequest = new ApiRequest(WebViewShare2Activity.this);
                    apiRequest.a();

                    Intent intent = new Intent();
                    String actionName = url;
                    if (actionName.contains("?")) {
                        String[] actionNames = actionName.split("\\?");
                        actionName = actionNames[0];
                    }
                    actionName = actionName.replace(uri.getScheme() + "://", "");
                    intent.setAction(actionName.replace("/", "."));
                    intent.putExtra("NovelCreateFirstPageActivity.ARTICLE_KEY", uri.getQueryParameter("actarticleid"));

                    startActivity(intent);
                } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    // Each http(s) link opens in a new instance of this activity instead of in
                    // this WebView.
                    Intent intent = new Intent(WebViewShare2Activity.this, WebViewShare2Activity.class);
                    intent.putExtra(URL_KEY, url);
                    startActivity(intent);
                }
            } else {
                view.clearHistory();
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
            // Clears the previous page's share data and image so that nothing from it carries over
            // to the new page.
            shareData.clear();
            imageUrl = null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (imageUrl == null && !TextUtils.isEmpty(url)) {
                if (url.contains(".png") || url.contains(".jpg")) {
                    imageUrl = url;
                }
            }
        }

    }


    @SuppressLint("JavascriptInterface")
    public class CodeBoyJsInterface implements Serializable {

        @JavascriptInterface
        public void getShareData(String html) {
            String title = "";
            String msgDesc = "";
            String msgLink = "";
            String msgCdnUrl = "";
            try {
                JSONObject shareDataObj = new JSONObject(html);
                title = getJsonStr(shareDataObj, "msg_title");
                msgDesc = getJsonStr(shareDataObj, "msg_desc");
                msgLink = getJsonStr(shareDataObj, "msg_link");
                msgCdnUrl = getJsonStr(shareDataObj, "msg_cdn_url");
                final String t = title, desc = msgDesc, link = msgLink, cdnUrl = msgCdnUrl;
                handler.post(() -> {
                    shareData.clear();
                    shareData.put("TITLE", t);
                    shareData.put("DESCRIPTION", desc);
                    shareData.put("URL", link);
                    shareData.put("IMAGE_URL", cdnUrl);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String getJsonStr(JSONObject jsonObj, String key) {
            String value = null;
            try {
                // Html.fromHtml turns markup and entities into plain text, so "a &amp; b" becomes
                // "a & b". A missing key yields null.
                value = Html.fromHtml(jsonObj.getString(key)).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // Restores the WebView and hides the error view before the reload result arrives.
                // A new failure hides the WebView again.
                networkOk = true;
                webView.reload();
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        cacheStore.a("PREVENT_LOGIN_ACTIVITY", true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new EventBusType<>(4097));
        finish();
    }


    public void loadUrlWithParams(String url, Map<String, String> params, Map<String, String> cookies) {
        if (cookies != null) {
            syncCookies(url, cookies);
        }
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
        if (null != headers) {
            webView.loadUrl(urlBuffer.toString(), headers);
        } else {
            webView.loadUrl(urlBuffer.toString());
        }

    }


    /**
     * Sets each entry as "key=value" for the given URL and then persists the cookie store: flush
     * on API 21+, CookieSyncManager below that. The return value is always the empty string.
     */
    private String syncCookies(String url, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null) {
            Iterator<String> it = cookies.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = cookies.get(key);
                cookieManager.setCookie(url, key + "=" + value);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        return "";
    }


}
