package com.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.application.App;
import com.app.view.ScrollWebivew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Designing a cover from the work's settings, which open the design page with the close-all flag:
 * a link in it opens the next page of the same chain, and the page's close request ends every
 * page of the chain.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignCoverWebViewActivityTest {

    private static DesignCoverWebViewActivity open(Intent intent) {
        DesignCoverWebViewActivity page = Robolectric.buildActivity(DesignCoverWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The page's web view asks its client whether the app takes over a link, as a tap on it does. */
    private static boolean tapLink(DesignCoverWebViewActivity page, String url) throws Exception {
        Field field = com.app.activity.base.BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView system = (WebView) ((ScrollWebivew) field.get(page)).getView();
        boolean taken = shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, url);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void aLinkOpensTheNextPageOfTheChainAndCloseEndsThemAll() throws Exception {
        Intent fromSettings = new Intent(App.getInstance(), DesignCoverWebViewActivity.class)
                .putExtra("url", "https://m.authorsite.example/autocover/create?novelId=7")
                .putExtra("CLOSE_ALL_WEB_PAGE", true);
        DesignCoverWebViewActivity first = open(fromSettings);

        assertTrue(tapLink(first, "https://m.authorsite.example/autocover/style?id=2"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(DesignCoverWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.authorsite.example/autocover/style?id=2", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("CLOSE_ALL_WEB_PAGE", false));
        DesignCoverWebViewActivity second = open(next);

        assertTrue(tapLink(second, "authorapp://page/close"));
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void aPageOutsideAChainClosesAlone() throws Exception {
        DesignCoverWebViewActivity chained = open(new Intent(App.getInstance(), DesignCoverWebViewActivity.class)
                .putExtra("url", "https://m.authorsite.example/autocover/create").putExtra("CLOSE_ALL_WEB_PAGE", true));
        DesignCoverWebViewActivity alone = open(new Intent(App.getInstance(), DesignCoverWebViewActivity.class)
                .putExtra("url", "https://m.authorsite.example/autocover/create"));

        assertFalse(tapLink(alone, "https://m.authorsite.example/autocover/create"));
        assertTrue(tapLink(alone, "authorapp://page/close"));
        assertTrue(alone.isFinishing());
        assertFalse(chained.isFinishing());
    }
}
