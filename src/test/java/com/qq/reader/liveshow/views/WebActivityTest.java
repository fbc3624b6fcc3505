/*
 * Checks WebActivity as the live room opens it. startURL from a plain Activity records an Intent,
 * which Robolectric then uses to build and set up the page. One case checks the title bar, the
 * loaded URL and that the back button finishes the page. The other checks that the WebChromeClient
 * hangs a page's full-screen view on the decor view and takes it off again.
 */
package com.qq.reader.liveshow.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.qq.reader.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room's web page: opened with an address and a title, it loads the one and shows the other. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aPageOpensWithItsTitle() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.startURL(room, "https://m.service.example/live/rank?roomId=2048", "贡献榜");
        // getNextStartedActivity returns the Intent that startURL sent, so the page receives
        // exactly the extras the room passed.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();

        assertEquals("贡献榜", ((TextView) page.findViewById(R.id.profile_header_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.common_titler).getVisibility());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://m.service.example/live/rank?roomId=2048", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.profile_header_left_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageVideoGoesFullScreenAndBack() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // This startURL overload takes no title; this case checks only the full-screen path.
        WebActivity.startURL(room, "https://m.service.example/live/replay?roomId=2048");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        WebChromeClient client = shadowOf((WebView) page.findViewById(R.id.webview)).getWebChromeClient();
        View video = new View(page);

        // The custom-view callback is a no-op; the view is hidden by calling onHideCustomView
        // directly.
        client.onShowCustomView(video, () -> { });
        assertSame(page.getWindow().getDecorView(), video.getParent());
        client.onHideCustomView();
        assertNull(video.getParent());
    }
}
