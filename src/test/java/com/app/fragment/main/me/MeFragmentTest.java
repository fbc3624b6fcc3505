package com.app.fragment.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.discover.DiscoverScreens;
import com.app.main.common.other.MainPageTabConfig;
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
 * The Me tab of the main page shows the author's summary as the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /** The database that the protocol opened is static and would outlive this test's App. */
    @After
    public void closeTheDatabase() {
        App.component = null;
    }

    @Test
    public void theMeTabShowsTheAuthorsPenNameFromTheServer() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // A returning user agreed to the privacy protocol, which opens the app's database.
        App.getInstance().initAfterProtocolAgreed();
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);

        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        TextView name = null;
        String expected = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            name = page.findViewById(R.id.tv_author_name);
            if (!me.profiles.isEmpty()) {
                Map<String, Object> profile = me.profiles.values().iterator().next();
                expected = String.valueOf(profile.get("authorName"));
                if (name != null && expected.contentEquals(name.getText())) break;
            }
            Thread.sleep(50);
        }

        assertEquals(expected, name.getText().toString());
    }

    @Test
    public void feedbackOpensTheFeedbackPageSignedInAsTheAuthor() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        App.getInstance().initAfterProtocolAgreed();
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        // The feedback page is offered once the author's info has loaded.
        for (int i = 0; i < 100 && (me.profiles.isEmpty() || page.findViewById(R.id.tv_author_name) == null
                || !me.profiles.values().iterator().next().get("authorName").toString()
                .contentEquals(((TextView) page.findViewById(R.id.tv_author_name)).getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String name = String.valueOf(me.profiles.values().iterator().next().get("authorName"));

        DiscoverScreens.enableTaps();
        page.findViewById(R.id.ci_feedback).performClick();

        Intent feedback = null;
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            if (next.hasExtra("postParams")) feedback = next;
        }
        assertEquals("com.app.activity.base.BaseWebViewActivity", feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("postParams").startsWith("nickname=" + java.net.URLEncoder.encode(name, "UTF-8") + "&"));
    }
}
