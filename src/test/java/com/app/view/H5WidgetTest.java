/*
 * Builds an H5Widget in a bare activity, gives it a ywkey header and loads a start page, then
 * feeds three links to the WebView client's shouldOverrideUrlLoading. An income link is handled by
 * starting WebViewWithoutCookieActivity with the INCOME_INFO address as "WebUrl". A link on the
 * start host loads in the WebView with the header. A link to another host loads with no extra
 * headers.
 */
package com.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.app.activity.WebViewWithoutCookieActivity;
import com.app.commponent.HttpTool;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The embedded web page: an income link opens the income page on its own screen; other links load
 * in place, with the widget's headers only on the host that it started on.
 */
@RunWith(RobolectricTestRunner.class)
public class H5WidgetTest {

    @Test
    public void anIncomeLinkOpensTheIncomePageAndOtherLinksLoadInPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Widget widget = new H5Widget(activity, null);
        WebView web = widget.findViewById(R.id.h5_widget_webView);
        widget.setRequestHeader(Collections.singletonMap("ywkey", "k1"));
        // The host of this first load is the one that later links are compared with when the
        // widget decides whether to send its headers.
        web.loadUrl("https://m.authorsite.example/home");

        // True means the widget handled the link itself; the page it opens is the fixed
        // INCOME_INFO address, not the clicked link with its query.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.authorsite.example/incomeInfo?m=5"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewWithoutCookieActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HttpTool.Url.INCOME_INFO.toString(), opened.getStringExtra("WebUrl"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.authorsite.example/notes");
        assertEquals("https://m.authorsite.example/notes", shadowOf(web).getLastLoadedUrl());
        assertEquals("k1", shadowOf(web).getLastAdditionalHttpHeaders().get("ywkey"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page");
        assertEquals("https://other.example/page", shadowOf(web).getLastLoadedUrl());
        // Both null and an empty map mean that no extra headers went with the load.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders() == null || shadowOf(web).getLastAdditionalHttpHeaders().isEmpty());
    }
}
