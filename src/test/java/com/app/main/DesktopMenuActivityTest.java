package com.app.main;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * The launcher's "消息" shortcut, as the launcher activity's meta-data gives it: it opens the main
 * page on the Messages tab, and the message link that the start hands on opens its list.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopMenuActivityTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The intent of the launcher shortcut with the given label. */
    private static Intent shortcut(String label) throws Exception {
        App app = App.getInstance();
        int shortcuts = app.getPackageManager().getActivityInfo(new ComponentName(app, StartActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = app.getResources().getXml(shortcuts);
        String shown = null;
        Intent intent = null;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if ("shortcut".equals(xml.getName())) {
                shown = app.getString(xml.getAttributeResourceValue(ANDROID, "shortcutShortLabel", 0));
            } else if ("intent".equals(xml.getName()) && label.equals(shown)) {
                intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            } else if ("extra".equals(xml.getName()) && intent != null) {
                return intent.putExtra(xml.getAttributeValue(ANDROID, "name"), xml.getAttributeValue(ANDROID, "value"));
            }
        }
        throw new AssertionError("no shortcut " + label);
    }

    @Test
    public void theMessageShortcutOpensTheMessagesTabAndItsList() throws Exception {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE.toString(), false);
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());

        DesktopMenuActivity menu = Robolectric.buildActivity(DesktopMenuActivity.class, shortcut("消息")).setup().get();
        Intent toStart = shadowOf(menu).getNextStartedActivity();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(MainPageTabConfig.TabKey.Message3Fragment, toMain.getSerializableExtra("tabkey"));

        com.app.main.common.activity.MainPageActivity main =
                Robolectric.buildActivity(com.app.main.common.activity.MainPageActivity.class, toMain).setup().get();
        Intent link = shadowOf(main).getNextStartedActivity();
        while (link != null && !"writer.message".equals(link.getAction())) link = shadowOf(main).getNextStartedActivity();
        assertEquals("10", link.getStringExtra("messageType"));
        assertEquals(MessageListAscendActivity.class.getName(), App.getInstance().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        start.finish();
    }
}
