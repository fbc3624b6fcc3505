/*
 * Tests drive HotTopicSearchActivity and SendConversationActivity against the local server's topic
 * area, with session 200 saved. Typing a word lists the server's topics that hold it. Tapping the
 * add button with an unmatched word starts SendConversationActivity, whose submit adds a topic to
 * the server. Another test checks that a short title leaves the compose screen open and sends no
 * add request. The last waits for the no-result page.
 */
package com.app.main.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.application.App;
import com.app.author.modelpage.activity.SendConversationActivity;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ids.ViewIds;
import localserver.LocalServer;
import localserver.handlers.TopicHandlers;

/**
 * The hot topics: the search lists the server's topics that hold the word, and a topic that is
 * not there yet is started from the search with the typed word as its title.
 */
@RunWith(RobolectricTestRunner.class)
public class HotTopicSearchActivityTest {

    @Test
    public void aTopicIsFoundAndANewOneStarted() throws Exception {
        TopicHandlers topics = LocalServer.start().area(TopicHandlers.class);
        // A topic by user 300 is seeded so that 悬疑 matches its title.
        topics.add("300", "悬疑小说怎么写反转", "说说你的反转套路吧，越多越好");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        HotTopicSearchActivity search = Robolectric.buildActivity(HotTopicSearchActivity.class, new Intent()).setup().get();
        View root = search.getWindow().getDecorView();

        search.<EditText>findViewById(R.id.et_search_word).setText("悬疑");
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_topic_item, "悬疑小说怎么写反转") != null);
        assertNotNull(DiscoverScreens.find(root, R.id.tv_topic_item, "悬疑小说怎么写反转"));

        // The search is replaced by a word that matches no topic before the add button is tapped.
        search.<EditText>findViewById(R.id.et_search_word).setText("开头三章");
        search.findViewById(R.id.tv_add_topic).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SendConversationActivity.class.getName(), started.getComponent().getClassName());
        SendConversationActivity send = Robolectric.buildActivity(SendConversationActivity.class, started).setup().get();
        send.<EditText>findViewById(ViewIds.et_title).setText("开头三章怎么抓人");
        send.<EditText>findViewById(ViewIds.et_content).setText("开头三章决定读者去留大家怎么写");
        DiscoverScreens.find(send.getWindow().getDecorView(), 0, "提交").performClick();
        DiscoverScreens.waitFor(send::isFinishing);

        assertTrue(send.isFinishing());
        // The new topic sits at index 0 and the seeded one at index 1, so the server's list puts
        // the newest first. The new topic's guid is the signed-in 200.
        assertEquals("开头三章怎么抓人", topics.topics.get(0).get("title"));
        assertEquals("300", topics.topics.get(1).get("guid"));
        assertEquals("200", topics.topics.get(0).get("guid"));
    }

    @Test
    public void aTitleBelowTheMinimumIsNotSent() throws Exception {
        LocalServer.start();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // The title comes in as the two-character extra 开头, and only the content is typed.
        SendConversationActivity send = Robolectric.buildActivity(SendConversationActivity.class,
                new Intent(App.getInstance(), SendConversationActivity.class).putExtra("title", "开头")).setup().get();
        // The page's config request has come back before the count is taken, so every request
        // after the count comes from the submit.
        DiscoverScreens.waitFor(() -> LocalServer.get().last("/ccauthorapp/article/config") != null);
        int sent = LocalServer.get().received().size();

        send.<EditText>findViewById(ViewIds.et_content).setText("开头三章决定读者去留大家怎么写");
        DiscoverScreens.find(send.getWindow().getDecorView(), 0, "提交").performClick();
        // A request, had one gone out, would come back within a second.
        for (int i = 0; i < 20 && !send.isFinishing(); i++) {
            // Stops early if the screen starts finishing. Otherwise it gives up after twenty
            // rounds of about 50 ms each.
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        assertTrue(!send.isFinishing());
        // None of the requests after the count is the add request.
        for (localserver.Request request : LocalServer.get().received().subList(sent, LocalServer.get().received().size())) {
            assertTrue(!request.path.equals("/ccauthorapp/article/add"));
        }
    }

    @Test
    public void aWordNoTopicHoldsShowsTheNoResultPage() throws Exception {
        LocalServer.start();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        HotTopicSearchActivity search = Robolectric.buildActivity(HotTopicSearchActivity.class, new Intent()).setup().get();

        search.<EditText>findViewById(R.id.et_search_word).setText("没有这个话题");
        // The no-result page shows once the server's empty answer comes back.
        DiscoverScreens.waitFor(() -> search.findViewById(R.id.ll_no_result_page).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_result_page).getVisibility());
    }
}
