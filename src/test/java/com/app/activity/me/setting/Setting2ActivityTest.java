package com.app.activity.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.jallabex.activity.JallaBexActivity;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import com.ixlefen.push.proxy.YWPushProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.CompetitionHandlers;

/**
 * Logging out from the settings: after the confirmation the session is gone, the server hears the
 * logout and the login screen opens; back in, a joined room shows the floating status again, even
 * after an older main page that a push opened has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class Setting2ActivityTest {

    @Test
    public void thePrivacyProtocolRowOpensTheBundledPolicy() throws Exception {
        LocalServer.start();
        Setting2Activity activity = Robolectric.buildActivity(Setting2Activity.class, new Intent()).setup().get();

        com.app.write.WriteScreens.clickRow(activity, "隐私协议");
        Intent page = shadowOf(activity).getNextStartedActivity();

        assertEquals("com.app.activity.base.BaseWebViewActivity", page.getComponent().getClassName());
        assertTrue(com.app.main.write.activity.StartActivityTest.asset(page.getStringExtra("url")).contains("隐私政策"));
    }

    @Test
    @Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
    public void loggingOutClearsTheSessionAndOpensLogin() throws Exception {
        LocalServer server = LocalServer.start();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "1");
        Setting2Activity activity = Robolectric.buildActivity(Setting2Activity.class, new Intent()).setup().get();
        // An income push tapped: the older main page opens from the intent the router sends.
        App.getInstance().initAfterProtocolAgreed();
        Robolectric.buildActivity(YWPushProxyActivity.class, new Intent()
                .setData(Uri.parse("{\"msg_id\":\"7\",\"n_extras\":{\"type\":\"income\"}}"))).create();
        Intent push = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.activity.MainPageActivity", push.getComponent().getClassName());
        ActivityController<MainPageActivity> mainPage = Robolectric.buildActivity(MainPageActivity.class, push).setup();
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.logout).performClick();
        // Runs the tap debounce's re-enable, which a logout heard in an earlier test would skip.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        for (int i = 0; i < 100 && server.last("/public/logout") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(server.last("/public/logout"));
        assertFalse(UserInfo.hasSession(App.getInstance()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.main.login.activity.LoginNewActivity", next.getComponent().getClassName());
        // The log-out's cleared task takes the older main page with it.
        mainPage.pause().stop().destroy();

        // Back in, in the same run: a room joined by its number shows the floating status that the log-out took away.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        ShadowSettings.setCanDrawOverlays(true);
        Map<String, Object> room = server.area(CompetitionHandlers.class).open("2012", "林舟", 1, 4, 0, 30);
        EditText search = Robolectric.buildActivity(JallaBexActivity.class, new Intent()).setup().get().findViewById(R.id.et_search);
        search.setText(String.valueOf(room.get("homeId")));
        int mark = server.received().size();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WriteScreens.waitFor(() -> FloatWindowManager.getInstance().isShowing());
        assertTrue(FloatWindowManager.getInstance().isShowing());
        assertTrue(server.received().subList(mark, server.received().size()).stream()
                .anyMatch(request -> "getCauthorHomeid".equals(request.query.get("action"))));
    }
}
