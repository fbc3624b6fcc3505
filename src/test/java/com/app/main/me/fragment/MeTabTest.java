package com.app.main.me.fragment;

import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.discover.DiscoverScreens;
import com.app.main.me.activity.SwitchAccountActivity;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * The v3 Me tab of the main page: the author's summary as the server holds it, and the entry to
 * the stored accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** The database that the protocol opened is static and would outlive this test's App. */
    @After
    public void closeTheDatabase() {
        App.component = null;
    }

    @Test
    public void theMeTabShowsTheAuthorsSummaryAndOpensTheStoredAccounts() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        App.getInstance().initAfterProtocolAgreed();
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();

        waitFor(() -> !me.profiles.isEmpty() && page.findViewById(R.id.tv_author_name) != null
                && me.profiles.values().iterator().next().get("authorName").toString()
                .contentEquals(((TextView) page.findViewById(R.id.tv_author_name)).getText()));
        Map<String, Object> profile = me.profiles.values().iterator().next();
        assertEquals(profile.get("authorName"), ((TextView) page.findViewById(R.id.tv_author_name)).getText().toString());
        assertEquals(profile.get("completeness") + "%", ((TextView) page.findViewById(R.id.tv_completeness)).getText().toString());

        DiscoverScreens.enableTaps();
        page.findViewById(R.id.iv_switch_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        while (next != null && !SwitchAccountActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(SwitchAccountActivity.class.getName(), next.getComponent().getClassName());
    }
}
