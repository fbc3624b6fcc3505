/*
 * Tests open HotReplyCommentListActivity for a review id with session 200 saved, against the local
 * server's discover area. One test seeds a single reply and likes it, expecting the server's like
 * set and the row's count of 1. Another writes a reply through SendCommendActivity, hands its
 * result back to the list, and expects the new reply and a count label. The last opens a viewpoint
 * with no replies and waits for the empty view.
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
import com.app.author.modelpage.activity.SendCommendActivity;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;

/**
 * The hot replies of a viewpoint: the page lists the server's replies, and liking one reaches the
 * server and counts on the row.
 */
@RunWith(RobolectricTestRunner.class)
public class HotReplyCommentListActivityTest {

    @After
    public void enableTapsAgain() throws Exception {
        DiscoverScreens.enableTaps();
    }

    /**
     * Each open saves session 200 first, the id the like test looks for in the server's like set.
     * CAID 77 matches the seeded reply's sourceId.
     */
    private static HotReplyCommentListActivity open(String reviewId) {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent(App.getInstance(), HotReplyCommentListActivity.class)
                .putExtra("REVIEW_ID", reviewId).putExtra("CAID", "77");
        return Robolectric.buildActivity(HotReplyCommentListActivity.class, intent).setup().get();
    }

    @Test
    public void aReplyIsListedAndLiked() throws Exception {
        DiscoverHandlers server = LocalServer.start().area(DiscoverHandlers.class);
        // The reply is shaped as the server stores it; context is a list of maps, each holding
        // "content".
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("replyId", "901");
        reply.put("reviewId", "900");
        reply.put("sourceId", "77");
        reply.put("guid", "300");
        reply.put("authorname", "林夕");
        reply.put("context", Collections.singletonList(Collections.singletonMap("content", "写得好")));
        // The server's list for 900 and the like entry for 901 are reset. The page then lists only
        // this reply, and its count starts at zero.
        server.commentsOn("900").clear();
        server.commentsOn("900").add(reply);
        server.likes.remove("901");

        HotReplyCommentListActivity activity = open("900");
        View root = activity.getWindow().getDecorView();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_author_name, "林夕") != null);
        // rowOf climbs from the author name to the first ancestor holding view_favor, so the click
        // hits this reply's like button.
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(root, R.id.tv_author_name, "林夕"), R.id.view_favor);
        assertNotNull(row);

        DiscoverScreens.enableTaps();
        row.findViewById(R.id.view_favor).performClick();
        DiscoverScreens.waitFor(() -> server.likes.containsKey("901")
                && DiscoverScreens.find(root, R.id.tv_favor_num, "1") != null);

        assertTrue(server.likes.get("901").contains("200"));
        assertNotNull(DiscoverScreens.find(root, R.id.tv_favor_num, "1"));
    }

    @Test
    public void aReplyWrittenFromTheListComesFirst() throws Exception {
        DiscoverHandlers server = LocalServer.start().area(DiscoverHandlers.class);
        // add returns the new viewpoint's map, and its viewPointId is the review id the list
        // opens. It has no replies yet, so the empty view is awaited.
        String id = (String) server.add("300", "300", "林夕", "77", "好故事要有冲突").get("viewPointId");
        HotReplyCommentListActivity list = open(id);
        View root = list.getWindow().getDecorView();
        DiscoverScreens.waitFor(() -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        DiscoverScreens.enableTaps();
        list.findViewById(R.id.bottom_reply).performClick();
        // bottom_reply starts the compose screen for a result. Its intent is kept so the result
        // can be matched to it below.
        Intent compose = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SendCommendActivity.class.getName(), compose.getComponent().getClassName());
        SendCommendActivity screen = Robolectric.buildActivity(SendCommendActivity.class, compose).setup().get();
        screen.<EditText>findViewById(R.id.et_turn_adopt).setText("冲突要从人物里长出来");
        // An id of 0 finds any text view showing 发表.
        DiscoverScreens.find(screen.getWindow().getDecorView(), 0, "发表").performClick();
        DiscoverScreens.waitFor(screen::isFinishing);
        // The compose screen's result code and data are passed to the list through its shadow,
        // which is how the list's result handling runs here.
        shadowOf(list).receiveResult(compose, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_reply_content, "冲突要从人物里长出来") != null);
        // The server holds exactly one comment for the new viewpoint.
        assertEquals(1, server.commentsOn(id).size());
        assertNotNull(DiscoverScreens.find(root, R.id.tv_reply_content, "冲突要从人物里长出来"));
        assertNotNull(DiscoverScreens.find(root, 0, "1条评论"));
    }

    @Test
    public void aViewpointWithoutRepliesShowsTheEmptyView() throws Exception {
        // Clearing 910's list makes sure the page finds no replies.
        LocalServer.start().area(DiscoverHandlers.class).commentsOn("910").clear();

        HotReplyCommentListActivity activity = open("910");
        View empty = activity.findViewById(R.id.empty_view);
        DiscoverScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
