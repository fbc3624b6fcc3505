/*
 * Runs ForceUpdateService against a local server whose StartHandlers area answers with the map
 * built by release, then checks what the service starts. A forced version not older than the
 * installed 1.0.0 makes it start ForceUpdateActivity with the download path as the PATH extra.
 * That screen shows a dialog the user cannot cancel, whose positive button opens the path in a
 * VIEW intent. Each test waits with WriteScreens.waitFor for the service's effect before
 * destroying the service and checking.
 */
package com.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.dialog.ForceUpdateActivity;
import com.app.write.WriteScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.StartHandlers;

/**
 * The start's update check (ForceUpdateService, which StartActivity starts): a forced release
 * not older than the installed 1.0.0 opens the update screen, whose button opens the download.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateServiceTest {

    /**
     * Builds the release answer. Version is the newest version heard, forceUpvers is the forced
     * version compared with the installed one, and Path is a download URL named after the forced
     * version. For example, release("v1.0.2", "1.0.2") gives Path ending in app-1.0.2.apk.
     */
    private static Map<String, Object> release(String version, String forced) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("Version", version);
        release.put("forceUpvers", forced);
        release.put("Path", "https://m.service.example/app-" + forced + ".apk");
        return release;
    }

    private static ServiceController<ForceUpdateService> check() {
        // create followed by startCommand runs the check the way a started service would, with
        // flags 0 and start id 1.
        return Robolectric.buildService(ForceUpdateService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void aForcedReleaseOpensTheUpdateScreenWhoseButtonOpensTheDownloadAndItComesBack() throws Exception {
        LocalServer server = LocalServer.start();
        server.area(StartHandlers.class).release = release("v1.0.2", "1.0.2");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ForceUpdateService> service = check();
        // Waits until the application has some started activity, which signals that the check has
        // finished and opened a screen.
        WriteScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent update = shadowOf(app).getNextStartedActivity();
        service.destroy();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://m.service.example/app-1.0.2.apk", update.getStringExtra("PATH"));
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        // Runs the pending main-looper tasks so that the screen's dialog is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled with the back key, so the user cannot leave it without
        // choosing an action.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://m.service.example/app-1.0.2.apk", download.getDataString());

        // Left for another screen, the update screen is brought back with the same download.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Another activity of the app is made the top task, so the update screen is no longer in
        // front.
        task.topActivity = new ComponentName(app, "com.app.main.common.activity.MainPageActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // idleFor runs the main-looper tasks due within the next four seconds, and one of them
        // starts the update screen again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("https://m.service.example/app-1.0.2.apk", back.getStringExtra("PATH"));
        // The restarted intent builds a working screen too, so the same download can be opened
        // from it.
        Robolectric.buildActivity(ForceUpdateActivity.class, back).setup();
    }

    @Test
    public void aForcedVersionWithFewerPartsButNewerOpensTheUpdateScreen() throws Exception {
        LocalServer server = LocalServer.start();
        // The forced version 1.1 has one part fewer than the installed 1.0.0, yet it counts as
        // newer, and the screen opens with the path for 1.1.
        server.area(StartHandlers.class).release = release("v1.1.2", "1.1");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ForceUpdateService> service = check();
        WriteScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        service.destroy();
        assertEquals("https://m.service.example/app-1.1.apk", shadowOf(app).getNextStartedActivity().getStringExtra("PATH"));
    }

    @Test
    public void aForcedVersionOlderThanTheInstalledOneOpensNothing() throws Exception {
        LocalServer server = LocalServer.start();
        // Forced version 0.9.9 is below the installed 1.0.0.
        server.area(StartHandlers.class).release = release("v0.9.9", "0.9.9");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ForceUpdateService> service = check();
        // The check stores the newer version it heard, then weighs the forced one.
        WriteScreens.waitFor(() -> "v0.9.9".equals(PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.NEW_VERSION_CODE.toString(), "")));

        service.destroy();
        // Even a Version older than the installed one is stored as heard. Only starting the update
        // screen depends on the comparison, and no activity is expected here, so the wait above is
        // on the stored value.
        assertEquals("v0.9.9", PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
