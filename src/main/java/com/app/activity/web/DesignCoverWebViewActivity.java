/*
 * Shows a cover-design web page and routes the links it opens. The starting URL loads in place,
 * http(s) links open another instance of this activity, an authorapp close link finishes the page,
 * and other schemes go to any app that can view them. The CLOSE_ALL_WEB_PAGE flag is passed to
 * every instance opened from a link. When the flag is set, one close link posts event 196630, and
 * each registered instance with the flag finishes on it, so the whole chain closes.
 */
package com.app.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.event.EventBusType;
import com.app.utils.MiscUtils;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class DesignCoverWebViewActivity extends BaseWebViewActivity {

    private Context context;
    /**
     * Read once from the intent in onCreate. When true, a close link posts 196630 instead of
     * 90113, and this page finishes on 196630.
     */
    private boolean closeAllWebPage = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        closeAllWebPage = getIntent().getBooleanExtra("CLOSE_ALL_WEB_PAGE", false);

        // The button shows a close icon only for a URL containing /autocover/create and a back
        // arrow otherwise. Either way a click finishes this activity through onCloseClicked2.
        toolBar.setLeftButtonIcon(
                !MiscUtils.isEmptyOrNull(url) && url.contains("/autocover/create")
                        ? R.drawable.ic_close_vert : R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(v -> onCloseClicked2(v));
        webView.setWebViewClient(new DesignCoverWebClient());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onCloseClicked2(View v) {
        finish();
    }

    @Override public void onEventMainThread(EventBusType<Object> busEvent) {
        switch (busEvent.getId()) {
            // Posted by a close link from any instance whose flag is set, this one included. Pages
            // without the flag ignore it.
            case 196630:
                if (closeAllWebPage) {
                    finish();
                }
                break;
        }
    }

    class DesignCoverWebClient extends WebClient {

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            uri.getPath();
            // Returning false lets the WebView load the starting URL itself, after its back
            // history is cleared.
            if (url.equals(DesignCoverWebViewActivity.this.url)) {
                view.clearHistory();
                return false;
            } else {
                String scheme = uri.getScheme();
                if (url.toLowerCase().contains("authorapp://page/close")) {
                    if (closeAllWebPage) {
                        EventBus.getDefault().post(new EventBusType<>(196630));
                    } else {
                        EventBus.getDefault().post(new EventBusType<>(90113));
                    }
                    // A close link finishes this page whichever event was posted.
                    finish();
                } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") ) {
                    Intent intent = new Intent(context, DesignCoverWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("CLOSE_ALL_WEB_PAGE", closeAllWebPage);
                    startActivity(intent);
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.addCategory("android.intent.category.DEFAULT");
                    it.addCategory("android.intent.category.BROWSABLE");
                    it.setData(uri);
                    if (getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).size()
                            > 0) {
                        startActivity(it);
                        return true;
                    }
                }
            }
            // True keeps the WebView from loading any link itself, so an other-scheme link that no
            // installed app resolves is dropped.
            return true;
        }
    }
}
