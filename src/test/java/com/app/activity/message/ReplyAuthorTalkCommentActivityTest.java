/*
 * Answers a reader's comment on an author talk through ReplyAuthorTalkCommentActivity. setUp seeds
 * the local server with one dynamic, id 79101, in the topic area and one reader comment, id 80600,
 * under the key "79101" in the talk area. It then signs in and opens the screen with a message
 * JSON that names the same liveMsgId and commentId. One test posts an answer and finds it in that
 * talk's comment list. Another checks that an empty answer sends no request. The last two exercise
 * pasting into et_content, with and without a clipboard.
 */
package com.app.activity.message;

import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.AuthorTalkHandlers;
import localserver.handlers.TopicHandlers;

/**
 * A reader's comment on one of the author's talks, answered from the message about it: the
 * answer goes to the server as a reply to that comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyAuthorTalkCommentActivityTest {

    /**
     * Request path of a reply, used with LocalServer.last to tell whether any reply request
     * arrived.
     */
    private static final String PATH = "/authorapp/reply_author_talk_comment";
    private AuthorTalkHandlers talks;
    private ReplyAuthorTalkCommentActivity reply;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start();
        TopicHandlers topics = server.area(TopicHandlers.class);
        talks = server.area(AuthorTalkHandlers.class);
        // Both areas are cleared before seeding, so the talk's comment list holds only the seeded
        // comment and an answer lands at index 1.
        topics.dynamics.clear();
        talks.comments.clear();
        signIn();
        Map<String, Object> dynamic = new LinkedHashMap<>();
        dynamic.put("guid", "200");
        dynamic.put("content", "新书上架");
        // The dynamic's id is a Long, while the comment's liveId, the map key and the message's
        // liveMsgId all carry it as the string "79101".
        dynamic.put("id", 79101L);
        dynamic.put("imgs", new ArrayList<String>());
        topics.dynamics.add(dynamic);
        Map<String, Object> said = new LinkedHashMap<>();
        said.put("id", "80600");
        said.put("liveId", "79101");
        said.put("nickname", "读者乙");
        said.put("content", "写得好");
        // A copy-on-write list, so an append made while the list is being iterated does not throw
        // ConcurrentModificationException.
        List<Map<String, Object>> ofTalk = new CopyOnWriteArrayList<>();
        ofTalk.add(said);
        talks.comments.put("79101", ofTalk);
        // the message about the comment, as the message list hands it on
        Intent intent = new Intent().putExtra("Message3Fragment.MESSAGE_TYPE",
                "{\"nickname\":\"读者乙\",\"comment\":\"写得好\",\"liveMsgId\":\"79101\",\"commentId\":\"80600\"}");
        reply = open(ReplyAuthorTalkCommentActivity.class, intent);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void theAnswerGoesToTheServerAsAReplyToTheComment() throws Exception {
        // The quote joins the message's nickname and comment with a full-width colon, giving
        // "读者乙：写得好".
        assertEquals("读者乙：写得好", ((TextView) reply.findViewById(R.id.tv_quote)).getText().toString());

        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢支持");
        reply.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
        waitFor(() -> reply.isFinishing());

        // Index 0 is the seeded comment, so the answer is the entry appended after it.
        Map<String, Object> answer = talks.comments.get("79101").get(1);
        assertEquals("谢谢支持", answer.get("content"));
        // The parent nickname is copied from the comment being answered, which ties the answer to
        // comment 80600.
        assertEquals("读者乙", answer.get("parentNickname"));
        assertTrue(reply.isFinishing());
    }

    @Test
    public void anEmptyAnswerIsNotSent() throws Exception {
        // Holds the last request recorded for PATH before the click; assertSame below then proves
        // no newer request replaced it.
        Request before = LocalServer.get().last(PATH);

        reply.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
        // The prompt appearing shows that the empty-content check ran and stopped the send.
        waitFor(() -> shows(reply, "请输入回复内容"));

        assertTrue(shows(reply, "请输入回复内容"));
        assertSame(before, LocalServer.get().last(PATH));
        assertFalse(reply.isFinishing());
    }

    @Test
    public void pastingWithAnEmptyClipboardLeavesTheAnswerAsTyped() throws Exception {
        EditText content = reply.findViewById(R.id.et_content);
        content.setText("谢谢");
        // Puts the cursor after the second character, at the end of "谢谢".
        content.setSelection(2);

        // Nothing is put on the clipboard in this test, so the paste must leave the typed text
        // unchanged.
        content.onTextContextMenuItem(android.R.id.paste);

        assertEquals("谢谢", content.getText().toString());
    }

    @Test
    public void pastingOverASelectionReplacesIt() throws Exception {
        EditText content = reply.findViewById(R.id.et_content);
        content.setText("谢谢你");
        // The selection from 2 to 3 covers only the last character, so pasting "支持" over it gives
        // "谢谢支持".
        content.setSelection(2, 3);
        ((ClipboardManager) reply.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "支持"));

        content.onTextContextMenuItem(android.R.id.paste);

        assertEquals("谢谢支持", content.getText().toString());
    }
}
