package com.app.main.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.application.App;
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

    private static HotReplyCommentListActivity open(String reviewId) {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent(App.getInstance(), HotReplyCommentListActivity.class)
                .putExtra("REVIEW_ID", reviewId).putExtra("CAID", "77");
        return Robolectric.buildActivity(HotReplyCommentListActivity.class, intent).setup().get();
    }

    @Test
    public void aReplyIsListedAndLiked() throws Exception {
        DiscoverHandlers server = LocalServer.start().area(DiscoverHandlers.class);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("replyId", "901");
        reply.put("reviewId", "900");
        reply.put("sourceId", "77");
        reply.put("guid", "300");
        reply.put("authorname", "林夕");
        reply.put("context", Collections.singletonList(Collections.singletonMap("content", "写得好")));
        server.commentsOn("900").clear();
        server.commentsOn("900").add(reply);
        server.likes.remove("901");

        HotReplyCommentListActivity activity = open("900");
        View root = activity.getWindow().getDecorView();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_author_name, "林夕") != null);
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
    public void aViewpointWithoutRepliesShowsTheEmptyView() throws Exception {
        LocalServer.start().area(DiscoverHandlers.class).commentsOn("910").clear();

        HotReplyCommentListActivity activity = open("910");
        View empty = activity.findViewById(R.id.empty_view);
        DiscoverScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
