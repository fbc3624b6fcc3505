/*
 * Shows a payment web page and decides for each link whether the WebView loads it. The starting
 * URL and http(s) links load in place after the back history is cleared. authorapp links are
 * handled inside the app, links containing gotosend open EnvelopeSendActivity, and other schemes
 * go to any app that can view them. The back key walks the web history before finishing.
 */
package com.app.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.utils.JumpHelper;
import com.tencent.smtt.sdk.WebView;

public class PaymentWebViewActivity extends BaseWebViewActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        webView.setWebViewClient(new PaymentWebClient());
    }

    class PaymentWebClient extends WebClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals(PaymentWebViewActivity.this.url)){
                view.clearHistory();
                return false;
            } else {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // An authorapp:// link is handled by the app and never loaded.
                if ("authorapp".equalsIgnoreCase(scheme)) {
                    if (url.contains("authorapp://page/close")) {
                        finish();
                        return true;
                    } else {
                        JumpHelper jumpHelper = new JumpHelper(context);
                        jumpHelper.setUrl(url);
                        jumpHelper.jump();
                    }
                    return true;
                } else if (url.toLowerCase().contains("gotosend")) {
                    // 跳转到发红包页面
                    Intent intent = new Intent(context, EnvelopeSendActivity.class);
                    // This check runs before the http(s) branch, so an https URL containing
                    // gotosend in any letter case opens the send screen and is not loaded.
                    startActivity(intent);
                    return true;
                } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    view.clearHistory();
                    return false;
                }else {
                    //处理其他scheme
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setData(uri);
                    if (getPackageManager().queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY).size()
                            > 0) {
                        startActivity(intent);
                        return true;
                    }
                }
                // Reached only when no app resolves the other-scheme intent; false then leaves the
                // link to the WebView.
                return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 支付页面拦截返回键
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
