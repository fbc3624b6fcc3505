/*
 * Web view screen that keeps the base web view behaviour and, after the base onCreate, sets
 * WebViewHelper's stored value to an empty string.
 */
package com.app.main.base.activity;

import com.app.activity.base.BaseWebViewActivity;
import android.os.Bundle;

import com.app.view.webview.WebViewHelper;

public class SpellingWebViewActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewHelper.setValue("");
    }
}
