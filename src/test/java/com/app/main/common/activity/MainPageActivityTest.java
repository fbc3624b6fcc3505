/*
 * Tests open MainPageActivity after initialising the app and saving a session. They settle the
 * main looper with short real sleeps, so replies from the local server are posted back. One test
 * seeds twelve messages and checks the unread badge, then clicks the five tab views in order,
 * expecting the content fragment, its resumed state and the tab index to follow. Another passes a
 * tab key extra and expects that tab's fragment. The last posts unread counts on EventBus and
 * checks which of two badge layouts shows.
 */
package com.app.main.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.fragment.main.Income2Fragment;
import com.app.main.message.fragment.Message3Fragment;
import com.app.main.write.fragment.Write3Fragment;
import com.app.main.me.fragment.MeFragment;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.discover.fragment.DiscoverMainFragment;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import localserver.LocalServer;
import localserver.handlers.MessageHandlers;

/**
 * The main page that the start opens for a stored session: its five tabs show their fragments,
 * the Messages tab's badge counts the unread messages, and a desktop shortcut's tab key opens
 * its tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class MainPageActivityTest {

    // Runs ten rounds of idle plus a 50 ms sleep, giving work off the main thread about half a
    // second to post results. The final idle runs whatever the last sleep let in.
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The session is saved before the activity is built, so setup already finds a signed-in user.
    private static MainPageActivity open(Intent intent) throws Exception {
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static Fragment shown(MainPageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void eachTabShowsItsFragmentAndMessagesCarryTheUnreadBadge() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.messages.clear();
        for (int i = 0; i < 12; i++) {
            server.send("3", "读者留言" + i, "写得真好");
        }
        MainPageActivity activity = open(new Intent(App.getInstance(), MainPageActivity.class));

        TextView badge = activity.findViewById(R.id.tv_unread_count);
        // Polls up to 100 times, advancing the looper clock 100 ms each round so delayed work
        // fires. If the badge never shows, the assert below fails.
        for (int i = 0; i < 100 && !badge.isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(badge.isShown());
        // Twelve messages of type "3" on the server give the count "12".
        assertEquals("12", badge.getText().toString());

        // The order matches the tab widget's children, index 0 through 4, which the index check
        // relies on.
        Class<?>[] tabs = {Message3Fragment.class, DiscoverMainFragment.class, Write3Fragment.class,
                Income2Fragment.class, MeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.<TabHost>findViewById(R.id.fth_tab).getTabWidget().getChildTabViewAt(i).performClick();
            settle();
            Fragment shown = shown(activity);
            assertTrue(tabs[i].getSimpleName() + " is " + shown, tabs[i].isInstance(shown));
            assertTrue(tabs[i].getSimpleName(), shown.isResumed() && shown.getView().isShown());
            assertEquals(i, activity.getCurrentTabIndex());
        }
    }

    @Test
    public void aShortcutsTabKeyOpensItsTab() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(App.getInstance(), MainPageActivity.class);
        intent.putExtra("tabkey", MainPageTabConfig.TabKey.Income2Fragment);
        MainPageActivity activity = open(intent);

        assertTrue(shown(activity) instanceof Income2Fragment);
        // The activity removes the tab key from its intent once the tab is opened.
        assertEquals(null, activity.getIntent().getSerializableExtra("tabkey"));
    }

    @Test
    public void theMessagesBadgeShowsUpToNinetyNineAndHidesAtZero() throws Exception {
        LocalServer.start();
        MainPageActivity activity = open(new Intent(App.getInstance(), MainPageActivity.class));
        View wide = activity.findViewById(R.id.rl_unread_count);
        View small = activity.findViewById(R.id.rl_unread_count0);

        // Event code 73729 carries the unread count. At 150 the count is over 99, so the wide
        // badge shows "99+" and the small one is hidden.
        EventBus.getDefault().post(new EventBusType<>(73729, 150));
        assertEquals("99+", activity.<TextView>findViewById(R.id.tv_unread_count).getText().toString());
        assertTrue(wide.isShown() && !small.isShown());

        // A count of 7 moves to the small badge and hides the wide one.
        EventBus.getDefault().post(new EventBusType<>(73729, 7));
        assertEquals("7", activity.<TextView>findViewById(R.id.tv_unread_count0).getText().toString());
        assertTrue(small.isShown() && !wide.isShown());

        // A count of zero hides both layouts.
        EventBus.getDefault().post(new EventBusType<>(73729, 0));
        assertFalse(small.isShown() || wide.isShown());
    }
}
