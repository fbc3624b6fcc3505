/*
 * Drives the Discover tab of the real main page against the local server. openRecommendPage starts
 * the server, signs a user in, seeds one viewpoint, opens MainPageActivity on the Discover tab and
 * returns the recommendations page once that viewpoint's row is on it. Each test then acts on a
 * row and checks both the row and the server's records. The fields carry the server area, the
 * controller and the activity from that method to the tests and to closeMainPage. Page contents
 * arrive through network answers, so each check first waits with DiscoverScreens.waitFor rather
 * than reading the views at once.
 */
package com.app.main.discover.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.author.modelpage.activity.TurnAdoptVPActivity;
import com.app.beans.me.UserInfo;
import com.app.main.MainPageTabConfig;
import com.app.main.discover.DiscoverScreens;
import com.app.main.discover.adapter.DiscoverMainVPAdapter;
import com.app.network.RetrofitClient;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.ids.ViewIds;
import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.SocialHandlers;

/**
 * The Discover tab, opened on the main page the way a push or shortcut opens it: the server's
 * feed sections become its tabs, one page each, and the recommendations page lists the
 * viewpoints that the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class DiscoverMainFragmentTest {

    // Set by openRecommendPage; tests read the seeded viewpoint's id and the server's counts,
    // likes, votes and deletions through it after acting on a row.
    private DiscoverHandlers discover;
    // Kept so that closeMainPage can take the activity through pause, stop and destroy.
    private ActivityController<MainPageActivity> mainPage;
    private MainPageActivity activity;

    private View openRecommendPage() throws Exception {
        discover = LocalServer.start().area(DiscoverHandlers.class);
        App.getInstance().initAfterProtocolAgreed();
        // The session's "200" and "1001" recur in the tests: likes and votes are recorded under
        // "200", and a viewpoint added with "200" and "1001" is treated by the page as the user's
        // own, with a delete option.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // Seeded before the activity is built, so the first load of the recommendations page
        // includes it; the wait at the end of this method looks for this author's name.
        discover.add("300", "300", "林夕", "7", "好故事要有冲突");
        // The tab key selects the Discover tab as the one the main page opens on.
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.DiscoverMainFragment);
        mainPage = Robolectric.buildActivity(MainPageActivity.class, intent).setup();
        activity = mainPage.get();

        ViewPager pager = activity.findViewById(ViewIds.viewpager);
        // The sections come from the server, so the adapter is waited for before it is read.
        DiscoverScreens.waitFor(() -> pager.getAdapter() != null);
        // Three sections: page 0 is the follow page that theFollowTabListsOnlyWhomIFollow opens,
        // page 1 the recommendations and page 2 the writing course.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("写作课", pager.getAdapter().getPageTitle(2).toString());
        // The pager starts on page 1, the recommendations, not on page 0.
        assertEquals(1, pager.getCurrentItem());
        DiscoverCommonFragment page = (DiscoverCommonFragment) ((DiscoverMainVPAdapter) pager.getAdapter()).getItem(1);
        // Waiting for the view alone is not enough: the rows come from a later answer, so the wait
        // holds until the seeded author's row is laid out.
        DiscoverScreens.waitFor(() -> page.getView() != null && DiscoverScreens.find(page.getView(), R.id.tv_author_name, "林夕") != null);
        return page.getView();
    }

    /** The main page closes with its test, so that its pages' late answers lay out no view in the next test. */
    @After
    public void closeMainPage() {
        // JUnit builds a new test instance per test, so mainPage is null only when that test
        // stopped before the main page was built.
        if (mainPage != null) mainPage.pause().stop().destroy();
    }

    @Test
    public void theServersSectionsBecomeTabsAndItsViewpointsTheRecommendations() throws Exception {
        View page = openRecommendPage();
        assertNotNull(DiscoverScreens.find(page, R.id.tv_author_name, "林夕"));
    }

    @Test
    public void theFollowTabListsOnlyWhomIFollow() throws Exception {
        // The follow list and two viewpoints are put in before the page opens, so the follow
        // page's first load sees them.
        DiscoverHandlers server = LocalServer.start().area(DiscoverHandlers.class);
        Map<String, Object> followed = new java.util.HashMap<>();
        followed.put("guid", "302");
        followed.put("userName", "白露");
        // The follow list belongs to user "200", the signed-in user; the seeded author "300" is
        // taken out of it so that only "302" is followed.
        LocalServer.get().area(SocialHandlers.class).followed("200").remove("300");
        LocalServer.get().area(SocialHandlers.class).followed("200").put("302", followed);
        // Both authors post, but only "302" is followed, so "303"'s viewpoint must stay off the
        // follow page.
        server.add("302", "302", "白露", "9", "伏笔要早埋");
        server.add("303", "303", "秋实", "9", "伏笔不必早埋");
        openRecommendPage();
        ViewPager pager = activity.findViewById(ViewIds.viewpager);
        // Selecting page 0 lets the follow fragment load; its view is then taken from the adapter.
        pager.setCurrentItem(0);
        View follow = ((DiscoverMainVPAdapter) pager.getAdapter()).getItem(0).getView();
        // Waiting for the followed author's row first gives the absence check below its meaning,
        // since an empty page would also lack the unfollowed author.
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(follow, R.id.tv_author_name, "白露") != null);

        assertNotNull(DiscoverScreens.find(follow, R.id.tv_author_name, "白露"));
        assertNull(DiscoverScreens.find(follow, R.id.tv_author_name, "秋实"));
    }

    @Test
    public void aForwardReachesTheServerAndCountsOnTheRow() throws Exception {
        View page = openRecommendPage();
        // The seeded viewpoint's id, used afterwards to look up its forward count on the server.
        String id = (String) discover.viewpoints.get(0).get("viewPointId");
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(page, R.id.tv_author_name, "林夕"), R.id.view_forward);

        row.findViewById(R.id.view_forward).performClick();
        // The forward screen is started for a result, so it is read from the for-result queue and
        // then built by hand from its intent.
        Intent toForward = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TurnAdoptVPActivity.class.getName(), toForward.getComponent().getClassName());
        TurnAdoptVPActivity forward = Robolectric.buildActivity(TurnAdoptVPActivity.class, toForward).setup().get();
        forward.<EditText>findViewById(R.id.et_turn_adopt).setText("同意");
        DiscoverScreens.find(forward.getWindow().getDecorView(), 0, "发表").performClick();
        DiscoverScreens.waitFor(forward::isFinishing);

        assertTrue(forward.isFinishing());
        // One forward makes the server's forward count for this viewpoint "1".
        assertEquals("1", discover.find(id).get("viewPointTurnCout"));
    }

    @Test
    public void anotherAuthorsViewpointIsReportedOnItsReportPage() throws Exception {
        View page = openRecommendPage();
        String id = (String) discover.viewpoints.get(0).get("viewPointId");
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(page, R.id.tv_author_name, "林夕"), R.id.iv_more);

        row.findViewById(R.id.iv_more).performClick();
        // The more menu of another author's viewpoint offers the report option.
        View option = DiscoverScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title,
                activity.getString(R.string.upload_warn));
        // No delete option appears here; that option is kept for the user's own viewpoints.
        assertNull(DiscoverScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title,
                activity.getString(R.string.delete)));
        while (!option.hasOnClickListeners()) option = (View) option.getParent();
        // The option's text view may carry no listener itself, so the loop above walks up to the
        // nearest ancestor that has one before clicking.
        option.performClick();

        // Other activities may be started along with the report page, so started intents are
        // drained until one carries a url extra.
        Intent report = shadowOf(activity).getNextStartedActivity();
        while (report != null && !report.hasExtra("url")) report = shadowOf(activity).getNextStartedActivity();
        // The report address ends with the seeded viewpoint's id, which ties the report to that
        // row.
        assertEquals("https://m.author.example/report?viewPointId=" + id, report.getStringExtra("url"));
    }

    @Test
    public void myOwnViewpointIsDeletedAfterTheConfirmation() throws Exception {
        View page = openRecommendPage();
        // Added after the page opened, so it appears only after the refresh below; its user ids
        // match the session, which makes it the user's own.
        Map<String, Object> mine = discover.add("200", "1001", "我自己", "7", "我的观点");
        DiscoverCommonFragment feed = (DiscoverCommonFragment) ((DiscoverMainVPAdapter) activity.<ViewPager>findViewById(ViewIds.viewpager).getAdapter()).getItem(1);
        feed.onRefresh();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(page, R.id.tv_author_name, "我自己") != null);
        // An earlier load's answer, read before the delete, would bring the row back after it.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) field(RetrofitClient.getInstance(), "retrofit")).callFactory()).dispatcher();
        // Each round sleeps 50 ms and runs the main looper for 100 ms; three rounds in a row with
        // no running call end the wait, and 200 rounds, about 10 seconds of sleep, cap it. A call
        // seen in any round resets quiet to 0.
        for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
        }
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(page, R.id.tv_author_name, "我自己"), R.id.iv_more);

        row.findViewById(R.id.iv_more).performClick();
        // The delete option is found by its text in the menu dialog.
        View option = DiscoverScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title, "删除");
        while (!option.hasOnClickListeners()) option = (View) option.getParent();
        option.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Both the server record and the row must be gone before the checks run.
        DiscoverScreens.waitFor(() -> discover.find((String) mine.get("viewPointId")) == null
                && DiscoverScreens.find(page, R.id.tv_author_name, "我自己") == null);

        assertNull(discover.find((String) mine.get("viewPointId")));
        assertNull(DiscoverScreens.find(page, R.id.tv_author_name, "我自己"));
        // The other author's viewpoint is still shown, so the delete removed one row and not the
        // whole list.
        assertNotNull(DiscoverScreens.find(page, R.id.tv_author_name, "林夕"));
    }

    @Test
    public void aVoteReachesTheServerAndShowsTheShares() throws Exception {
        // The vote "8" and the viewpoint that carries it are seeded before the page opens; the
        // fourth argument of add ties the viewpoint to that vote.
        DiscoverHandlers server = LocalServer.start().area(DiscoverHandlers.class);
        // Two options, each given as an id and a label; option id "1" is what the server records
        // for the first.
        server.vote("8", new String[]{"1", "该"}, new String[]{"2", "不该"});
        server.add("301", "301", "苏青", "8", "主角该不该黑化");
        View page = openRecommendPage();
        // The extra wait is for this second seeded row, since openRecommendPage returns as soon as
        // the first author shows.
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(page, R.id.tv_author_name, "苏青") != null);
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(page, R.id.tv_author_name, "苏青"), R.id.ll_option1);

        row.findViewById(R.id.ll_option1).performClick();
        DiscoverScreens.waitFor(() -> server.voters.containsKey("8")
                && row.findViewById(R.id.ll_after_vote).getVisibility() == View.VISIBLE);

        // The server keeps votes per vote id and then per user: user "200" chose option "1".
        assertEquals("1", server.voters.get("8").get("200"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_after_vote).getVisibility());
        assertEquals("该", ((TextView) row.findViewById(R.id.tv_option1)).getText().toString());
        // One voter so far, shown as the participant count.
        assertEquals("1人参与", ((TextView) row.findViewById(R.id.tv_final_date)).getText().toString());
        // the one vote is all of the first option's share
        assertTrue(com.app.write.WriteScreens.showsIn(row, "100%"));
    }

    @Test
    public void aRefreshedVoteDrawsItsNewSplit() throws Exception {
        DiscoverHandlers server = LocalServer.start().area(DiscoverHandlers.class);
        server.vote("9", new String[]{"1", "该"}, new String[]{"2", "不该"});
        // The server already holds user "200"'s choice of option 1, so the page first draws the
        // vote as 1 of 1 on the first option.
        server.voters.computeIfAbsent("9", k -> new java.util.concurrent.ConcurrentHashMap<>()).put("200", "1");
        server.add("304", "304", "柳岸", "9", "配角该不该复活");
        View page = openRecommendPage();
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(page, R.id.tv_author_name, "柳岸") != null);

        // another reader takes the second option, and a pull to refresh brings the even split
        server.voters.get("9").put("201", "2");
        ((DiscoverCommonFragment) ((DiscoverMainVPAdapter) activity.<ViewPager>findViewById(ViewIds.viewpager).getAdapter()).getItem(1)).onRefresh();
        // After the refresh each option has 1 of 2 votes, 50% each.
        DiscoverScreens.waitFor(() -> com.app.write.WriteScreens.showsIn(page, "50%"));
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(page, R.id.tv_author_name, "柳岸"), R.id.pdbv_vote);
        // The bar halves are sized after layout, so the wait holds until the left and right middle
        // parts match in width, which is how an even split is drawn.
        DiscoverScreens.waitFor(() -> row.findViewById(R.id.view_pkleft_middle).getWidth() == row.findViewById(R.id.view_pk_right_middle).getWidth());

        assertEquals(row.findViewById(R.id.view_pk_right_middle).getWidth(), row.findViewById(R.id.view_pkleft_middle).getWidth());
    }

    @Test
    public void aLikeAndItsUndoReachTheServerAndCountOnTheRow() throws Exception {
        View page = openRecommendPage();
        String id = (String) discover.viewpoints.get(0).get("viewPointId");
        View row = DiscoverScreens.rowOf(DiscoverScreens.find(page, R.id.tv_author_name, "林夕"), R.id.view_favor);

        // The first tap adds user "200" to the viewpoint's like set, and the row shows a count of
        // 1.
        row.findViewById(R.id.view_favor).performClick();
        DiscoverScreens.waitFor(() -> discover.likes.containsKey(id)
                && "1".contentEquals(((TextView) row.findViewById(R.id.tv_favor_num)).getText()));

        assertTrue(discover.likes.get(id).contains("200"));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_favor_num)).getText().toString());

        // A second tap takes the like back.
        row.findViewById(R.id.view_favor).performClick();
        // After the second tap the server's set no longer holds "200", and the row shows its label
        // again in place of a number.
        DiscoverScreens.waitFor(() -> !discover.likes.get(id).contains("200")
                && "赞同".contentEquals(((TextView) row.findViewById(R.id.tv_favor_num)).getText()));
        // The like set stays in the map but is empty, so it is checked with isEmpty rather than
        // for absence.
        assertTrue(discover.likes.get(id).isEmpty());
        assertEquals("赞同", ((TextView) row.findViewById(R.id.tv_favor_num)).getText().toString());
    }

    // Looks up a field declared on the owner's own runtime class and lifts its private access;
    // getDeclaredField does not find inherited fields and throws NoSuchFieldException for them.
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
