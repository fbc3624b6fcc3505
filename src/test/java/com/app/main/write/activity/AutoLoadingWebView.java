package com.app.main.write.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView loads nothing; this one finishes the page it was given on the next turn of
 * the main looper, as a device would after the load, and tells the page's client.
 */
@Implements(WebView.class)
public class AutoLoadingWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        String url = getLastLoadedUrl();
        if (url != null && client != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
            });
        }
    }
}
