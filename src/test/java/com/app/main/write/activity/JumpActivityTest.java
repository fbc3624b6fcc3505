/*
 * Exercises the deep-link entry activity with ACTION_VIEW intents. If the privacy protocol has not
 * been agreed, the link is stored in preferences and the start screen is launched in a cleared
 * task. Once agreement is simulated, by writing the protocol flag as false and calling
 * initAfterProtocolAgreed, the link is routed to its target screen over the main page. Site links
 * must resolve to the entry activity through the package manager. An outside web address must open
 * in the web-view screen with no app script interface and no device-id header.
 */
package com.app.main.write.activity;

import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.message.activity.MessageListAscendActivity;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ScrollWebivew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @After
    public void tearDown() {
        // Closes the screens that WriteScreens opened, so the routed screens of one test do not
        // remain for the next.
        closeAll();
    }

    @Test
    public void anOutsideLinkBeforeTheProtocolIsAgreedOpensTheStartAndKeepsTheLink() {
        // The stored form asserted below drops the writer path segment, which turns message into
        // the host of the saved link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("authorapp://writer/message?messageType=10&authorappEventId=7"));

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, link).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the start screen replace the task that the link arrived
        // in rather than stacking on it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("authorapp://message?messageType=10&authorappEventId=7",
                PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), ""));
    }

    @Test
    public void anOutsideLinkAfterTheProtocolWasAgreedOpensTheMainPageThroughTheRouter() {
        // Both steps are needed. The preference marks the protocol as agreed, and
        // initAfterProtocolAgreed runs the setup that the app performs after agreement.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        App.getInstance().initAfterProtocolAgreed();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("authorapp://writer/message?messageType=10"));

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, link).setup().get();

        // The link's screen opens over the main page once that has arrived (the latest comes first).
        assertEquals("message", shadowOf(activity).getNextStartedActivity().getAction());
        // getNextStartedActivity returns the most recent start first, so the main page comes out
        // second even though it was started earlier.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWebLinkToTheMessagesOpensTheTypesListOverTheMainPage() throws Exception {
        LocalServer.start();
        signIn();
        // Without this write, the link would be held for the start screen as in the first test.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        // the message home as the Messages tab last listed it
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(),
                "[{\"type\":\"1\",\"name\":\"系统通知\"},{\"type\":\"2\",\"name\":\"编辑消息\",\"msgOrder\":\"asc\"}]");
        // The browsable category matches what a browser sends, so the resolution check below goes
        // through the manifest's filters the way a real handoff would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.authorsite.example/writer/message?messageType=2"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // a browser hands the site's link to the app
        assertEquals(JumpActivity.class.getName(), App.getInstance().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, link).setup().get();

        Intent messages = shadowOf(activity).getNextStartedActivity();
        // The routed intent is resolved through the package manager instead of reading its
        // component, because it may name only an action.
        assertEquals(MessageListAscendActivity.class.getName(), App.getInstance().getPackageManager()
                .resolveActivity(messages, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        MessageListAscendActivity list = open(MessageListAscendActivity.class, messages);
        // The list's title comes from the stored message-home entry whose type matches the link's
        // messageType of 2.
        assertTrue(shows(list, "编辑消息"));
    }

    @Test
    public void aWebLinkToAnOutsidePageOpensItWithoutTheAppsScriptBridgeOrDeviceHeaders() throws Exception {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        App.getInstance().initAfterProtocolAgreed();
        // The outside address is embedded whole after the site's writer path, and the assertion
        // below expects exactly that address to be loaded.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.authorsite.example/writer/https://www.example.org/news"));

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, link).setup().get();

        BaseWebViewActivity page = open(BaseWebViewActivity.class, shadowOf(activity).getNextStartedActivity());
        // The web view field is private, so reflection is used to reach it.
        Field field = BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        // ScrollWebivew wraps the platform WebView, and getView hands back the WebView whose
        // shadow records loads.
        WebView system = (WebView) ((ScrollWebivew) field.get(page)).getView();
        assertEquals("https://www.example.org/news", shadowOf(system).getLastLoadedUrl());
        // A missing interface named android and a missing deviceid header show that the outside
        // page gets neither the app's bridge nor its device headers.
        assertNull(shadowOf(system).getJavascriptInterface("android"));
        assertNull(shadowOf(system).getLastAdditionalHttpHeaders().get("deviceid"));
    }
}
