package com.app.activity.me.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.SocialHandlers;
import localserver.handlers.WorksHandlers;

/**
 * An author's homepage: another author's, opened from a viewpoint of the feed, shows the author
 * and the viewpoints they published, and following them reaches the server's follow list and
 * counts on the page; my own, opened from the Me tab, shows my works (one default group lists
 * them flat).
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageActivityTest {

    private ActivityController<UserHomePageActivity> page;

    /**
     * The page is closed (its lists leave the shared event bus), and a tap leaves ButterKnife's
     * shared debounce off until a post that the ended test may drop.
     */
    @After
    public void closeAndEnableTapsAgain() throws Exception {
        if (page != null) page.pause().stop().destroy();
        DiscoverScreens.enableTaps();
        WriteScreens.clearNovels();
    }

    private UserHomePageActivity open(String authorId) throws Exception {
        Intent intent = new Intent(App.getInstance(), UserHomePageActivity.class)
                .putExtra("CAUTHOR_ID", authorId).putExtra("NEED_NOTIFY", true);
        page = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup();
        return page.get();
    }

    @Test
    public void anotherAuthorsPageShowsTheirViewpointsAndIsFollowed() throws Exception {
        LocalServer server = LocalServer.start();
        server.area(DiscoverHandlers.class).add("300", "300", "林夕", "7", "好故事要有冲突");
        SocialHandlers social = server.area(SocialHandlers.class);
        WorksHandlers works = WriteScreens.clearNovels();
        WriteScreens.seedNovel(works, "长夜将明");
        WriteScreens.seedNovel(works, "林间集").put("owner", "300");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());

        UserHomePageActivity activity = open("300");
        View root = activity.getWindow().getDecorView();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_author_name_head, "林夕") != null
                && DiscoverScreens.find(root, R.id.tv_author_name, "林夕") != null
                && DiscoverScreens.find(root, R.id.tv_book_title, "林间集") != null);
        assertNotNull(DiscoverScreens.find(root, R.id.tv_author_name_head, "林夕"));
        assertNotNull(DiscoverScreens.find(root, R.id.tv_author_name, "林夕"));
        // their works, not mine
        assertNotNull(DiscoverScreens.find(root, R.id.tv_book_title, "林间集"));
        assertNull(DiscoverScreens.find(root, R.id.tv_book_title, "长夜将明"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_follower_num)).getText().toString());

        DiscoverScreens.enableTaps();
        activity.findViewById(R.id.btn_follow_head).performClick();
        DiscoverScreens.waitFor(() -> social.followed("200").containsKey("300")
                && "1".contentEquals(((TextView) activity.findViewById(R.id.tv_follower_num)).getText()));

        assertTrue(social.followed("200").containsKey("300"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_follower_num)).getText().toString());
        assertEquals(activity.getString(R.string.followed), ((TextView) activity.findViewById(R.id.btn_follow_head)).getText().toString());
    }

    @Test
    public void theFollowerLabelOpensTheListOfThoseWhoFollowTheAuthor() throws Exception {
        LocalServer server = LocalServer.start();
        server.area(DiscoverHandlers.class).add("302", "302", "沈舟", "9", "慢慢写");
        server.area(SocialHandlers.class).followed("200").put("302", new java.util.HashMap<>());
        server.area(DiscoverHandlers.class).authors.put("200", "顾城");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        UserHomePageActivity activity = open("302");
        DiscoverScreens.waitFor(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.tv_follower_num)).getText()));

        DiscoverScreens.enableTaps();
        activity.findViewById(R.id.tv_follower_label).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && !FollowerListActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("302", next.getStringExtra("GUID"));
        FollowerListActivity followers = Robolectric.buildActivity(FollowerListActivity.class, next).setup().get();
        DiscoverScreens.waitFor(() -> {
            WriteScreens.layout(followers);
            return WriteScreens.shows(followers, "共有 1 位用户关注 TA");
        });

        assertTrue(WriteScreens.shows(followers, "共有 1 位用户关注 TA"));
        assertTrue(WriteScreens.shows(followers, "用户200"));

        // the follower, an author, opens their own page
        View row = WriteScreens.find(followers.getWindow().getDecorView(), "用户200");
        while (row.getId() != R.id.container) row = (View) row.getParent();
        DiscoverScreens.enableTaps();
        row.performClick();
        page.pause().stop().destroy();
        page = Robolectric.buildActivity(UserHomePageActivity.class, org.robolectric.Shadows.shadowOf(followers).getNextStartedActivity()).setup();
        View fan = page.get().getWindow().getDecorView();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(fan, R.id.tv_author_name_head, "顾城") != null);
        assertNotNull(DiscoverScreens.find(fan, R.id.tv_author_name_head, "顾城"));
    }

    @Test
    public void myOwnPageShowsMyWorksByGroup() throws Exception {
        LocalServer server = LocalServer.start();
        server.area(DiscoverHandlers.class).authors.put("1001", "我自己");
        WorksHandlers works = WriteScreens.clearNovels();
        java.util.Map<String, Object> novel = WriteScreens.seedNovel(works, "长夜将明");
        java.util.Map<String, Object> other = WriteScreens.seedNovel(works, "晓风残月");
        // my guid and author id are one, as the server takes them
        UserInfo.save("1001", "key", "session", true, "1001", "token", App.getInstance());

        try {
            UserHomePageActivity activity = open("1001");
            View root = activity.getWindow().getDecorView();
            DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_book_title, "长夜将明") != null);

            assertNotNull(DiscoverScreens.find(root, R.id.tv_book_title, "长夜将明"));
            // the works tab counts the works, not their one group
            assertEquals("2", ((TextView) activity.findViewById(R.id.tv_article_num)).getText().toString());
            assertEquals(activity.getString(R.string.edit_info), ((TextView) activity.findViewById(R.id.btn_follow_head)).getText().toString());
        } finally {
            // The server's works are shared by the tests of this run.
            synchronized (works) {
                works.novels.remove(novel);
                works.novels.remove(other);
                works.volumes.remove(novel.get("novelId"));
            }
        }
    }
}
