/*
 * Drives UserHomePageActivity under Robolectric against an in-process LocalServer. Each test seeds
 * the server's discover, social, works or start handlers and saves or signs in a session. It then
 * opens the page through open() or by a tap from another screen, and polls with
 * DiscoverScreens.waitFor until views show the expected text before asserting. The page's
 * controller is kept in a field so the @After method can close whichever page a test left open,
 * including one replaced midway. Server state is shared by the run's tests, so tests that add
 * viewpoints, works or follows remove them in finally blocks.
 */
package com.app.activity.me.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.fragment.homepage.ViewpointListFragment;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.discover.DiscoverScreens;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.SocialHandlers;
import localserver.handlers.StartHandlers;
import localserver.handlers.WorksHandlers;

/**
 * An author's homepage: another author's, opened from a viewpoint of the feed, shows the author
 * and the viewpoints they published, and following them reaches the server's follow list and
 * counts on the page; my own, opened from the Me tab, shows my works (one default group lists
 * them flat) and its fans' list speaks of me.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageActivityTest {

    /**
     * Null until open() or the follower-list test assigns it. JUnit makes a fresh instance per
     * test, so no earlier test's page carries over.
     */
    private ActivityController<UserHomePageActivity> page;

    /**
     * The page is closed (its lists leave the shared event bus), and a tap leaves ButterKnife's
     * shared debounce off until a post that the ended test may drop.
     */
    @After
    public void closeAndEnableTapsAgain() throws Exception {
        // Null when the test opened its page through WriteScreens.open instead, as the own-page
        // test does, so there is nothing to close here.
        if (page != null) page.pause().stop().destroy();
        WriteScreens.closeAll();
        DiscoverScreens.enableTaps();
        WriteScreens.clearNovels();
        // the database that the Me tab's start opened is static and would outlive this test's App
        App.component = null;
    }

    /** The last screen of the type that the activity started. */
    private static Intent started(Activity activity, Class<?> type) {
        // Pops intents off Robolectric's queue of started activities, so each call consumes what
        // it skips: intents for other screens started before the wanted one are discarded.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // Null when the queue runs out without a match; callers assert against that or pass it on.
        return next;
    }

    private UserHomePageActivity open(String authorId) throws Exception {
        // The author id goes under CAUTHOR_ID, and NEED_NOTIFY is set true.
        Intent intent = new Intent(App.getInstance(), UserHomePageActivity.class)
                .putExtra("CAUTHOR_ID", authorId).putExtra("NEED_NOTIFY", true);
        // setup() runs create, start and resume; the controller is stored so teardown can close
        // the page.
        page = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup();
        return page.get();
    }

    @Test
    public void anotherAuthorsPageShowsTheirViewpointsAndIsFollowed() throws Exception {
        LocalServer server = LocalServer.start();
        // Author 300 gets one viewpoint, which gives the page an author name for both the header
        // and the viewpoint row.
        server.area(DiscoverHandlers.class).add("300", "300", "林夕", "7", "好故事要有冲突");
        SocialHandlers social = server.area(SocialHandlers.class);
        // Two novels are seeded, and only the second is given owner 300, so the works list can be
        // checked for showing just the viewed author's work.
        WorksHandlers works = WriteScreens.clearNovels();
        WriteScreens.seedNovel(works, "长夜将明");
        WriteScreens.seedNovel(works, "林间集").put("owner", "300");
        // Signs in as guid 200, the account whose follow list on the server is checked after the
        // tap.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());

        UserHomePageActivity activity = open("300");
        View root = activity.getWindow().getDecorView();
        // Waits until all three texts show at once, since the page fills them asynchronously.
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_author_name_head, "林夕") != null
                && DiscoverScreens.find(root, R.id.tv_author_name, "林夕") != null
                && DiscoverScreens.find(root, R.id.tv_book_title, "林间集") != null);
        assertNotNull(DiscoverScreens.find(root, R.id.tv_author_name_head, "林夕"));
        assertNotNull(DiscoverScreens.find(root, R.id.tv_author_name, "林夕"));
        // their works, not mine
        assertNotNull(DiscoverScreens.find(root, R.id.tv_book_title, "林间集"));
        assertNull(DiscoverScreens.find(root, R.id.tv_book_title, "长夜将明"));
        // No one follows 300 yet, so the count starts at 0 and the tap must raise it to 1.
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_follower_num)).getText().toString());

        DiscoverScreens.enableTaps();
        activity.findViewById(R.id.btn_follow_head).performClick();
        // Waits on both the server's record and the label, because either can lag behind the
        // click.
        DiscoverScreens.waitFor(() -> social.followed("200").containsKey("300")
                && "1".contentEquals(((TextView) activity.findViewById(R.id.tv_follower_num)).getText()));

        assertTrue(social.followed("200").containsKey("300"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_follower_num)).getText().toString());
        // The button's own text must also switch to the followed string, not just the count.
        assertEquals(activity.getString(R.string.followed), ((TextView) activity.findViewById(R.id.btn_follow_head)).getText().toString());
    }

    @Test
    public void aRefreshOfTheirViewpointsShowsTheOneTheyPublishedSince() throws Exception {
        LocalServer server = LocalServer.start();
        DiscoverHandlers discover = server.area(DiscoverHandlers.class);
        // a viewpoint on no article, and without pictures as the server lists them
        Map<String, Object> first = discover.add("304", "304", "陆离", "7", "先写人物");
        first.remove("quoteArticle");
        first.put("liveImgs", List.of());
        // Declared outside the try so the finally block can reach it; it stays null if the test
        // fails before the second viewpoint is added.
        Map<String, Object> second = null;
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        try {
            UserHomePageActivity activity = open("304");
            View root = activity.getWindow().getDecorView();
            DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_author_name, "陆离") != null);

            // Added only after the first page loaded, so only a refresh can bring it on screen.
            second = discover.add("304", "304", "陆离", "8", "再写冲突");
            second.put("liveImgs", List.of());
            // the list pulled down to refresh
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Calls refresh directly on each ViewpointListFragment the activity holds.
                if (fragment instanceof ViewpointListFragment) ((ViewpointListFragment) fragment).refresh();
            }
            DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_article_title, "话题8") != null);

            assertNotNull(DiscoverScreens.find(root, R.id.tv_article_title, "话题8"));
        } finally {
            // the feed's tests read every viewpoint with its article
            discover.viewpoints.remove(first);
            discover.viewpoints.remove(second);
        }
    }

    @Test
    public void aRefreshOfTheirViewpointsThatCannotReachTheServerStopsSpinning() throws Exception {
        // Registers author 306 by name only, with no viewpoints, so the first page comes back
        // empty.
        LocalServer.start().area(DiscoverHandlers.class).authors.put("306", "苏木");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        UserHomePageActivity activity = open("306");
        // the first page, empty, came back
        DiscoverScreens.waitFor(() -> WriteScreens.shows(activity, "暂无观点"));
        // Takes the first ViewpointListFragment; get() throws if the page holds none.
        ViewpointListFragment list = (ViewpointListFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ViewpointListFragment).findFirst().get();
        SmartRefreshLayout spinner = list.mSwipeRefreshLayout;
        // Lets the first load's refresh settle, so the later check sees only the failed refresh's
        // state.
        DiscoverScreens.waitFor(() -> spinner.getState() == RefreshState.None);

        // With the server down, the refresh request has nothing to reach.
        LocalServer.stop();
        try {
            // the list pulled down to refresh
            spinner.autoRefresh();
            DiscoverScreens.waitFor(() -> spinner.getState() == RefreshState.None);
        } finally {
            // Restarted in finally so later tests find the server running even if the wait throws.
            LocalServer.start();
        }

        assertEquals(RefreshState.None, spinner.getState());
    }

    @Test
    public void theFollowerLabelOpensTheListOfThoseWhoFollowTheAuthor() throws Exception {
        LocalServer server = LocalServer.start();
        server.area(DiscoverHandlers.class).add("302", "302", "沈舟", "9", "慢慢写");
        // Guid 200 already follows 302, so the page opens with a follower count of 1.
        server.area(SocialHandlers.class).followed("200").put("302", new java.util.HashMap<>());
        // Names 200 as an author; that is the name the follower list must show.
        server.area(DiscoverHandlers.class).authors.put("200", "顾城");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        UserHomePageActivity activity = open("302");
        DiscoverScreens.waitFor(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.tv_follower_num)).getText()));

        DiscoverScreens.enableTaps();
        activity.findViewById(R.id.tv_follower_label).performClick();
        Intent next = started(activity, FollowerListActivity.class);
        assertNotNull(next);
        // The list is opened for the viewed author, whose id travels as GUID.
        assertEquals("302", next.getStringExtra("GUID"));
        FollowerListActivity followers = Robolectric.buildActivity(FollowerListActivity.class, next).setup().get();
        DiscoverScreens.waitFor(() -> {
            // Lays the list out on every poll, so its rows exist before their texts are searched
            // for.
            WriteScreens.layout(followers);
            return WriteScreens.shows(followers, "共有 1 位用户关注 TA");
        });

        assertTrue(WriteScreens.shows(followers, "共有 1 位用户关注 TA"));
        // the follower, an author, shows by name and opens their own page
        assertTrue(WriteScreens.shows(followers, "顾城"));
        View row = WriteScreens.find(followers.getWindow().getDecorView(), "顾城");
        while (row.getId() != R.id.container) row = (View) row.getParent();
        DiscoverScreens.enableTaps();
        row.performClick();
        // Closed before the field is reused for the fan's page, so teardown closes the new page
        // and the first one is not left open.
        page.pause().stop().destroy();
        // Built from the intent that the row tap started.
        page = Robolectric.buildActivity(UserHomePageActivity.class, org.robolectric.Shadows.shadowOf(followers).getNextStartedActivity()).setup();
        View fan = page.get().getWindow().getDecorView();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(fan, R.id.tv_author_name_head, "顾城") != null);
        assertNotNull(DiscoverScreens.find(fan, R.id.tv_author_name_head, "顾城"));
    }

    @Test
    public void myOwnPageShowsMyWorksByGroupAndListsMyFans() throws Exception {
        LocalServer server = LocalServer.start();
        // Names author 1001, the author id tied to the signed-in account.
        server.area(DiscoverHandlers.class).authors.put("1001", "我自己");
        WorksHandlers works = WriteScreens.clearNovels();
        java.util.Map<String, Object> novel = WriteScreens.seedNovel(works, "长夜将明");
        java.util.Map<String, Object> other = WriteScreens.seedNovel(works, "晓风残月");
        // the account that I signed in with, as the server knows it: guid 200, author id 1001
        server.area(StartHandlers.class).accounts.put("200", new java.util.HashMap<>(java.util.Map.of("authorid", "1001")));
        SocialHandlers social = server.area(SocialHandlers.class);
        // User 301 follows 200, giving my page one fan.
        social.followed("301").put("200", new java.util.HashMap<>());
        WriteScreens.signIn();

        try {
            // The Me tab holds the homepage entry that leads to my page.
            MainPageActivity main = WriteScreens.open(MainPageActivity.class,
                    new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment));
            DiscoverScreens.waitFor(() -> main.findViewById(R.id.homepage_layout) != null);
            DiscoverScreens.enableTaps();
            main.findViewById(R.id.homepage_layout).performClick();
            // Opened by the intent the tap started, so the page gets whatever extras the Me tab
            // passes.
            UserHomePageActivity activity = WriteScreens.open(UserHomePageActivity.class, started(main, UserHomePageActivity.class));
            View root = activity.getWindow().getDecorView();
            DiscoverScreens.waitFor(() -> DiscoverScreens.find(root, R.id.tv_book_title, "长夜将明") != null);

            assertNotNull(DiscoverScreens.find(root, R.id.tv_book_title, "长夜将明"));
            // the works tab counts the works, not their one group
            assertEquals("2", ((TextView) activity.findViewById(R.id.tv_article_num)).getText().toString());
            // My own page shows the edit-info text where another author's page shows the follow
            // button text.
            assertEquals(activity.getString(R.string.edit_info), ((TextView) activity.findViewById(R.id.btn_follow_head)).getText().toString());

            DiscoverScreens.enableTaps();
            activity.findViewById(R.id.tv_follower_label).performClick();
            FollowerListActivity fans = WriteScreens.open(FollowerListActivity.class, started(activity, FollowerListActivity.class));
            // Built from the server's current fan count for 200 rather than a fixed number, since
            // follows are shared by the run's tests.
            String header = "共有 " + social.fans("200").size() + " 位用户关注我";
            DiscoverScreens.waitFor(() -> {
                WriteScreens.layout(fans);
                return WriteScreens.shows(fans, header);
            });
            assertTrue(WriteScreens.shows(fans, "关注我"));
            assertTrue(WriteScreens.shows(fans, header));
        } finally {
            // The server's works and follows are shared by the tests of this run.
            social.followed("301").remove("200");
            // Removes both novels and the first novel's volumes while holding the handler's lock.
            synchronized (works) {
                works.novels.remove(novel);
                works.novels.remove(other);
                works.volumes.remove(novel.get("novelId"));
            }
        }
    }
}
