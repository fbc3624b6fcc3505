/*
 * Each test saves a signed-in user with UserInfo.save and builds a send screen from an intent
 * holding the extras the page passes: limit, quoted text, source, review id and callback name. The
 * first test posts a comment on a viewpoint held by the local DiscoverHandlers and checks it there
 * and in the result intent. The second only checks that text over the limit leaves the publish
 * button unclickable.
 */
package com.app.author.modelpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;

/**
 * A comment on a viewpoint, opened from the viewpoint's page the way its script asks for one that
 * answers with the new comment: the comment reaches the server, and the page gets it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCommendActivityTest {

    @SuppressWarnings("unchecked")
    @Test
    public void aCommentReachesTheServerAndComesBack() throws Exception {
        DiscoverHandlers discover = LocalServer.start().area(DiscoverHandlers.class);
        // add returns the new viewpoint's map; its viewPointId becomes the review_id the screen
        // comments on.
        String id = (String) discover.add("300", "300", "林夕", "7", "好故事要有冲突").get("viewPointId");
        // User 200 is the sender; the stored comment's guid must match it.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // need_response asks for a result intent that carries the comment as JSON under COMMENT.
        Intent intent = new Intent(App.getInstance(), SendCommendActivity.class).putExtra("max_length", 140)
                .putExtra("bottom_text", "林夕: 好故事要有冲突").putExtra("source_id", "7").putExtra("review_id", id)
                .putExtra("call_back", "onComment").putExtra("need_response", true);
        SendCommendActivity screen = Robolectric.buildActivity(SendCommendActivity.class, intent).setup().get();

        screen.<EditText>findViewById(R.id.et_turn_adopt).setText("冲突要从人物里长出来");
        // Tapping 发表 posts the comment; the screen finishing marks the post done.
        DiscoverScreens.find(screen.getWindow().getDecorView(), 0, "发表").performClick();
        DiscoverScreens.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        List<Map<String, Object>> comments = discover.commentsOn(id);
        assertEquals(1, comments.size());
        assertEquals("200", comments.get(0).get("guid"));
        assertEquals("冲突要从人物里长出来", ((List<Map<String, Object>>) comments.get(0).get("context")).get(0).get("content"));
        // The viewpoint's comment count, held as a string, goes from none to "1".
        assertEquals("1", discover.find(id).get("viewPointCommentCount"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned JSON parses into DiscoverHotReplyBean, and its reply id matching the
        // server's ties it to the stored comment.
        DiscoverHotReplyBean back = GsonUtil.getGson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("COMMENT"), DiscoverHotReplyBean.class);
        assertEquals(comments.get(0).get("replyId"), back.getReplyId());
    }

    @Test
    public void aReplyOverTheLimitCannotBeSent() throws Exception {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // As DiscoverUtil.showCommentInput opens the reply page for a viewpoint's comment.
        Intent intent = new Intent(App.getInstance(), SendReplyActivity.class).putExtra("max_length", 10)
                .putExtra("bottom_text", "林夕: 好故事要有冲突").putExtra("source_id", "7").putExtra("review_id", "1")
                .putExtra("call_back", "onReply").putExtra("rep_rid", "2").putExtra("rep_guid", "300");
        SendReplyActivity screen = Robolectric.buildActivity(SendReplyActivity.class, intent).setup().get();

        // The text is 15 characters (10, a comma and 4 more) against max_length 10, so publish
        // must stay unclickable; nothing is posted and no server is started.
        screen.<EditText>findViewById(R.id.et_turn_adopt).setText("冲突要从人物里长出来，不能硬造");

        assertFalse(DiscoverScreens.find(screen.getWindow().getDecorView(), 0, "发表").isClickable());
    }
}
