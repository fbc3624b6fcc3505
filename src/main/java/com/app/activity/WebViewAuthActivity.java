/*
 * Web view screen that opens each navigation to a different URL in a new instance of itself, so
 * every page of the flow stacks as its own activity. Each instance is registered on EventBus and
 * finishes on event 98305, which BASEActivity posts when the screen turns off or the app goes to
 * the background, so the whole stack closes at once.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.event.EventBusType;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

public class WebViewAuthActivity extends BaseWebViewActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        webView.setWebViewClient(new AuthWebViewClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onEventMainThread(EventBusType<Object> eventBus) {
        if (eventBus.getId() == 98305) {
            finish();
        }
    }

    class AuthWebViewClient extends BaseWebViewActivity.WebClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
            // Reloading this activity's own url stays in this view by returning false; any other
            // url starts a new instance and returns true so this view does not load it.
            if (!url.equals(WebViewAuthActivity.this.url)) {
                Intent intent = new Intent(WebViewAuthActivity.this.mContext, WebViewAuthActivity.class);
                intent.putExtra("url", url);
                WebViewAuthActivity.this.startActivity(intent);
                return true;
            }
            return false;
        }
    }
}
