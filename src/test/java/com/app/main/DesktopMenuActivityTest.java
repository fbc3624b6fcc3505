package com.app.main;

import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.waitFor;
import static com.app.write.WriteScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.message.activity.MessageListAscendActivity;
import com.app.main.write.activity.StartActivity;
import com.app.utils.prefs.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import localserver.LocalServer;
import localserver.handlers.MessageHandlers;

/**
 * The launcher's shortcuts, as the launcher activity's meta-data gives them: each opens its own
 * page of the main page; "消息" opens the Messages tab, and the message link that the start hands
 * on opens its list of the link's type, named once the Messages tab has stored the message home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class DesktopMenuActivityTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The intent of the launcher shortcut with the given label, as Android parses it from the XML. */
    private static Intent shortcut(String label) throws Exception {
        App app = App.getInstance();
        int shortcuts = app.getPackageManager().getActivityInfo(new ComponentName(app, StartActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = app.getResources().getXml(shortcuts);
        String shown = null;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if ("shortcut".equals(xml.getName())) {
                shown = app.getString(xml.getAttributeResourceValue(ANDROID, "shortcutShortLabel", 0));
            } else if ("intent".equals(xml.getName()) && label.equals(shown)) {
                return Intent.parseIntent(app.getResources(), xml, xml);
            }
        }
        throw new AssertionError("no shortcut " + label);
    }

    private static void signIn() {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE.toString(), false);
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
    }

    /** The main page's intent that the start hands on after the shortcut with the given label. */
    private static Intent mainPageFrom(String label) throws Exception {
        DesktopMenuActivity menu = Robolectric.buildActivity(DesktopMenuActivity.class, shortcut(label)).setup().get();
        Intent toStart = shadowOf(menu).getNextStartedActivity();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        start.finish();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void eachShortcutOpensItsOwnPage() throws Exception {
        signIn();
        assertTrue(mainPageFrom("写笔记").getStringExtra("url").endsWith("&needCreate=1"));
        assertEquals(MainPageTabConfig.TabKey.WriteFragment, mainPageFrom("写作").getSerializableExtra("tabkey"));
        assertEquals(MainPageTabConfig.TabKey.Income2Fragment, mainPageFrom("收入").getSerializableExtra("tabkey"));
    }

    @Test
    public void theMessageShortcutOpensTheMessagesTabAndItsList() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.messages.clear();
        server.send("10", "新功能上线", "快来试试");
        signIn();
        Intent toMain = mainPageFrom("消息");
        assertEquals(MainPageTabConfig.TabKey.Message3Fragment, toMain.getSerializableExtra("tabkey"));

        com.app.main.common.activity.MainPageActivity main =
                Robolectric.buildActivity(com.app.main.common.activity.MainPageActivity.class, toMain).setup().get();
        Intent link = shadowOf(main).getNextStartedActivity();
        while (link != null && !"writer.message".equals(link.getAction())) link = shadowOf(main).getNextStartedActivity();
        assertEquals("10", link.getStringExtra("messageType"));
        assertEquals(MessageListAscendActivity.class.getName(), App.getInstance().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // the list opens before the Messages tab has stored the home: it asks for the link's type
        MessageListAscendActivity list = Robolectric.buildActivity(MessageListAscendActivity.class, link).setup().get();
        waitFor(() -> shows(list, "快来试试"));
        assertTrue(shows(list, "新功能上线"));
        // once the tab has stored the home, the shortcut's list carries the type's name
        waitWithClock(() -> shows(main, "站内消息"));
        MessageListAscendActivity named = Robolectric.buildActivity(MessageListAscendActivity.class, link).setup().get();
        assertTrue(shows(named, "站内消息"));
    }

    /** The message home's tests count what the server holds. */
    @After
    public void tearDown() {
        LocalServer.get().area(MessageHandlers.class).messages.clear();
    }
}
