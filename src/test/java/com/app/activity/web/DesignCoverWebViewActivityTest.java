/*
 * Robolectric tests of the cover designer's web page. Pages are built from intents that carry a
 * url and an optional close-all flag, then driven through the web view client that each page
 * registers. Two tests tap links through the page's own web view. A third test opens the page from
 * the work's settings screen and counts the local server's work-detail requests to see the
 * settings reload after the close.
 */
package com.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.novel.NovelSettingsActivityTest;
import com.app.application.App;
import com.app.view.ScrollWebivew;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import java.lang.reflect.Field;
import java.util.Map;
import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.WorksHandlers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Designing a cover from the work's settings, which open the design page with the close-all flag
 * and reload the work when it closes:
 * a link in it opens the next page of the same chain, and the page's close request ends every
 * page of the chain.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignCoverWebViewActivityTest {

    /**
     * Builds the page through its full lifecycle. It then drains the main looper, so that loads
     * and starts posted while the page opened are done before the caller asserts.
     */
    private static DesignCoverWebViewActivity open(Intent intent) {
        DesignCoverWebViewActivity page = Robolectric.buildActivity(DesignCoverWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The page's web view asks its client whether the app takes over a link, as a tap on it does. */
    private static boolean tapLink(DesignCoverWebViewActivity page, String url) throws Exception {
        // The field is declared on BaseWebViewActivity, so it must be looked up there;
        // getDeclaredField on the subclass would not find it. setAccessible lets the test read it.
        Field field = com.app.activity.base.BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        // ScrollWebivew wraps the platform view. getView returns that view, and shadowOf needs it
        // as a WebView to reach the client the page set.
        WebView system = (WebView) ((ScrollWebivew) field.get(page)).getView();
        // Calls the registered client the way the web view does on navigation. True means the app
        // handled the link and the page will not load it. The looper is drained afterwards so that
        // any activity started or finish requested is recorded.
        boolean taken = shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, url);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void aLinkOpensTheNextPageOfTheChainAndCloseEndsThemAll() throws Exception {
        // Mirrors how the settings screen opens the designer: a url plus CLOSE_ALL_WEB_PAGE set to
        // true.
        Intent fromSettings = new Intent(App.getInstance(), DesignCoverWebViewActivity.class)
                .putExtra("url", "https://m.authorsite.example/autocover/create?novelId=7")
                .putExtra("CLOSE_ALL_WEB_PAGE", true);
        DesignCoverWebViewActivity first = open(fromSettings);

        assertTrue(tapLink(first, "https://m.authorsite.example/autocover/style?id=2"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(DesignCoverWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.authorsite.example/autocover/style?id=2", next.getStringExtra("url"));
        // The close-all flag must carry over to the next page, or that page would close alone like
        // the page in the next test.
        assertTrue(next.getBooleanExtra("CLOSE_ALL_WEB_PAGE", false));
        DesignCoverWebViewActivity second = open(next);

        // A close request from the second page must also finish the first page, which never
        // received the request itself.
        assertTrue(tapLink(second, "authorapp://page/close"));
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void aPageOutsideAChainClosesAlone() throws Exception {
        // This page is opened only so the test can show that a lone page's close leaves it
        // running.
        DesignCoverWebViewActivity chained = open(new Intent(App.getInstance(), DesignCoverWebViewActivity.class)
                .putExtra("url", "https://m.authorsite.example/autocover/create").putExtra("CLOSE_ALL_WEB_PAGE", true));
        DesignCoverWebViewActivity alone = open(new Intent(App.getInstance(), DesignCoverWebViewActivity.class)
                .putExtra("url", "https://m.authorsite.example/autocover/create"));

        // Without the flag, an ordinary link is not taken over; the page loads it itself.
        assertFalse(tapLink(alone, "https://m.authorsite.example/autocover/create"));
        assertTrue(tapLink(alone, "authorapp://page/close"));
        assertTrue(alone.isFinishing());
        // The chained page stays open, because the closing page was not part of its chain.
        assertFalse(chained.isFinishing());
    }

    @Test
    public void theSettingsReloadTheWorkWhenTheDesignerCloses() throws Exception {
        // Seeds a work on the local server. The settings screen reads this work, and the test
        // later gives it a cover address.
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        novel.put("designCoverUrl", "https://m.authorsite.example/autocover/create?CBID=" + novel.get("CBID"));
        NovelSettingsActivity settings = NovelSettingsActivityTest.open(works, novel);

        // Tapping the cover row starts the designer with the work's designCoverUrl as its url.
        settings.findViewById(R.id.rl_book_cover_real).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(novel.get("designCoverUrl"), next.getStringExtra("url"));
        DesignCoverWebViewActivity web = Robolectric.buildActivity(DesignCoverWebViewActivity.class, next).setup().get();
        // Counts detail requests before the close, so that only the reload the close causes is
        // measured.
        int before = detailRequests();

        // the designer stored the cover; its page then asks the app to close
        novel.put("coverUrl", "https://m.authorsite.example/cover/" + novel.get("CBID") + ".jpg");
        // Uses a new instance of the page's inner client and passes no web view, so the close
        // reaches the page directly.
        web.new DesignCoverWebClient().shouldOverrideUrlLoading(null, "authorapp://page/close");
        WriteScreens.waitFor(() -> detailRequests() > before);

        assertTrue(web.isFinishing());
        // Exactly one new request: for example, before = 1 gives 2 once the settings have reloaded
        // the work.
        assertEquals(before + 1, detailRequests());
    }

    /**
     * Counts every detail request in the server's whole log, so callers compare two counts rather
     * than using the total.
     */
    private static int detailRequests() {
        int count = 0;
        for (Request request : LocalServer.get().received()) {
            if (request.path.equals("/authorapp/get_novel_details")) count++;
        }
        return count;
    }
}
