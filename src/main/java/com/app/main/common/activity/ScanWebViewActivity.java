/*
 * Routes every link that a page in the web view tries to open. Scheme URLs go to the shared URL
 * handler. In-app close and back links finish the page or step back, and other in-app links open
 * an action popup. http and https links load in place, and anything else goes to an external app
 * that can view it. The custom client is installed after the base class has set up the web view.
 */
package com.app.main.common.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.utils.ActionPopup;
import com.app.utils.KeyboardUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class ScanWebViewActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new ScanWebViewClient());
    }

    class ScanWebViewClient extends WebClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // This is checked first, so a URL that the keyboard utility treats as a scheme URL
            // never reaches the in-app close and back checks below.
            if (KeyboardUtils.isSchemeUrl(url)) {
                BASEActivity.handleUrl(ScanWebViewActivity.this,url);
                return true;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // The test uses contains rather than equals, so the close link still matches when a
            // query string is appended. The branch order matters: close and goback must be tested
            // before the generic authorapp prefix catches them.
            if (url.contains("authorapp://page/close"))
            {
                finish();
            }
            else if (url.contains("authorapp://page/goback"))
            {
                onBackPressed();
            }
            else if (url.startsWith("authorapp"))
            {
                ActionPopup actionPopup = new ActionPopup(ScanWebViewActivity.this);
                actionPopup.setUrl(url);
                actionPopup.show();
            }
            else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
            {
                ScanWebViewActivity.this.loadPage(url);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // The external activity starts only if the package manager resolves at least one
                // handler; otherwise the link is dropped without feedback.
                if (resolveInfos.size() > 0)
                {
                    ScanWebViewActivity.this.startActivity(intent);
                    // This is a case-insensitive pre-check, but getQueryParameter is
                    // case-sensitive. So "?finishCurrentPage=true" finishes the page, while
                    // "?FinishCurrentPage=true" passes this check and still does not finish it.
                    if (url.toLowerCase().contains("finishcurrentpage"))
                    {
                        if ("true".equals(uri.getQueryParameter("finishCurrentPage")))
                        {
                            finish();
                        }
                    }
                }
            }
            // Every branch returns true, so the web view never loads the URL by itself; http and
            // https pages load only through loadPage.
            return true;
        }
    }

}
