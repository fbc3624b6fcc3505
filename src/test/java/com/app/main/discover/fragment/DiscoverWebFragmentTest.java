/*
 * Opens DiscoverWebFragment inside FragmentActivity with a section bean built from JSON and checks
 * three things in order. The web view loads the section's address. The page's script bridge posts
 * a tab recolour event on the discover_main_tab bus channel carrying the section id. A link the
 * page follows is handed to BaseWebViewActivity instead of loading in place. The bus observer is
 * attached before the bridge call, so the event is caught as it is posted.
 */
package com.app.main.discover.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.FragmentActivity;
import com.app.application.App;
import com.app.author.common.LiveDataBus;
import com.app.beans.discover.DiscoverTabBean;
import com.app.utils.GsonUtil;
import com.app.view.webview.AuthorWebView;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A web section of the Discover tab: the page opens the section's address, its script recolours
 * the tab strip through the Discover tab's channel, and a link in it opens the app's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverWebFragmentTest {

    private static final String URL = "https://m.authorsite.example/discover/school";

    @Test
    public void theSectionPageOpensAndRecoloursItsTab() throws Exception {
        // The secId "4" is what the recolour event must carry as tabId below.
        DiscoverTabBean tab = GsonUtil.getGson().fromJson("{\"secId\":\"4\",\"secName\":\"学堂\",\"url\":\"" + URL + "\"}", DiscoverTabBean.class);
        Intent intent = new Intent(App.getInstance(), FragmentActivity.class)
                .putExtra("FragmentActivity.FRAGMENT_NAME", DiscoverWebFragment.class.getName())
                .putExtra("TAB_CONFIG_KEY", (java.io.Serializable) tab)
                .putExtra("FRAGMENT_TYPE", 5);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AuthorWebView page = host.findViewById(R.id.webView);
        assertNotNull(page);
        // AuthorWebView wraps the platform WebView, whose shadow records the loaded address and
        // the registered script interfaces.
        WebView system = (WebView) page.getView();
        assertEquals(URL, shadowOf(system).getLastLoadedUrl());

        List<Map<?, ?>> events = new ArrayList<>();
        LiveDataBus.get().with("discover_main_tab", java.util.HashMap.class).observeForever(events::add);
        // The page's script reaches the app through the interface registered under the name
        // "android".
        Object bridge = shadowOf(system).getJavascriptInterface("android");
        // The bridge's class is not named here, so the method is found and called by reflection,
        // the way script would call it.
        Method setColor = bridge.getClass().getMethod("setStatusBarColor", String.class);
        setColor.invoke(bridge, "{\"toColor\":\"#FF0000\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Map<?, ?> last = events.get(events.size() - 1);
        assertEquals("UPDATE_TAB_BACKGROUND", last.get("live_data_event_key"));
        assertEquals("4", last.get("tabId"));

        // A true return means the web view does not load the link itself; the app opens it in its
        // own web screen instead.
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, "https://m.authorsite.example/course/7"));
        // The screen is started from the application context, so it is read from the application's
        // shadow, not the host activity's.
        Intent opened = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.authorsite.example/course/7", opened.getStringExtra("url"));
    }
}
