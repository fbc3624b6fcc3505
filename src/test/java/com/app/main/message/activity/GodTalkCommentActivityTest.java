/*
 * Drives the comment editor twice through publish, which puts the question and, for a reply, the
 * reader's comment into the intent as JSON under the detail screen's extra keys, types the text,
 * taps publish and returns once the editor is finishing. The test seeds one question on the local
 * server and gives it the list type, list id and asker fields. It then checks that the server's
 * comment list under that list id holds both texts in posting order, with the reply carrying the
 * reader's ids.
 */
package com.app.main.message.activity;

import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.GodTalkHandlers;

/**
 * Commenting on an answered question, as its detail screen opens the editor: a comment on the
 * answer, then a reply to a reader's comment, both reach the server under the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GodTalkCommentActivityTest {

    private static GodTalkCommentActivity publish(GodTalkHandlers talks, Map<String, Object> question,
                                                  Map<String, Object> replyTo, String text) throws Exception {
        // The current reply content extra is always passed empty; only the question and the
        // optional comment vary between calls.
        Intent intent = new Intent().putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(question))
                .putExtra("GodTalkDetailActivity.CURRENT_REPLY_CONTENT", "");
        // With replyTo null the editor gets no comment to answer, so the text is posted on the
        // answer itself.
        if (replyTo != null) intent.putExtra("GodTalkDetailActivity.GOD_TALK_COMMENT", GsonUtil.getGson().toJson(replyTo));
        GodTalkCommentActivity editor = Robolectric.buildActivity(GodTalkCommentActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        editor.findViewById(R.id.tv_publish).performClick();
        // Because publish waits for the editor to finish, the caller can read the server's comment
        // list straight after it returns.
        waitFor(editor::isFinishing);
        return editor;
    }

    @Test
    public void aCommentAndAReplyReachTheAnswer() throws Exception {
        GodTalkHandlers talks = LocalServer.start().area(GodTalkHandlers.class);
        // Both stores are emptied so the count of two below sees only this test's posts.
        talks.questions.clear();
        talks.comments.clear();
        Map<String, Object> question = talks.ask("书友甲", "20", "主角最后会回到故乡吗？");
        // listType 2 is the value these tests see on a question once it is answered, and lqid "L1"
        // is the key the server files the comments under.
        question.put("listType", 2);
        question.put("lqid", "L1");
        question.put("askqq", "3001");
        signIn();

        assertTrue(publish(talks, question, null, "谢谢你的提问").isFinishing());
        Map<String, Object> readers = new java.util.LinkedHashMap<>();
        readers.put("replyId", "R9");
        readers.put("guid", "3001");
        readers.put("nickname", "书友甲");
        GodTalkCommentActivity reply = publish(talks, question, readers, "会的，请看下一卷");

        assertTrue(reply.isFinishing());
        // The reply editor's hint is built from the nickname in the comment being answered, 书友甲
        // giving 回复 书友甲.
        assertEquals("回复 书友甲", ((EditText) reply.findViewById(R.id.et_content)).getHint().toString());
        List<Map<String, Object>> comments = talks.comments.get("L1");
        assertEquals(2, comments.size());
        assertEquals("谢谢你的提问", comments.get(0).get("content"));
        assertEquals("会的，请看下一卷", comments.get(1).get("content"));
        // parentId and repGuid on the stored reply come from the replyId "R9" and guid "3001" of
        // the comment passed in.
        assertEquals("R9", comments.get(1).get("parentId"));
        assertEquals("3001", comments.get(1).get("repGuid"));
    }
}
