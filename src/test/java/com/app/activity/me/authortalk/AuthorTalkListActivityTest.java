/*
 * Drives the author-talk list and publish screens under Robolectric against a LocalServer, then
 * checks what reached the server and what the screens show. Each test starts the server, signs in
 * and opens screens through WriteScreens. It then reads back one of three things: the
 * TopicHandlers dynamics list, the last recorded createLiveMsg request, or the views. The covered
 * paths are the menu's intent resolving to the list, a talk going from list to publish screen and
 * back into the list, the daily limit seeded as five entries, an activity picked by
 * startActivityForResult, and the length limit.
 */
package com.app.activity.me.authortalk;

import static com.app.write.WriteScreens.clickRow;
import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.showsIn;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.app.main.message.activity.MessageListDescendActivity;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.handlers.TopicHandlers;

/**
 * The author's talks, opened by the reader-interaction list's menu action: a talk written from
 * the list goes to the server and is listed once the publish screen closes; past the day's limit
 * no publish screen opens, and a talk over 150 characters is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorTalkListActivityTest {

    /**
     * JUnit runs this after every test, pass or fail, so even a failed test's screens are handed
     * to closeAll.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aTalkWrittenFromTheListIsListedAfterwards() throws Exception {
        TopicHandlers topics = LocalServer.start().area(TopicHandlers.class);
        // Cleared so that size() and get(0) below count only the talk this test publishes, not
        // entries left over from another test.
        topics.dynamics.clear();
        signIn();
        Intent byMenu = new Intent("authorLiveMsg.list");
        // Resolving through the package manager checks the manifest's mapping of the action, which
        // open() alone would not prove.
        assertEquals(AuthorTalkListActivity.class.getName(),
                App.getInstance().getPackageManager().resolveActivity(byMenu, 0).activityInfo.name);
        AuthorTalkListActivity list = open(AuthorTalkListActivity.class, byMenu);
        // With the dynamics cleared, the empty page is the expected result of the first load, and
        // waiting for it keeps the tap below from racing that load.
        waitFor(() -> list.findViewById(R.id.empty_page).isShown());

        list.findViewById(R.id.new_authortalk_button).performClick();
        // The one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it and a second call would return null.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        // The publish screen is built from the exact intent the list started, so any extras the
        // list put on it arrive as they would in the app.
        AuthorTalkPublishActivity publish = open(AuthorTalkPublishActivity.class, next[0]);
        ((EditText) publish.findViewById(R.id.et_input)).setText("今天更新了两章");
        publish.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
        // Both must hold: the publish screen has finished and the list's recycler shows the new
        // text, so the list has been refreshed after the publish.
        waitFor(() -> publish.isFinishing() && showsIn(list.findViewById(R.id.recyclerview), "今天更新了两章"));

        // Exactly one createLiveMsg reached the handler, carrying the typed text as content.
        assertEquals(1, topics.dynamics.size());
        assertEquals("今天更新了两章", topics.dynamics.get(0).get("content"));
        // A fresh layout pass, after which the row must still be bound.
        layout(list);
        assertTrue(showsIn(list.findViewById(R.id.recyclerview), "今天更新了两章"));
    }

    @Test
    public void theReaderInteractionMenuOpensTheTalks() throws Exception {
        LocalServer.start();
        signIn();
        // the reader-interaction type as the message home hands it on, with the menu the server gives
        Intent item = new Intent().putExtra("Message3Fragment.MESSAGE_ITEM", "{\"type\":\"3\",\"name\":\"读者互动\",\"msgOrder\":\"desc\","
                + "\"childrenMenu\":[{\"name\":\"作者说\",\"menuid\":\"authorLiveMsg\",\"childrenMenu\":[{\"name\":\"我的作者说\","
                + "\"menuid\":\"authorLiveMsgList\",\"action\":\"map://authorLiveMsg/list\"}]}]}");
        // The screen builds its menu bar from the childrenMenu array in this JSON.
        MessageListDescendActivity messages = open(MessageListDescendActivity.class, item);

        ArrayList<android.view.View> bar = new ArrayList<>();
        messages.findViewById(R.id.ll_menu).findViewsWithText(bar, "作者说", android.view.View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText finds the label's TextView, not the clickable cell, so the loop climbs
        // parents until one has a click listener.
        android.view.View entry = bar.get(0);
        while (!entry.hasOnClickListeners()) entry = (android.view.View) entry.getParent();
        entry.performClick();
        // The entry that has children opens a popup, and its sub-entries are looked up in the
        // latest popup's content view.
        android.view.View popup = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        List<android.view.View> entries = new ArrayList<>();
        // The cast through List<?> fits the List-typed variable to findViewsWithText's ArrayList
        // parameter, which is sound because entries is an ArrayList.
        popup.findViewsWithText((ArrayList<android.view.View>) (List<?>) entries, "我的作者说", android.view.View.FIND_VIEWS_WITH_TEXT);
        entries.get(0).performClick();

        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals("authorLiveMsg.list", opened.getAction());
        assertEquals(AuthorTalkListActivity.class.getName(),
                App.getInstance().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void pastTheDaysLimitNoPublishScreenOpens() throws Exception {
        TopicHandlers topics = LocalServer.start().area(TopicHandlers.class);
        topics.dynamics.clear();
        signIn();
        // Seeds five talks whose createTime is now, so the list sees five published today, the
        // count the limit message names.
        for (int i = 0; i < 5; i++) {
            java.util.Map<String, Object> dynamic = new java.util.LinkedHashMap<>();
            dynamic.put("guid", "200");
            dynamic.put("content", "第" + i + "条");
            // The ids 79200 to 79204 keep each seeded entry distinct.
            dynamic.put("id", 79200L + i);
            dynamic.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
            dynamic.put("imgs", new ArrayList<String>());
            topics.dynamics.add(dynamic);
        }
        AuthorTalkListActivity list = open(AuthorTalkListActivity.class, new Intent("authorLiveMsg.list"));
        // The first seeded row showing means the list has loaded its data before the button is
        // tapped.
        waitFor(() -> showsIn(list.findViewById(R.id.recyclerview), "第0条"));

        list.findViewById(R.id.new_authortalk_button).performClick();
        waitFor(() -> shows(list, "今天已发表5条动态，明天再来吧"));

        assertTrue(shows(list, "今天已发表5条动态，明天再来吧"));
        // No activity was started at all, not even one that closed at once.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theActivityPickedFromTheListGoesOutWithTheTalk() throws Exception {
        TopicHandlers topics = LocalServer.start().area(TopicHandlers.class);
        topics.dynamics.clear();
        signIn();
        // Opens the publish screen directly, with the extras that the list would otherwise pass:
        // activities and pictures open, and five talks allowed per day.
        AuthorTalkPublishActivity publish = open(AuthorTalkPublishActivity.class, new Intent()
                .putExtra("actIsOpen", 1).putExtra("picIsOpen", 1).putExtra("allowDayMsgNum", 5));
        publish.findViewById(R.id.iv_activity).performClick();
        // The picker is started for a result, and pick keeps both the intent and the request code
        // so the answer can be fed back.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ActivityListActivity.class.getName(), pick.intent.getComponent().getClassName());
        ActivityListActivity list = open(ActivityListActivity.class, pick.intent);
        // The layout call sits inside the loop because recycler rows bind only after a layout
        // pass.
        waitFor(() -> {
            layout(list);
            return showsIn(list.findViewById(R.id.recyclerView), "日更挑战");
        });

        assertTrue(showsIn(list.findViewById(R.id.recyclerView), "日更挑战"));
        // The row tapped is 新书冲榜, not the 日更挑战 row that was waited for, so the answer must carry
        // the tapped row.
        clickRow(list, "新书冲榜");
        assertTrue(list.isFinishing());
        // Robolectric does not pass results between activities by itself, so the list's result
        // code and intent are delivered to the publish screen here.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("新书冲榜", ((android.widget.TextView) publish.findViewById(R.id.tv_act_title)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_input)).setText("参加冲榜");
        publish.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
        waitFor(() -> topics.dynamics.size() == 1);

        // The test expects the picked activity to go out as actId "2".
        assertEquals("2", topics.dynamics.get(0).get("actId"));
    }

    @Test
    public void aTalkOverTheLengthLimitIsNotSent() throws Exception {
        LocalServer.start();
        signIn();
        AuthorTalkPublishActivity publish = open(AuthorTalkPublishActivity.class, new Intent()
                .putExtra("actIsOpen", 1).putExtra("picIsOpen", 1).putExtra("allowDayMsgNum", 5));
        // The last createLiveMsg request recorded before typing, which may be null; assertSame
        // below proves that no newer request was recorded.
        localserver.Request before = LocalServer.get().last("/ccauthorapp/livemsgservice/createLiveMsg");
        StringBuilder text = new StringBuilder();
        // 151 characters, one over the 150 limit.
        for (int i = 0; i < 151; i++) text.append('字');
        ((EditText) publish.findViewById(R.id.et_input)).setText(text);

        publish.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
        waitFor(() -> shows(publish, App.getInstance().getString(R.string.publish_author_talk_limit_text)));

        assertTrue(shows(publish, App.getInstance().getString(R.string.publish_author_talk_limit_text)));
        assertSame(before, LocalServer.get().last("/ccauthorapp/livemsgservice/createLiveMsg"));
        // The publish screen stays open so the text can be shortened.
        assertEquals(false, publish.isFinishing());
    }
}
