/*
 * Shows a scan web page and keeps every link from the WebView's own loading. An authorapp close
 * link finishes the page, other authorapp links go to JumpHelper, http(s) links go through
 * loadPage, and other schemes open in any app that can view them.
 */
package com.app.activity.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.app.activity.base.BaseWebViewActivity;
import com.app.utils.JumpHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * 扫描页
 *
 */
public class ScanWebViewActivity extends BaseWebViewActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.setWebViewClient(new ScanWebClient());
    }

    class ScanWebClient extends WebClient {

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // The close link is matched anywhere in the URL and is tested before the authorapp
            // prefix.
            if (url.contains("authorapp://page/close")) {
                finish();
            } else if (url.startsWith("authorapp")) {
                JumpHelper jumpHelper = new JumpHelper(ScanWebViewActivity.this);
                jumpHelper.setUrl(url);
                jumpHelper.jump();
            } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") ) {
                loadPage(url);
            } else {
                //处理其他scheme
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.addCategory("android.intent.category.DEFAULT");
                it.addCategory("android.intent.category.BROWSABLE");
                it.setData(uri);
                if (getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).size()
                        > 0) {
                    startActivity(it);
                    // 处理方式如果是增加参数“finishCurrentPage”为 true 同时关闭当前页面
                    if(url.toLowerCase().contains("finishcurrentpage") && "true".equals(uri.getQueryParameter("finishCurrentPage"))){
                        // The lowercase test is only a quick filter; the parameter name and value
                        // match case-sensitively. So finishcurrentpage=true passes the filter but
                        // leaves the page open.
                        finish();
                    }
                }
            }
            // Always true, so a link whose scheme no app can view is dropped.
            return true;
        }
    }
}
