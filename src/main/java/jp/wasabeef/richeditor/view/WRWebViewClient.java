/*
 * A WebViewClient that offers each URL load first to the JS API handler and then to a scheme
 * handler, and that passes page-finished events on to the JS API. The other callbacks keep default
 * behaviour.
 */
package jp.wasabeef.richeditor.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.bridge.SchemeHandler;

public class WRWebViewClient extends WebViewClient {

    private static final String TAG = "WRWebViewClient";

    private SchemeHandler mSchemeHandler;
    private JSApiHandler.JsApi mJsApi;

    public WRWebViewClient(SchemeHandler schemeHandler, JSApiHandler.JsApi api) {
        this.mSchemeHandler = schemeHandler;
        this.mJsApi = api;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean canHande = false;
        if (null != mJsApi) {
            canHande = JSApiHandler.handleJSRequest(mJsApi, view, url);
        }
        if (!canHande) {
            if (mSchemeHandler != null) {
                canHande = mSchemeHandler.handleScheme(url);
            }
        }
        return canHande;
    }


    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mJsApi != null) {
            mJsApi.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
