/*
 * Robolectric tests follow the start screen down each path: the first-run protocol dialog,
 * refusing it, login or main page depending on a stored session, the updated-terms dialog on the
 * main page, the server's splash banner with its countdown and daily cap, and the upload of queued
 * log files. The start helper builds and resumes StartActivity and then drains the main looper,
 * and closeStart destroys it again. The agreedBefore, serverSplash and UserInfo.save setups seed
 * the STORE preferences and the server's state, so they must run before start. WebViews are
 * shadowed by AutoLoadingWebView.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.utils.DateUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.StartHandlers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoLoadingWebView.class)
public class StartActivityTest {

    /**
     * Name of the preference file that every read and write in these tests goes to.
     */
    private static final String STORE = "PERSISTENT_DATA";

    /**
     * Kept in a field so the teardown, and startToMainPage, can end the screen's lifecycle.
     */
    private ActivityController<StartActivity> controller;

    private StartActivity start(Intent intent) {
        controller = Robolectric.buildActivity(StartActivity.class, intent).setup();
        // Runs the work the screen posted during setup, such as showing dialogs and starting the
        // next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The start screen leaves the app's event bus when it is destroyed, as on a device. */
    @After
    public void closeStart() {
        if (controller != null) {
            // Pauses, then stops, then destroys, which is the same order as a device.
            controller.pause().stop().destroy();
        }
    }

    /**
     * A returning user: the protocol was agreed and the guide seen on an earlier start, so the App
     * starts its SDKs (the database and the router among them) as it does on such a start.
     */
    private static void agreedBefore() {
        PreferenceUtils.putPreference(STORE, PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        PreferenceUtils.putPreference(STORE, PerManager.Key.SHOW_GUIDE.toString(), false);
        // Both flags are stored as false first, and then the App runs its after-agreement init, as
        // on a later launch.
        App.getInstance().initAfterProtocolAgreed();
    }

    private static String nextScreen(StartActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails with a message instead of a NullPointerException when the start screen opened
        // nothing.
        assertNotNull("no screen was started", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheProtocolAndAgreeingLeadsToTheGuide() {
        StartActivity activity = start(new Intent());

        // With no stored flags, the newest dialog is the protocol dialog shown during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_agree)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The default here is true, so a false result can only come from a stored false.
        assertFalse((Boolean) PreferenceUtils.getPreference(STORE, PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), true));
        assertEquals(GuideViewActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTheProtocolClosesTheAppAndAsksAgainNextTime() {
        StartActivity activity = start(new Intent());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_out_of_use).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The default here is false, so true means that the flag was still stored as true after
        // refusing.
        assertTrue((Boolean) PreferenceUtils.getPreference(STORE, PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false));
    }

    @Test
    public void withoutAStoredTokenTheStartOpensLogin() {
        agreedBefore();

        StartActivity activity = start(new Intent());

        // The login screen is named by its class string rather than by a class reference.
        assertEquals("com.app.main.login.activity.LoginNewActivity", nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredTokenOpensTheMainPageOnTheTabThatTheMenuAsksFor() {
        agreedBefore();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());

        // A menu type of "2" should select the write tab, and the checks below test exactly that
        // mapping.
        Intent intent = new Intent().putExtra(StartActivity.menuTypeKey, "2");
        StartActivity activity = start(intent);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.main.common.activity.MainPageActivity", next.getComponent().getClassName());
        assertEquals(MainPageTabConfig.TabKey.WriteFragment, next.getSerializableExtra("tabkey"));

        // Launches the main page from the captured intent to prove that the tab key really selects
        // the write tab.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("写作", ((TabHost) main.findViewById(R.id.fth_tab)).getCurrentTabTag());
    }

    /** The start with a stored session, then the main page that it opens. */
    private MainPageActivity startToMainPage() {
        // The start helper replaces the controller field, so any earlier start screen is destroyed
        // first.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Intent next = shadowOf(start(new Intent())).getNextStartedActivity();
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void updatedTermsAgreedOnTheMainPageAreNotAskedAgainOnTheNextStart() throws Exception {
        agreedBefore();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        startToMainPage();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("不同意", ((TextView) terms.findViewById(R.id.tv_out_of_use)).getText().toString());
        assertEquals("同意", ((TextView) terms.findViewById(R.id.tv_agree)).getText().toString());
        // The terms page is loaded into the first child of rl_web_view, and the shadow reports the
        // URL it was given.
        String page = shadowOf((WebView) ((ViewGroup) terms.findViewById(R.id.rl_web_view)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(asset(page).contains("用户协议与隐私政策"));

        terms.findViewById(R.id.tv_agree).performClick();
        // The second start reuses the stored session; it passes only if no terms dialog is left
        // showing.
        startToMainPage();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of the app's bundled page that a file:///android_asset/ URL names. */
    public static String asset(String url) throws java.io.IOException {
        // Removing the URL prefix leaves the asset path, and try-with-resources closes the stream.
        try (java.io.InputStream in = App.getInstance().getAssets().open(url.replace("file:///android_asset/", ""))) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The server holds one splash banner; the app has seen splashes before (HAS_SPLASH). */
    private static void serverSplash(int waits, int curDayMax) throws Exception {
        agreedBefore();
        PreferenceUtils.putPreference(STORE, "HAS_SPLASH", true);
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("rpic", "");
        banner.put("rurl", "https://m.authorsite.example/activity");
        banner.put("waits", waits);
        banner.put("curDayMax", curDayMax);
        // The banner list is cleared before the one banner is added, so the start screen is
        // offered exactly one.
        StartHandlers start = LocalServer.start().area(StartHandlers.class);
        start.screenBanners.clear();
        start.screenBanners.add(banner);
    }

    /** Waits for the banner request's answer on the main looper. */
    private static void awaitAnswer(View splash, StartActivity activity) throws Exception {
        // Polls for up to 100 rounds of 50 ms, about five seconds. It stops early once the splash
        // is shown, or once the screen is finishing because no splash appeared.
        for (int i = 0; i < 100 && splash.getVisibility() != View.VISIBLE && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSplashFromTheServerCountsDownAndThenLeadsOn() throws Exception {
        serverSplash(3, 0);

        StartActivity activity = start(new Intent());
        View splash = activity.findViewById(R.id.rl_screen);
        awaitAnswer(splash, activity);
        TextView skip = activity.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, splash.getVisibility());
        String first = skip.getText().toString();
        // Setup may already have used part of the three-second wait, so the first label can show
        // 1, 2 or 3.
        assertTrue(first, first.matches("跳过 [1-3]"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // substring(3) drops the two-character label and its space. For example, "跳过 3" gives 3,
        // and one second later the label should read "跳过 2".
        int left = Integer.parseInt(first.substring(3));
        assertEquals("跳过 " + (left - 1), skip.getText().toString());

        // Three more seconds is enough to run out any remaining count, so the screen moves on to
        // login without a stored session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("正在跳过", skip.getText().toString());
        assertEquals("com.app.main.login.activity.LoginNewActivity", nextScreen(activity));
        assertEquals(2, PreferenceUtils.getPreference(STORE, PerManager.Key.SCREEN_BANNER_SHOW_TIMES.toString(), 0));
    }

    @Test
    public void theSplashDetailsOpenTheMainPageThroughTheRouterAndThenTheBannerPage() throws Exception {
        serverSplash(3, 0);

        StartActivity activity = start(new Intent());
        awaitAnswer(activity.findViewById(R.id.rl_screen), activity);
        // Tapping the banner details opens the main page and the banner page together.
        activity.findViewById(R.id.jump_to_rl).performClick();

        // The banner's page opens over the main page once that has arrived (the latest comes first).
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.activity.base.BaseWebViewActivity", banner.getComponent().getClassName());
        assertEquals("https://m.authorsite.example/activity", banner.getStringExtra("url"));
        assertEquals(MainPageActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSplashStopsShowingOnceTheDailyCapIsReached() throws Exception {
        // With a daily cap of 1, and today's date already stored beside a show count of 2, the
        // banner should stay hidden.
        serverSplash(3, 1);
        PreferenceUtils.putPreference(STORE, PerManager.Key.SCREEN_BANNER_FOR_CURRENT_TIME.toString(), DateUtils.getToday());
        PreferenceUtils.putPreference(STORE, PerManager.Key.SCREEN_BANNER_SHOW_TIMES.toString(), 2);

        StartActivity activity = start(new Intent());
        View splash = activity.findViewById(R.id.rl_screen);
        awaitAnswer(splash, activity);

        assertEquals(View.GONE, splash.getVisibility());
        assertEquals("com.app.main.login.activity.LoginNewActivity", nextScreen(activity));
    }

    @Test
    public void aLogFileQueuedOnAnEarlierDayGoesUpAtTheStartAndLeavesTheQueue() throws Exception {
        StartHandlers server = LocalServer.start().area(StartHandlers.class);
        server.logFiles.clear();
        agreedBefore();
        java.io.File log = java.io.File.createTempFile("operation", ".log");
        // The text "opened chapter 7" is 16 UTF-8 bytes, which is the size the server is expected
        // to receive.
        java.nio.file.Files.write(log.toPath(), "opened chapter 7".getBytes("UTF-8"));
        com.app.beans.LogQueueBean queued = new com.app.beans.LogQueueBean(log.getPath());
        // Subtracting 86,400,000 ms, one day, dates the entry yesterday, so it counts as from an
        // earlier day.
        queued.setDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86_400_000L)));
        com.app.beans.LogQueueBean.add(queued);

        start(new Intent());
        Intent service = shadowOf(App.getInstance()).getNextStartedService();
        // The start launches several services, so intents are skipped until the one for
        // LazyInitService.
        while (!com.app.service.LazyInitService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(App.getInstance()).getNextStartedService();
        }
        // Runs that service's handler directly on the test thread.
        Robolectric.buildIntentService(com.app.service.LazyInitService.class, service).create().handleIntent();
        // The upload deletes the local file, so its disappearance marks the end of the upload.
        com.app.write.WriteScreens.waitFor(() -> !log.exists());

        assertEquals(1, server.logFiles.size());
        assertEquals(log.getName(), server.logFiles.get(0).get("name"));
        // The server records the size as the string "16".
        assertEquals("16", server.logFiles.get(0).get("size"));
        assertTrue(com.app.beans.LogQueueBean.get().isEmpty());
    }
}
