package com.app.activity.me.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.SocialHandlers;

/**
 * My following list, opened from my homepage with my guid: it shows whom the server says I
 * follow, a tap on a row opens that author's homepage, and unfollowing a row takes that user off
 * the server's list.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in as user 200, whom the server lists as following user 301, 林夕. */
    private static void signInFollowingAuthor301(SocialHandlers social) {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Map<String, Object> followed = new LinkedHashMap<>();
        followed.put("guid", "301");
        followed.put("cauthorId", "301");
        followed.put("userName", "林夕");
        followed.put("followStatus", 1);
        followed.put("followFlag", "已关注");
        social.followed("200").put("301", followed);
    }

    /** Taps the follow state of 林夕's row and waits until the server no longer lists him. */
    private static void unfollowAuthor301(View root, SocialHandlers social) throws Exception {
        // ButterKnife's tap debounce is one static flag, re-enabled by a post that an earlier
        // test's ended looper may have dropped.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        ((View) find(root, R.id.tv_follow_name, "林夕").getParent()).findViewById(R.id.tv_follow_state).performClick();
        await(() -> social.followed("200").isEmpty());
    }

    @Test
    public void myFollowsAreListedOpenTheirHomepageAndAnUnfollowReachesTheServer() throws Exception {
        SocialHandlers social = LocalServer.start().area(SocialHandlers.class);
        LocalServer.get().area(DiscoverHandlers.class).authors.put("301", "林夕");
        signInFollowingAuthor301(social);

        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class,
                new Intent().putExtra("GUID", "200")).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, R.id.tv_follow_name, "林夕") != null);
        assertTrue(find(root, R.id.tv_follow_name, "林夕") != null);

        // A finger on the row's name opens that author's homepage.
        DiscoverScreens.enableTaps();
        WriteScreens.layout(activity);
        int[] at = new int[2];
        find(root, R.id.tv_follow_name, "林夕").getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent homepage = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), homepage.getComponent().getClassName());
        ActivityController<UserHomePageActivity> author = Robolectric.buildActivity(UserHomePageActivity.class, homepage).setup();
        View page = author.get().getWindow().getDecorView();
        await(() -> find(page, R.id.tv_author_name_head, "林夕") != null);
        assertTrue(find(page, R.id.tv_author_name_head, "林夕") != null);
        author.pause().stop().destroy();

        unfollowAuthor301(root, social);

        assertEquals(0, social.followed("200").size());
    }

    /** The Me tab's following list (v3, as MePresenterImpl.openFriendList opens it): unfollowing a row takes that user off the server's list. */
    @Test
    public void anUnfollowOnTheMeTabsFollowingListReachesTheServer() throws Exception {
        SocialHandlers social = LocalServer.start().area(SocialHandlers.class);
        signInFollowingAuthor301(social);

        com.app.main.me.activity.FollowListActivity activity = Robolectric.buildActivity(com.app.main.me.activity.FollowListActivity.class,
                new Intent().putExtra("GUID", UserInfo.getYwguid(App.getInstance()))).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, R.id.tv_follow_name, "林夕") != null);
        unfollowAuthor301(root, social);

        assertEquals(0, social.followed("200").size());
    }
}
