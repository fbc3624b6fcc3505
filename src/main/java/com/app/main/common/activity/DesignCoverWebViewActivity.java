/*
 * Hosts a web page in a WebView and decides where each link tapped inside it goes. Scheme links go
 * to BASEActivity.handleUrl, and the launch url loads in place. A close link finishes the page,
 * other http(s) links open in a new instance of this same activity, and any other scheme goes to a
 * system app that can handle it. Instances share a close-all flag through the CLOSE_ALL_WEB_PAGE
 * extra and talk over EventBus: closing with the flag set posts event 196630, and every registered
 * instance whose flag is set finishes on receiving it.
 */
package com.app.main.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.app.beans.event.EventBusType;
import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.authorapp.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class DesignCoverWebViewActivity extends BaseWebViewActivity {

    private Context webContext;

    /**
     * Read from the launch intent and handed on to every child page this one opens, so a whole
     * chain of pages shares one value.
     */
    private boolean closeAllPages = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webContext = DesignCoverWebViewActivity.this;
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        closeAllPages = getIntent().getBooleanExtra("CLOSE_ALL_WEB_PAGE", false);
        // The close icon appears only when the url contains /autocover/create or /book-cover; an
        // empty url or any other url gets the back arrow, and both icons just finish this page.
        toolBar.setLeftButtonIcon(StringUtils.isEmpty(url)
                || !(url.contains("/autocover/create") || url.contains("/book-cover")) ? R.drawable.ic_arrow_back : com.zhihu.matisse.R.drawable.ic_close_vert);
        toolBar.setBackButtonOnClickListener(view -> finish());
        // Replaces the base class's client so every link is routed through UrlOverrideClient
        // below.
        webView.setWebViewClient(new UrlOverrideClient());
    }

    class UrlOverrideClient extends WebClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
            // Checked first, so a scheme link never reaches the equality, close or http checks
            // below.
            if (KeyboardUtils.isSchemeUrl(weburl)) {
                BASEActivity.handleUrl(DesignCoverWebViewActivity.this, weburl);
                return true;
            }

            Uri uri = Uri.parse(weburl);
            uri.getPath();
            // Only the exact launch url returns false and lets the WebView load it itself; every
            // other path returns true, so the WebView never navigates away on its own.
            if (weburl.equals(url)) {
                // 加载初始页面时清空历史记录
                view.clearHistory();
                return false;
            } else {
                String schemeString = uri.getScheme();
                // Tested on the lowercased whole string and before the scheme checks, so the close
                // link is caught in any casing instead of falling into the system-app branch.
                if (weburl.toLowerCase().contains("authorapp://page/close")) {
                    // With the flag set, event 196630 reaches every registered page whose flag is
                    // also set; otherwise event 90113 is posted and only this page closes here.
                    if (closeAllPages) {
                        EventBus.getDefault().post(new EventBusType<>(196630));
                    } else {
                        EventBus.getDefault().post(new EventBusType<>(90113));
                    }
                    DesignCoverWebViewActivity.this.finish();
                } else if (schemeString.equalsIgnoreCase("http") || schemeString.equalsIgnoreCase("https")) {
                    Intent intent = new Intent(webContext, DesignCoverWebViewActivity.class);
                    intent.putExtra("url", weburl);
                    intent.putExtra("CLOSE_ALL_WEB_PAGE", closeAllPages);
                    DesignCoverWebViewActivity.this.startActivity(intent);
                } else {
                    // 其他Scheme，调用系统程序
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    PackageManager pm = getPackageManager();
                    // startActivity throws ActivityNotFoundException when nothing can handle the
                    // intent, so it is started only when at least one activity matches; with no
                    // match the link is dropped.
                    List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        DesignCoverWebViewActivity.this.startActivity(intent);
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to an activity that is already destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onEventMainThread(EventBusType<Object> msgEvent) {
        // Only event 196630 is acted on, and a page opened without the close-all flag ignores it
        // and stays open.
        switch (msgEvent.getId()) {
            case 196630:
                if (closeAllPages) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
