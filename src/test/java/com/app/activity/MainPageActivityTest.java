/*
 * Starts MainPageActivity against the local server with the real TabHost, after
 * initAfterProtocolAgreed and a saved session. settle lets background work post its results back
 * to the main thread and run. One test clicks each bottom tab and checks that the fragment shown
 * has the right class, is resumed and is visible. The other three each set one server value that
 * the start fetches. They then poll until the app's stored copy matches: the dictation config, the
 * tag limit and the chapter editor hint.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.beans.write.VoiceConfig;
import com.app.beans.me.UserInfo;
import com.app.fragment.main.Income2Fragment;
import com.app.fragment.main.Message3Fragment;
import com.app.fragment.main.Write3Fragment;
import com.app.fragment.main.me.MeFragment;
import com.app.main.discover.fragment.DiscoverMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import localserver.LocalServer;
import localserver.handlers.StartHandlers;
import localserver.handlers.VoiceInputHandlers;

/**
 * The main page with a stored session: a click on each bottom tab shows that tab's fragment,
 * while the local server answers what the tabs load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class MainPageActivityTest {

    /** Robolectric's own TabHost shadows add no tab views; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Declares no methods, so every TabSpec call runs the real code while Robolectric's default
    // shadow for the class is replaced.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Ten rounds of idling the main looper with a 50 ms sleep between (about half a second), then
    // a final idle. Results posted from other threads in that window therefore run.
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        LocalServer.start();
        // A returning author: the protocol was agreed on an earlier start, and the session is stored.
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        settle();

        // Listed in the tab widget's order, index 0 to 4.
        Class<?>[] tabs = {Message3Fragment.class, DiscoverMainFragment.class, Write3Fragment.class,
                Income2Fragment.class, MeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.<TabHost>findViewById(com.ixlefen.authorapp.R.id.fth_tab)
                    .getTabWidget().getChildTabViewAt(i).performClick();
            settle();
            // The content container holds the fragment of the current tab.
            Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentById(com.ixlefen.authorapp.R.id.content);
            assertNotNull(tabs[i].getSimpleName(), shown);
            assertTrue(tabs[i].getSimpleName() + " is " + shown, tabs[i].isInstance(shown));
            // Being added is not enough: the fragment must be resumed and its view actually shown.
            assertTrue(tabs[i].getSimpleName(), shown.isResumed() && shown.getView() != null
                    && shown.getView().isShown());
        }
    }

    @Test
    public void theStartFetchesTheDictationSettingsThatTheEditorReads() throws Exception {
        LocalServer server = LocalServer.start();
        // The account matches the user "200" and author "1001" of the session saved below.
        server.area(StartHandlers.class).accounts.put("200", new java.util.HashMap<>(java.util.Map.of("authorid", "1001")));
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // Up to 40 settles (about 20 seconds) until the config has been stored.
        for (int i = 0; i < 40 && com.app.utils.MiscUtils.loadVoiceConfig() == null; i++) settle();

        VoiceConfig config = com.app.utils.MiscUtils.loadVoiceConfig();
        assertNotNull(config);
        // The stored appid must be the one the server handed out.
        assertEquals(server.area(VoiceInputHandlers.class).config.get("appid"), config.getAppid());
    }

    @Test
    public void theStartLearnsHowManyTagsAWorkMayHave() throws Exception {
        LocalServer server = LocalServer.start();
        // 30 differs from the fallback of 50 read below, so reading 30 proves the server's value
        // was stored.
        server.area(localserver.handlers.WorksHandlers.class).phraseLimit = 30;
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // 50 is what the preference read returns while nothing is stored.
        java.util.function.IntSupplier limit = () -> (int) com.app.utils.prefs.PreferenceUtils.getPreference("PERSISTENT_DATA",
                com.app.commponent.PerManager.Key.NOVEL_TAG_LIMIT.toString(), 50);
        // Up to 100 rounds of a 50 ms sleep plus a settle before giving up.
        for (int i = 0; i < 100 && limit.getAsInt() != 30; i++) {
            Thread.sleep(50);
            settle();
        }

        assertEquals(30, limit.getAsInt());
    }

    @Test
    public void theStartFetchesTheHintThatTheChapterEditorShows() throws Exception {
        LocalServer server = LocalServer.start();
        // The default read below is "", so any stored hint ends the wait.
        server.area(localserver.handlers.WorksHandlers.class).contentTips = "从这里开始写正文";
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Robolectric.buildActivity(MainPageActivity.class).setup().get();
        java.util.function.Supplier<Object> hint = () -> com.app.utils.prefs.PreferenceUtils.getPreference("PERSISTENT_DATA",
                com.app.commponent.PerManager.Key.CHAPTER_CONTENT_HINT.toString(), "");
        // Loops while the hint is still empty, at most 100 rounds.
        for (int i = 0; i < 100 && "".equals(hint.get()); i++) {
            Thread.sleep(50);
            settle();
        }

        assertEquals("从这里开始写正文", hint.get());
    }
}
