/*
 * Drives AddTopicActivity against the local server's discover area and reads back what reached the
 * server from discover.viewpoints. Each test clears that list, signs in, and opens the screen with
 * a "params" JSON extra that carries a caid and tips. It then types into et_topic and clicks the
 * toolbar's right_text_1 button. The first two tests pass the extra directly. The third builds it
 * from a message row, whose action URL carries the params, so that test checks the caid survives
 * from the message to the published viewpoint.
 */
package com.app.activity.message;

import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.main.message.activity.MessageListAscendActivity;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.MessageHandlers;

/**
 * A viewpoint written under a topic: publishing waits for text, and the published viewpoint is
 * the topic's on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTopicActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, so screens opened by one test are closed before the next test
        // opens its own.
        closeAll();
    }

    @Test
    public void aViewpointIsPublishedUnderTheTopic() throws Exception {
        DiscoverHandlers discover = LocalServer.start().area(DiscoverHandlers.class);
        // Cleared first so that the count of 1 checked below reflects only this test's publish.
        discover.viewpoints.clear();
        signIn();
        AddTopicActivity topic = open(AddTopicActivity.class,
                new Intent().putExtra("params", "{\"caid\":\"9301\",\"tips\":\"说说你的看法\"}"));
        android.view.View publish = topic.findViewById(R.id.toolbar).findViewById(R.id.right_text_1);
        // blank text does not publish
        ((EditText) topic.findViewById(R.id.et_topic)).setText("   ");
        // A text of three spaces counts as blank, so this click must not publish.
        publish.performClick();
        // Checked right after the click with no wait, so this only shows that the activity did not
        // finish during the click itself.
        assertFalse(topic.isFinishing());

        ((EditText) topic.findViewById(R.id.et_topic)).setText("主角的选择很真实");
        publish.performClick();
        // Finishing is the sign that the publish request was answered, so the test waits on that
        // condition rather than for a fixed time.
        waitFor(() -> topic.isFinishing());

        assertTrue(topic.isFinishing());
        assertEquals(1, discover.viewpoints.size());
        Map<String, Object> viewpoint = discover.viewpoints.get(0);
        assertEquals("主角的选择很真实", viewpoint.get("viewPointContent"));
        // The caid is matched against the whole map's string form, so the check holds whichever
        // key the server stores it under.
        assertTrue(String.valueOf(viewpoint).contains("9301"));
    }

    @Test
    public void aSecondTapWhilePublishingPublishesTheViewpointOnce() throws Exception {
        DiscoverHandlers discover = LocalServer.start().area(DiscoverHandlers.class);
        discover.viewpoints.clear();
        signIn();
        AddTopicActivity topic = open(AddTopicActivity.class,
                new Intent().putExtra("params", "{\"caid\":\"9303\",\"tips\":\"说说你的看法\"}"));
        ((EditText) topic.findViewById(R.id.et_topic)).setText("配角也有自己的打算");
        android.view.View publish = topic.findViewById(R.id.toolbar).findViewById(R.id.right_text_1);
        // Two clicks in a row, before any answer can arrive, so the second lands while the first
        // request is still out.
        publish.performClick();
        publish.performClick();
        waitFor(topic::isFinishing);
        // a second request, if one went out, reaches the server beside the first
        for (int i = 0; i < 20 && discover.viewpoints.size() < 2; i++) Thread.sleep(50);

        assertTrue(topic.isFinishing());
        // One viewpoint after up to about one second of polling means the second click sent
        // nothing.
        assertEquals(1, discover.viewpoints.size());
    }

    @Test
    public void aTopicMessageOpensThePageThatPublishesUnderItsTopic() throws Exception {
        DiscoverHandlers discover = LocalServer.start().area(DiscoverHandlers.class);
        discover.viewpoints.clear();
        MessageHandlers messages = LocalServer.get().area(MessageHandlers.class);
        messages.messages.clear();
        messages.send("3", "话题邀请", "来聊聊这个话题");
        messages.messages.get("3").get(0).put("action", "authorapp://message/articleTopic/addArticle?params="
                + java.net.URLEncoder.encode("{\"caid\":\"9302\",\"tips\":\"说说你的看法\"}", "UTF-8"));
        signIn();
        try {
            // the list as the message home opens it
            MessageListAscendActivity list = open(MessageListAscendActivity.class, new Intent().putExtra(
                    "Message3Fragment.MESSAGE_ITEM", "{\"type\":\"3\",\"name\":\"读者互动\",\"msgOrder\":\"desc\"}"));
            ListView rows = list.findViewById(R.id.xlv_message_list);
            // The row at position 1 is the message, because the header takes position 0.
            waitFor(() -> rows.getAdapter().getCount() > 2);  // the header, the message, the closing row
            // Clicks the message row with a null view and an id of 0; the list reacts to the
            // position.
            rows.performItemClick(null, 1, 0);
            Intent next = shadowOf(list).getNextStartedActivity();
            // The started intent is resolved through the package manager, so the route must map to
            // AddTopicActivity through its intent filter rather than through an explicit
            // component.
            assertEquals(AddTopicActivity.class.getName(), list.getPackageManager().resolveActivity(next, 0).activityInfo.name);

            AddTopicActivity topic = open(AddTopicActivity.class, next);
            ((EditText) topic.findViewById(R.id.et_topic)).setText("主角的选择很真实");
            topic.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
            waitFor(topic::isFinishing);

            // Caid 9302 appears only in the message's action URL, so finding it proves the params
            // passed from the URL through the intent into the publish.
            assertTrue(String.valueOf(discover.viewpoints.get(0)).contains("9302"));
        } finally {
            // Runs even when an assertion fails, so the seeded message never appears in other
            // tests' lists.
            messages.messages.clear();
        }
    }
}
