package com.app.main.write.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView loads nothing; this one finishes the page it was given on the next turn of
 * the main looper, as a device would after the load, so that page callbacks run.
 */
@Implements(WebView.class)
public class AutoLoadingWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (getLastLoadedUrl() != null) {
            new Handler(Looper.getMainLooper()).post(this::performSuccessfulPageLoadClientCallbacks);
        }
    }
}
