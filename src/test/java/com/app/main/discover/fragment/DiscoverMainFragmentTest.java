package com.app.main.discover.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.MainPageTabConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ids.ViewIds;
import localserver.LocalServer;

/**
 * The Discover tab, opened on the main page the way a push or shortcut opens it: the server's
 * feed sections become its tabs, one page each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class DiscoverMainFragmentTest {

    @Test
    public void theServersSectionsBecomeTheFeedsTabs() throws Exception {
        LocalServer.start();
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.DiscoverMainFragment);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(ViewIds.viewpager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("写作课", pager.getAdapter().getPageTitle(2).toString());
    }
}
