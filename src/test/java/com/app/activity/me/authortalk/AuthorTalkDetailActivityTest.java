/*
 * Tests the author-talk list and detail screens using WriteScreens helpers against a LocalServer;
 * TopicHandlers holds the talks and AuthorTalkHandlers holds likes, comments and reports. Each
 * test seeds one talk with listWithOneTalk, which also sets the topics and talks fields that the
 * assertions read, and most then open its detail with openDetail by clicking the row. Dialog menus
 * are driven by pick, which lays out the latest MaterialDialog's list so its rows exist before one
 * is clicked.
 */
package com.app.activity.me.authortalk;

import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.showsIn;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.AuthorTalkHandlers;
import localserver.handlers.TopicHandlers;

/**
 * One of the author's talks, opened from the list: liked, commented on, its comments reported,
 * and deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorTalkDetailActivityTest {

    /**
     * Set by listWithOneTalk; null until a test calls it.
     */
    private TopicHandlers topics;
    private AuthorTalkHandlers talks;

    @After
    public void tearDown() {
        // Runs after every test, failing ones included.
        closeAll();
    }

    /** The list with one talk of the signed-in author on the server. */
    private AuthorTalkListActivity listWithOneTalk(String text) throws Exception {
        LocalServer server = LocalServer.start();
        topics = server.area(TopicHandlers.class);
        talks = server.area(AuthorTalkHandlers.class);
        // Clearing first leaves exactly the seeded talk on the server.
        topics.dynamics.clear();
        signIn();
        Map<String, Object> dynamic = new LinkedHashMap<>();
        // The author id that the like test later expects to find among the talk's likes.
        dynamic.put("guid", "200");
        dynamic.put("content", text);
        // The talk's key, read back from the handler maps as the string "79001".
        dynamic.put("id", 79001L);
        dynamic.put("createTime", "2026-12-01 08:00:00");
        // An empty image list, so the row has no pictures to load.
        dynamic.put("imgs", new ArrayList<String>());
        topics.dynamics.add(dynamic);
        AuthorTalkListActivity list = open(AuthorTalkListActivity.class, new Intent("authorLiveMsg.list"));
        waitFor(() -> showsIn(list.findViewById(R.id.recyclerview), text));
        return list;
    }

    /** The detail screen that a tap on the talk's row opens. */
    private AuthorTalkDetailActivity openDetail(AuthorTalkListActivity list, String text) throws Exception {
        // Lays out the list first so the RecyclerView has bound rows to search.
        layout(list);
        View row = rowShowing(list.findViewById(R.id.recyclerview), text);
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AuthorTalkDetailActivity.class.getName(), next.getComponent().getClassName());
        AuthorTalkDetailActivity detail = open(AuthorTalkDetailActivity.class, next);
        // The loading layout going away marks the detail's data as shown.
        waitFor(() -> detail.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        layout(detail);
        return detail;
    }

    /**
     * Takes the first TextView that contains the text and climbs its parents until one has a click
     * listener, which is the row to tap; it fails if nothing matches or if no view up the tree has
     * a listener.
     */
    private static View rowShowing(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static void find(View view, String text, List<View> found) {
        // Matches on contains rather than on the whole text, so a row whose text includes the talk
        // still counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                find(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private static void pick(int position) {
        // The list is measured and laid out at 1000 by 1000 so that its child rows exist; position
        // is then both the child index and the item id passed to the click.
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 1000);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    private static android.widget.ListAdapter items() {
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Null when the latest dialog has no list, which keeps waitFor polling.
        return list == null ? null : list.getAdapter();
    }

    @Test
    public void aTalkIsLikedAndTheLikeTakenBack() throws Exception {
        AuthorTalkDetailActivity detail = openDetail(listWithOneTalk("新书上架"), "新书上架");

        detail.findViewById(R.id.rl_praise).performClick();
        // iv_praised showing marks the liked state and iv_praise the unliked one; the count text
        // goes from 0 to 1 and back.
        waitFor(() -> detail.findViewById(R.id.iv_praised).isShown());
        assertTrue(talks.talkLikes.get("79001").contains("200"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString());

        detail.findViewById(R.id.rl_praise).performClick();
        waitFor(() -> detail.findViewById(R.id.iv_praise).isShown());
        assertTrue(talks.talkLikes.get("79001").isEmpty());
        assertEquals("0", ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString());
    }

    @Test
    public void aCommentIsWrittenAndShownUnderTheTalk() throws Exception {
        AuthorTalkDetailActivity detail = openDetail(listWithOneTalk("今天休息"), "今天休息");

        detail.findViewById(R.id.tv_reply).performClick();
        // The reply button starts the comment screen, which is built from that intent.
        Intent next = shadowOf(detail).getNextStartedActivity();
        AuthorTalkCommentActivity comment = open(AuthorTalkCommentActivity.class, next);
        ((EditText) comment.findViewById(R.id.et_content)).setText("明天见");
        comment.findViewById(R.id.tv_publish).performClick();
        // The comment screen finishes itself after publishing, and the detail's list then shows
        // the new comment.
        waitFor(() -> comment.isFinishing() && showsIn(detail.findViewById(R.id.recyclerView), "明天见"));

        assertEquals("明天见", talks.comments.get("79001").get(0).get("content"));
        layout(detail);
        assertTrue(showsIn(detail.findViewById(R.id.recyclerView), "明天见"));
    }

    @Test
    public void aCommentIsReportedForAReasonTheServerOffers() throws Exception {
        AuthorTalkListActivity list = listWithOneTalk("征文开始");
        Map<String, Object> said = new LinkedHashMap<>();
        said.put("id", "80500");
        said.put("liveId", "79001");
        said.put("guid", "300");
        said.put("nickname", "读者乙");
        said.put("avatar", "");
        said.put("parentNickname", "");
        said.put("content", "加我好友领福利");
        said.put("createTime", "2026-12-01 09:00:00");
        // The comment is stored under the talk's id before the detail opens, so it loads with the
        // talk; its id 80500 is what the report must carry.
        talks.comments.computeIfAbsent("79001", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(said);
        talks.reports.clear();
        AuthorTalkDetailActivity detail = openDetail(list, "征文开始");
        waitFor(() -> showsIn(detail.findViewById(R.id.recyclerView), "加我好友领福利"));
        layout(detail);

        View row = rowShowing(detail.findViewById(R.id.recyclerView), "加我好友领福利");
        row.findViewById(R.id.iv_author_talk_comment_more).performClick();
        // In the comment's more menu, item 1 opens the report reasons, which the server supplies;
        // five items showing means they have arrived.
        pick(1);
        waitFor(() -> items() != null && items().getCount() == 5);
        assertEquals("广告", items().getItem(0).toString());
        pick(0);
        waitFor(() -> !talks.reports.isEmpty());

        assertEquals("80500", talks.reports.get(0).get("commId"));
        // Choosing the first reason sends reasonId "1".
        assertEquals("1", talks.reports.get(0).get("reasonId"));
    }

    @Test
    public void aTalkDeletedFromTheListLeavesTheServerAndTheList() throws Exception {
        AuthorTalkListActivity list = listWithOneTalk("旧消息");
        layout(list);

        // The more button of the only row; item 0 of its menu is delete, which asks for
        // confirmation.
        list.findViewById(R.id.recyclerview).findViewById(R.id.more).performClick();
        pick(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Both the server's list and the list on screen must be empty.
        waitFor(() -> topics.dynamics.isEmpty() && !showsIn(list.findViewById(R.id.recyclerview), "旧消息"));

        assertTrue(topics.dynamics.isEmpty());
        layout(list);
        assertFalse(showsIn(list.findViewById(R.id.recyclerview), "旧消息"));
    }
}
