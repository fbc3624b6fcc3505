/*
 * Robolectric test of a message type whose list is a web page. The page is opened with the list
 * address and the message item as JSON, and the local server records the setIsPulled request that
 * the page sends for that item's type. A link inside the list is then run through the page's web
 * view client, and the test checks which screen starts and with which extras.
 */
package com.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.app.view.ScrollWebivew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import localserver.LocalServer;

/**
 * A message type whose list is a web page, opened from the Messages tab: the page loads, the
 * server hears which type was opened, and a link in it opens the app's web page without the
 * settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListWebViewActivityTest {

    @Test
    public void theWebListOpensAndItsLinksOpenTheWebPage() throws Exception {
        LocalServer server = LocalServer.start();
        // Stores a signed-in user in the app before the page opens, ahead of the request checked
        // below.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        String url = "https://m.authorsite.example/message/list?type=7";
        Intent intent = new Intent(App.getInstance(), MessageListWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("Message3Fragment.MESSAGE_ITEM", "{\"type\":\"7\",\"name\":\"活动消息\",\"action\":\"" + url + "\"}");
        // The newest setIsPulled request before opening, possibly null. The wait below compares by
        // identity, so any newer request ends it.
        localserver.Request before = server.last("/ccauthorapp/messagelistservice/setIsPulled");
        MessageListWebViewActivity page = Robolectric.buildActivity(MessageListWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // webView is private to BaseWebViewActivity, so it is read by reflection and unwrapped to
        // the platform view.
        Field field = BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView system = (WebView) ((ScrollWebivew) field.get(page)).getView();
        // startsWith only requires the loaded address to begin with the given one, so anything
        // appended to it still passes.
        assertTrue(shadowOf(system).getLastLoadedUrl().startsWith(url));
        // Polls until a setIsPulled request newer than the one captured before opening has been
        // logged.
        DiscoverScreens.waitFor(() -> server.last("/ccauthorapp/messagelistservice/setIsPulled") != before);
        assertEquals("7", server.last("/ccauthorapp/messagelistservice/setIsPulled").param("type"));

        String link = "https://m.authorsite.example/activity/9";
        // True means the page's client takes the link over instead of loading it in place.
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, link));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("url"));
        // The default is true, so the check fails if the extra is missing and passes only if it
        // was set to false.
        assertFalse(opened.getBooleanExtra("isShowIcon", true));
    }
}
