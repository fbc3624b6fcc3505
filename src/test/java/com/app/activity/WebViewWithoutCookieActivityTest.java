/*
 * Drives the no-cookie web page activity under Robolectric and reads what its WebView loaded from
 * the shadow's record of the last URL and headers. The first test walks one path in order: the
 * start load with device parameters added as a query, a link handed to the page's WebViewClient, a
 * load error that hides the WebView behind an error view, and a tap on that view's retry text. The
 * second test only checks the mixed-content mode set on the WebView's settings.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.application.App;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plain web page that the login and income screens open: it loads the address with the app's
 * device parameters, keeps the page's links inside itself, and a failed load gives an error page
 * whose retry loads the address again.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewWithoutCookieActivityTest {

    /**
     * Passed through the "WebUrl" extra; it has no query of its own, so the assertions expect the
     * activity to append its parameters after a "?".
     */
    private static final String URL = "https://m.authorsite.example/income/info";

    @Test
    public void thePageLoadsWithTheDeviceParametersAndRetriesAfterAnError() throws Exception {
        Intent intent = new Intent(App.getInstance(), WebViewWithoutCookieActivity.class).putExtra("WebUrl", URL);
        WebViewWithoutCookieActivity page = Robolectric.buildActivity(WebViewWithoutCookieActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_integral);

        String loaded = shadowOf(web).getLastLoadedUrl();
        // Only the prefix and two parameter names are checked, so the order of the parameters and
        // the value of typeTmp can change without failing the test.
        assertTrue(loaded, loaded.startsWith(URL + "?") && loaded.contains("platform=android") && loaded.contains("typeTmp="));
        assertEquals("android " + android.os.Build.VERSION.RELEASE, shadowOf(web).getLastAdditionalHttpHeaders().get("platform"));

        String link = "https://m.authorsite.example/income/detail?month=5";
        // A true return means the client handled the link itself; the following check shows it
        // loaded the link with its parameters appended after "&", because month=5 already opened
        // the query.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(link + "&"));

        // Calls the client's error callback directly, with the link as the failing address.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", link);
        DefaultEmptyView error = null;
        ViewGroup parent = (ViewGroup) web.getParent();
        // The error view is searched for among the WebView's siblings, so it must be added to the
        // same parent rather than replace the WebView.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof DefaultEmptyView) error = (DefaultEmptyView) parent.getChildAt(i);
        }
        assertNotNull(error);
        assertEquals(View.GONE, web.getVisibility());

        error.findViewById(R.id.tv_error).performClick();
        // The retry may post work to the main looper, so the looper is drained before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // The retry loads the address the page was opened with, not the link that failed.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URL + "?"));
    }

    @Test
    public void theSecurePageLoadsNoInsecureScripts() {
        Intent intent = new Intent(App.getInstance(), WebViewWithoutCookieActivity.class).putExtra("WebUrl", URL);
        WebViewWithoutCookieActivity page = Robolectric.buildActivity(WebViewWithoutCookieActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_integral);

        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
    }
}
