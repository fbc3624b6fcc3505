/*
 * Drives the Messages tab through each row of LINKS against the local server. For each row it
 * clicks the message type on the main page, opens the list activity that click started, clicks the
 * bar entry in that list, taps the named link in the pop-up that appears, and checks which
 * activity the resulting intent resolves to. Each list is built from the intent the main page
 * actually started, so the test follows the app's own navigation rather than naming list classes.
 */
package com.app.main.message.fragment;

import static com.app.write.WriteScreens.clickRow;
import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.find;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.app.activity.message.bookcomment.AddBookCommentActivity;
import com.app.activity.message.live.LivePageActivity;
import com.app.application.App;
import com.app.author.bravelin.activity.BraveLinListActivity;
import com.app.main.base.activity.FragmentActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.message.activity.ConsultActivity;
import com.app.main.message.activity.EnvelopeSendActivity;
import com.app.main.message.activity.GodTalkListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/**
 * The message home of the Messages tab: each type's list offers the menu links that the server
 * gives it, and each link opens the screen that answers its action, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class MessageHomeLinksTest {

    @After
    public void tearDown() {
        // As an @After method this runs even when an assertion fails partway through the loop, so
        // the main page and any lists opened so far are still handed to closeAll.
        closeAll();
    }

    /** type, bar entry, link in its pop-up, the screen that opens */
    private static final Object[][] LINKS = {
            {"系统通知", "作家直播", "进入直播间", LivePageActivity.class},
            {"系统通知", "中间页", "我的中间页", BraveLinListActivity.class},
            {"编辑消息", "作家咨询", "我要咨询", ConsultActivity.class},
            {"编辑消息", "作家咨询", "我的咨询", FragmentActivity.class},
            {"读者互动", "大神说", "我的大神说", GodTalkListActivity.class},
            {"读者互动", "书评", "发表书评", AddBookCommentActivity.class},
            {"读者互动", "红包", "发红包", EnvelopeSendActivity.class},
    };

    @Test
    public void eachTypesMenuLinksOpenTheirScreens() throws Exception {
        // The server is started before signing in and opening the page, so the requests they make
        // have somewhere to go.
        LocalServer.start();
        signIn();
        // The tabkey extra selects the Message3Fragment tab, so the page opens on the message
        // home.
        MainPageActivity page = open(MainPageActivity.class, new Intent(App.getInstance(), MainPageActivity.class)
                .putExtra("tabkey", MainPageTabConfig.TabKey.Message3Fragment));
        // Waits until one of the message types used in LINKS is on screen before any row is
        // clicked.
        waitWithClock(() -> shows(page, "读者互动"));

        // Rows run in order on the same main page, and every intent is taken from the queue right
        // after its click, so each step reads the intent its own click started.
        for (Object[] link : LINKS) {
            clickRow(page, (String) link[0]);
            Intent toList = shadowOf(page).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity list = open((Class<Activity>) Class.forName(toList.getComponent().getClassName()), toList);
            clickRow(list, (String) link[1]);
            // The link is looked up in the latest pop-up window recorded by the application's
            // shadow, which is the one the bar entry click just showed.
            View popup = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
            find(popup, (String) link[2]).performClick();

            // A null here means the tap started nothing, and the next assertion reports that under
            // the link's label.
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertNotNull(link[2] + " opened nothing", opened);
            // The intent is resolved through the package manager with MATCH_DEFAULT_ONLY instead
            // of reading its component. A link that starts its screen by action is therefore
            // checked against the activity the manifest maps it to, as FragmentActivity is
            // expected for the "我的咨询" link.
            assertEquals(((Class<?>) link[3]).getName(), App.getInstance().getPackageManager()
                    .resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
            // Only the GodTalkListActivity link is opened as well, to check that the screen does
            // not finish itself as soon as it gets the link's intent.
            if (link[3] == GodTalkListActivity.class) {
                assertFalse(open(GodTalkListActivity.class, opened).isFinishing());
            }
        }
    }
}
