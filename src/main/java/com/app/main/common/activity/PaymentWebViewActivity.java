/*
 * Hosts a payment page in a web view and decides, for each link the page tries to open, where it
 * goes. The client installed in onCreate sends scheme URLs to the shared BASEActivity handler. It
 * lets the starting URL and http/https links load in place after clearing history, and turns
 * authorapp links into either closing the screen or an action popup. Links containing gotosend
 * open the envelope send screen, and any other scheme goes to an external app if one can handle
 * it. Back steps through web history before closing.
 */
package com.app.main.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.message.activity.EnvelopeSendActivity;
import com.app.utils.ActionPopup;
import com.app.utils.KeyboardUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class PaymentWebViewActivity extends BaseWebViewActivity {

    /**
     * Set to the activity itself in onCreate so the inner client can build popups and intents from
     * it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Installed after super.onCreate so every later navigation in this activity goes through
        // the routing below.
        webView.setWebViewClient(new PaymentUrlHandlingWebViewClient());

    }

    class PaymentUrlHandlingWebViewClient extends WebClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 由 BASEActivity 统一处理的链接
            if(KeyboardUtils.isSchemeUrl(url)){
                BASEActivity.handleUrl(PaymentWebViewActivity.this,url);
                return true;
            }
            // The activity's own starting URL loads normally, with history cleared so back presses
            // cannot step to pages seen before it.
            if(url.equals(PaymentWebViewActivity.this.url)) {
                view.clearHistory();
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Matches authorapp only as the scheme. It is checked before
            // the gotosend test.
            boolean isPayLink = "authorapp".equalsIgnoreCase(scheme);

            if (isPayLink) {
                // Any authorapp URL other than the close one is handed whole to ActionPopup.
                if(url.contains("authorapp://page/close")) {
                    finish();
                }else {
                    ActionPopup actionPopup = new ActionPopup(context);
                    actionPopup.setUrl(url);
                    actionPopup.show();
                }

                return true;
            }
            if(url.toLowerCase().contains("gotosend")){
                //跳转 红包发送页
                Intent intent = new Intent(context,EnvelopeSendActivity.class);
                startActivity(intent);
                return true;
            }
              if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")){
                view.clearHistory();
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                // The activity starts only when at least one activity resolves with
                // MATCH_DEFAULT_ONLY; if none does, returning false leaves the URL to the web
                // view.
                List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves.size() > 0) {
                    startActivity(intent);
                } else {
                    return false;
                }
            }

            return true;
        }

    }

    @Override
    public void onBackPressed() {

        // The history cleared at the starting URL limits how far back this goes before the
        // activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
