/*
 * The main page is opened on the statistics tab against a local server that expects a given VIP
 * password, and the test drives the password form through the activity's views. A right password
 * brings up the gesture set-up; skipping it hides the login and loads a web page whose address
 * comes from the server's tab list. A wrong password leaves the login shown and loads no page. The
 * await helper polls the main looper so that server replies and posted UI work can run between
 * checks.
 */
package com.app.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * The statistics tab of the main page: the VIP (income) password unlocks it, the gesture set-up
 * that follows the first unlock can be skipped, and the tab then loads the pages the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Income2FragmentTest {

    /**
     * Clearing the component after each test means the next test's App does not start with this
     * test's component and database.
     */
    @After
    public void closeTheDatabase() {
        App.component = null;
    }

    /**
     * Polls up to 100 times, about five seconds, and idles the main looper each round so replies
     * posted to it get handled. On timeout it returns quietly and the assertions that follow
     * report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainPageActivity open(String vipPassword) throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        // The password is filed under the empty key, so the server accepts it whatever account key
        // the request carries.
        me.vipPasswords.put("", vipPassword);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // Called after UserInfo.save, so the app starts as a signed-in author who has already
        // agreed to the protocol.
        App.getInstance().initAfterProtocolAgreed();
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.Income2Fragment);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Returns null while the fragment is not among the activity's attached fragments, which the
     * wrong-password test relies on.
     */
    private static Income2Fragment income(MainPageActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Income2Fragment) return (Income2Fragment) fragment;
        }
        return null;
    }

    @Test
    public void theVipPasswordThenSkippingTheGestureOpensTheServersStatisticsPage() throws Exception {
        LocalServer server = LocalServer.start();
        MainPageActivity page = open("vip-2024");

        ((EditText) page.findViewById(R.id.et_login_vip)).setText("vip-2024");
        page.findViewById(R.id.ll_input_vip).performClick();
        await(() -> page.findViewById(R.id.fl_set_gestures2).getVisibility() == View.VISIBLE);
        // The typed text reaches the server unchanged as authorPass.
        assertEquals("vip-2024", server.last("/ccauthorweb/app/Author/authorLoginSubmit").param("authorPass"));
        page.findViewById(R.id.ll_skip).performClick();
        // A non-null webView is the sign that the tab has built and loaded its statistics page.
        await(() -> income(page).webView != null);

        assertEquals(View.GONE, page.findViewById(R.id.fl_vip_login2).getVisibility());
        assertNotNull(server.last("/ccauthorweb/app/Author/getIncomeTabs"));
        String url = income(page).webView.getUrl();
        // The page is the works tab of the statistics address, taken from the server's
        // getIncomeTabs answer.
        assertTrue(url, url.startsWith("https://m.service.example/authorapp/new_static_data?tab=works"));
    }

    @Test
    public void aWrongVipPasswordKeepsTheStatisticsLocked() throws Exception {
        LocalServer server = LocalServer.start();
        MainPageActivity page = open("vip-2024");

        ((EditText) page.findViewById(R.id.et_login_vip)).setText("guess");
        page.findViewById(R.id.ll_input_vip).performClick();
        // The wait ends once the input button is clickable again, taken here as the end of the
        // rejected check.
        await(() -> page.findViewById(R.id.ll_input_vip).isClickable());

        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_vip_login2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fl_set_gestures2).getVisibility());
        assertNull(income(page).webView);
    }
}
