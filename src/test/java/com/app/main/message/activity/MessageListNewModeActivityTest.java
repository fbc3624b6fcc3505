/*
 * Opens the new-mode message list with the item JSON that the message home hands on, after seeding
 * the message store and, in the second test, a question. On each poll the wait lays the activity
 * out again before looking for a row's text, because rows only get views once laid out. A message
 * given the question detail action and a questionId starts GodTalkDetailActivity, and the test
 * builds that screen from the started intent to check the question. tearDown closes the screens
 * opened through WriteScreens and clears the message store.
 */
package com.app.main.message.activity;

import static com.app.write.WriteScreens.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.GodTalkHandlers;
import localserver.handlers.MessageHandlers;

/** A new-mode message list, opened with the item that the message home hands on: the server's messages are listed. */
@RunWith(RobolectricTestRunner.class)
public class MessageListNewModeActivityTest {

    @Test
    public void theTypesMessagesAreListed() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.messages.clear();
        server.send("2", "签约邀请", "编辑邀请您签约");
        signIn();
        // Type "2" in the item is the key the message above was sent under.
        Intent intent = new Intent().putExtra("Message3Fragment.MESSAGE_ITEM", "{\"type\":\"2\",\"name\":\"编辑消息\",\"newMode\":true}");
        MessageListNewModeActivity activity = WriteScreens.open(MessageListNewModeActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_content);

        WriteScreens.waitFor(() -> {
            WriteScreens.layout(activity);
            return WriteScreens.showsIn(list, "签约邀请");
        });

        // A positive height shows that the list took up space in the layout and did not merely
        // hold the row.
        assertTrue(list.getHeight() > 0);
        assertTrue(WriteScreens.showsIn(list, "签约邀请"));
    }

    @Test
    public void aQuestionMessageOpensItsQuestion() throws Exception {
        GodTalkHandlers talks = LocalServer.start().area(GodTalkHandlers.class);
        talks.questions.clear();
        Map<String, Object> question = talks.ask("书友丙", "10", "主角后来怎样了？");
        MessageHandlers server = LocalServer.get().area(MessageHandlers.class);
        server.messages.clear();
        server.send("2", "新的提问", "书友向你提问");
        // The action and the questionId together tie this message to the question seeded above.
        server.messages.get("2").get(0).put("action", "map://geniusTalk/qadetail");
        server.messages.get("2").get(0).put("questionId", question.get("questionId"));
        signIn();
        Intent intent = new Intent().putExtra("Message3Fragment.MESSAGE_ITEM", "{\"type\":\"2\",\"name\":\"编辑消息\",\"newMode\":true}");
        MessageListNewModeActivity activity = WriteScreens.open(MessageListNewModeActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_content);
        WriteScreens.waitFor(() -> {
            WriteScreens.layout(activity);
            return WriteScreens.showsIn(list, "新的提问");
        });

        WriteScreens.clickRow(activity, "新的提问");
        // The list only starts the intent, so the test builds the detail screen from it to read
        // what it shows.
        GodTalkDetailActivity detail = WriteScreens.open(GodTalkDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        WriteScreens.waitFor(() -> WriteScreens.shows(detail, "主角后来怎样了？"));

        assertTrue(WriteScreens.shows(detail, "主角后来怎样了？"));
    }

    /** The message home's tests count what the server holds. */
    @After
    public void tearDown() {
        // Screens opened through WriteScreens.open are closed so none carry over into the next
        // test.
        WriteScreens.closeAll();
        LocalServer.get().area(MessageHandlers.class).messages.clear();
    }
}
