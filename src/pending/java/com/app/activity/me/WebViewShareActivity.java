/*
 * Shows a web page in a WebView and lets the user share it through ShareActivity. onCreate builds
 * a map of device headers and loads the intent's URL with a "typeTmp=h5" query parameter; links to
 * the same host go back through that loadUrl. When a page finishes, shareData gets fallback title,
 * URL and a local logo path, and a script asks the page to send its own msg_* values through the
 * "share" JavaScript interface, which replaces shareData on the main thread. Load errors swap in
 * an error layout and clear loadSucceeded, which the reload button sets again. Both exits post
 * event 4097 on EventBus.
 */
package com.app.activity.me;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import com.app.network.base.ApiCallback;
import com.app.beans.event.EventBusType;
import com.app.utils.BrightnessUtils;
import com.app.utils.ImageSaver;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewShareActivity extends ActivityBase implements View.OnClickListener {
    private String url;
    private WebView webView;
    private LinearLayout errorLayout;
    private Button reload_btn;
    private ProgressBar progress_loading;
    private Toolbar toolbar;
    /**
     * Cleared in onPageStarted, so it only ever holds a URL from the current page.
     */
    private String loadedImageUrl = null;//网页上加载的第一个png或jpg资源
    private String pageTitle;
    /**
     * Built once in onCreate and sent as HTTP headers on every loadUrl.
     */
    private Map<String, String> headers;
    /**
     * Keys are TITLE, DESCRIPTION, URL and IMAGE_URL. It is written on the main thread and turned
     * into JSON when the share icon is tapped.
     */
    private Map<String, String> shareData = new HashMap<>();
    /**
     * onPageFinished uses it to choose between the share toolbar and the not-found title.
     */
    private boolean loadSucceeded = true;
    /**
     * Bound to the main looper so that work from the JavaScript interface's thread can touch views
     * and shareData.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_share);
        // Also serves as the reference host in shouldOverrideUrlLoading.
        this.url = this.getIntent().getStringExtra("WebViewShareActivity.URL");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.bindActivity(this);
        toolbar.setTitleRes(R.string.loading);

        toolbar.setOnLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed posts the same event, so both ways out notify subscribers alike.
                EventBus.getDefault().post(new EventBusType<>(4097));
                finish();
            }
        });

        progress_loading = (ProgressBar) findViewById(R.id.pb_loading);
        //异常页面
        errorLayout = (LinearLayout)findViewById(R.id.ll_default_error);
        reload_btn = (Button) findViewById(R.id.btn_reload);
        reload_btn.setOnClickListener(this);
        //网页加载
        webView = (WebView) findViewById(R.id.wv_content);
        // Serves a cached copy when one exists, even if expired, and goes to the network only
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许JavaScript执行
        webSettings.setDefaultTextEncodingName("utf-8");
        // Exposed to pages as window.share; the script run in onPageFinished calls
        // window.share.getShareData.
        webView.addJavascriptInterface(new CodeBoyJsInterface(), "share");
        webView.setWebViewClient(new ShareWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it with that percentage.
                if(newProgress == 100){
                    progress_loading.setVisibility(View.GONE);
                }else {
                    progress_loading.setVisibility(View.VISIBLE);
                    progress_loading.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Kept for the fallback TITLE set in onPageFinished.
                pageTitle = title;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Every prompt is consumed: result.cancel() makes prompt() return null to the
                // page, and returning true suppresses the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.addJavascriptInterface(new CodeBoyJsInterface(), "share");
                } else {
                    new CodeBoyJsInterface();
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                }
                result.cancel();
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back steps through WebView history first. With no history the key is left
                // unhandled, so the activity's onBackPressed runs.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                }
                return handled;
            }
        });

        this.headers = new HashMap<>();
        headers.put("platform", "android " + android.os.Build.VERSION.RELEASE);
        headers.put("deviceid", BrightnessUtils.getDeviceId(this));
        headers.put("device", android.os.Build.MODEL);
        headers.put("version", BrightnessUtils.getVersionName(cacheStore.getApplicationContext()));
        headers.put("network", NetworkUtils.getNetworkType(cacheStore));

        // The device map is passed as the query parameters and the cookie map as the cookies to
        // sync; loadUrl sends this.headers as the HTTP headers.
        this.loadUrl(url,headers,ApiCallback.getCookies());
    }

    private void updateToolbar() {
        // The title is read when the runnable runs. The click listener serializes shareData at tap
        // time, so values the page sent later are included.
        handler.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitleText(shareData.get("TITLE"));
                toolbar.setRightImage(R.mipmap.share, -1);
                toolbar.setOnRightImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WebViewShareActivity.this, ShareActivity.class);
                        intent.putExtra("ShareActivity.SHARE_DATA", JsonUtils.getGson().toJson(shareData));
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reload:
                // Reset before reloading so that a successful retry shows the share toolbar again.
                loadSucceeded = true;
                webView.reload();
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cacheStore.putValue("PREVENT_LOGIN_ACTIVITY", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the WebView's disk cache files.
        webView.clearCache(true);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new EventBusType<>(4097));
        finish();
    }

    public void loadUrl(String url, Map<String, String> params, Map<String, String> headers) {
        if (headers != null) {
            this.syncCookies(url, headers);
        }

        StringBuilder urlBuffer = new StringBuilder(url);
        if (params == null) {
            params = new HashMap<>();
            params.put("typeTmp", "h5");
        } else {
            params.put("typeTmp", "h5");
        }

        if (!url.contains("?")) {
            urlBuffer.append('?');
        } else {
            urlBuffer.append('&');
        }

        Iterator<String> keyset = params.keySet().iterator();
        String key;
        while (keyset.hasNext()) {
            key = keyset.next();
            urlBuffer.append(key).append('=').append(params.get(key)).append('&');
        }

        // params always holds at least typeTmp, so the last character is always a trailing '&'.
        urlBuffer.deleteCharAt(urlBuffer.length() - 1);

        // Uses the field this.headers, not the parameter named headers, which only feeds the
        // cookies.
        if(this.headers != null) {
            this.webView.loadUrl(urlBuffer.toString(), this.headers);
        } else {
            this.webView.loadUrl(urlBuffer.toString());
        }

    }

    /**
     * Each entry is stored as a "key=value" cookie for url. Cookies are then persisted with flush
     * on API 21+ and CookieSyncManager before that. The return value is always "".
     */
    private String syncCookies(String url, Map<String, String> headers) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (headers != null) {
            String key;
            Set<String> keys = headers.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                cookieManager.setCookie(url, key + "=" + headers.get(key));
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        return "";
    }

    class ShareWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            loadSucceeded = false;
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures reach the API-23 path and are passed to the older overload;
            // subresource errors are ignored.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script reads the page globals msg_title, msg_desc, msg_link and msg_cdn_url. If
            // any is undefined the script throws and no callback comes, so the fallback data below
            // stays.
            view.loadUrl("javascript:window.share.getShareData(JSON.stringify(" +
                    "{\"msg_title\":msg_title.toString()," +
                    "\"msg_desc\":msg_desc.toString()," +
                    "\"msg_link\":msg_link.toString()," +
                    "\"msg_cdn_url\":msg_cdn_url.toString()}))");

            // Fallback values: the title from onReceivedTitle, and the page URL as both
            // DESCRIPTION and URL. The page's callback later replaces them through a handler post.
            shareData.clear();
            shareData.put("TITLE",pageTitle);
            shareData.put("DESCRIPTION", url);
            shareData.put("URL", url);

            // The logo is written to the app's folder on external storage once and reused while
            // that file exists.
            String newPath = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/";
            File oldFile = new File(newPath+"logo_icon.jpg");
            if(oldFile.exists()){
                shareData.put("IMAGE_URL", newPath+"logo_icon.jpg");
            }else {
                Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon);
                // The path returned by saveBitmap becomes IMAGE_URL.
                newPath = ImageSaver.saveBitmap(logoBmp, Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/", "logo_icon");
                shareData.put("IMAGE_URL", newPath);
            }

            if(loadSucceeded){
                updateToolbar();
            }else {
                toolbar.setTitleText("找不到网页");
                toolbar.setSubtitleText("找不到网页");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // A URL with no host or another host returns false, so the WebView loads it itself
            // without the extra headers. Same-host links return true and go back through loadUrl.
            if (host == null || !host.equals(Uri.parse(WebViewShareActivity.this.url).getHost())) {
                return false;
            }
            loadUrl(url, headers, ApiCallback.getCookies());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared at page start so the previous page's data cannot be shared.
            shareData.clear();
            loadedImageUrl = null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if(loadedImageUrl == null){
                if(!TextUtils.isEmpty(url)){
                    if(url.contains(".png") || url.contains(".jpg")){
                        loadedImageUrl = url;
                    }
                }
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public class CodeBoyJsInterface implements Serializable {

        /**
         * 由网页脚本调用，传入分享数据的JSON字符串
         * @param shareData
         */
        @JavascriptInterface
        public void getShareData(String shareData) {
            try {
                // Runs on the WebView's JavaScript thread. Invalid JSON is only printed and leaves
                // shareData as it was; a missing key yields null.
                JSONObject json = new JSONObject(shareData);
                final String title = getJsonStr(json, "msg_title");
                final String desc = getJsonStr(json, "msg_desc");
                final String url = getJsonStr(json, "msg_link");
                final String image_url = getJsonStr(json, "msg_cdn_url");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewShareActivity.this.shareData.clear();
                        WebViewShareActivity.this.shareData.put("TITLE", title);
                        WebViewShareActivity.this.shareData.put("DESCRIPTION", desc);
                        WebViewShareActivity.this.shareData.put("URL", url);
                        WebViewShareActivity.this.shareData.put("IMAGE_URL", image_url);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String getJsonStr(JSONObject json,String key){
            String retStr = null;
            try {
                retStr = json.getString(key);
                // Html.fromHtml removes tags and decodes entities, so "A &amp; B" becomes "A & B".
                retStr =  Html.fromHtml(retStr).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return retStr;
        }

    }
}
