/*
 * Hosts a web page and decides, link by link, what each navigation does. Scheme links go to the
 * shared URL handler. The page's own starting URL loads in place, and "authorapp" links go back,
 * close or open an action popup. Other http(s) links open in a new copy of this screen. The screen
 * also closes itself when event 98305 arrives.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.beans.event.EventBusType;
import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.utils.ActionPopup;
import com.app.utils.KeyboardUtils;
import com.tencent.smtt.sdk.WebView;

public class WebViewAuthActivity extends BaseWebViewActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must follow super.onCreate, which runs first and is followed at once by the use of
        // webView here.
        webView.setWebViewClient(new UrlInterceptClient());
    }

    @Override
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        int id = eventBusType.getId();
        if (id == 98305) {
            finish();
        }
    }

    class UrlInterceptClient extends WebClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            if (KeyboardUtils.isSchemeUrl(url)) {
                BASEActivity.handleUrl(WebViewAuthActivity.this, url);
                return true;
            }
            // Returning false lets the WebView load its own starting URL; without this check the
            // http branch would open it again in a new screen.
            if (url.equals(WebViewAuthActivity.this.url)) {
                return false;
            }
            // The goback and close checks come before the generic "authorapp" prefix test, which
            // would also match these links.
            if (url.contains("authorapp://page/goback")) {
                onBackPressed();
                return true;
            } else if (url.contains("authorapp://page/close")) {
                finish();
                return true;
            } else if (url.startsWith("authorapp")) {
                ActionPopup actionPopup = new ActionPopup(context);
                actionPopup.setActionUrl(url);
                actionPopup.show();
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Each http(s) link gets a new instance of this screen, passed through the "url"
                // extra. Returning true keeps the current page where it is.
                Intent intent = new Intent(context, WebViewAuthActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
            // Any other scheme falls back to the WebView's default loading.
            return false;
        }
    }
}
