/*
 * Checks the gesture lock for statistics. The settings switch asks for a VIP password in a
 * MaterialDialog, which is checked against the password set in MeHandlers. It then starts
 * SettingGesturesActivity, where drawing the same pattern twice saves it. The switch state and the
 * pattern are stored in PERSISTENT_DATA preferences, which both tests reset to off before
 * starting.
 */
package com.app.activity.me.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * The gesture lock of the statistics, from the settings: switching it on asks for the VIP
 * password, then the same pattern drawn twice becomes the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesPasswordActivityTest {

    /**
     * Checks the condition up to 100 times, 50 ms apart, idling the main looper between checks.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws through the cells (1 to 9, row by row) of the screen's 3x3 gesture panel. */
    private static void draw(SettingGesturesActivity activity, int... cells) {
        // Touches go to the first child of gesture_container, the view that draws the line.
        View line = ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        // The panel is taken as 300 dp square, split into three; at density 1 a cell is 100 px, so
        // cell 6 is hit at x = 5 % 3 * 100 + 50 = 250 and y = 5 / 3 * 100 + 50 = 150.
        int cell = Math.round(300 * activity.getResources().getDisplayMetrics().density) / 3;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] - 1) % 3 * cell + cell / 2f;
            float y = (cells[i] - 1) / 3 * cell + cell / 2f;
            // The first cell gets ACTION_DOWN and later cells get ACTION_MOVE, all with the same
            // timestamp.
            line.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // ACTION_UP at the last cell ends the pattern.
            if (i == cells.length - 1) line.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingGesturesActivity openSetting() {
        // Opens the setting screen with the Switch extra set to true.
        return Robolectric.buildActivity(SettingGesturesActivity.class, new Intent().putExtra("Switch", true)).setup().get();
    }

    @Test
    public void theVipPasswordThenOnePatternTwiceSwitchesTheLockOn() throws Exception {
        LocalServer server = LocalServer.start();
        // The VIP password the server will accept when the dialog sends it.
        server.area(MeHandlers.class).vipPasswords.put("", "vip-2024");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // The lock starts off, so the tap below switches it on and asks for the password.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);
        GesturesPasswordActivity settings = Robolectric.buildActivity(GesturesPasswordActivity.class, new Intent()).setup().get();

        settings.findViewById(R.id.switch_gestures).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("vip-2024");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The next screen starts only after the server has checked the password, so the test waits
        // for it.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingGesturesActivity.class.getName(), next.getComponent().getClassName());

        SettingGesturesActivity setting = Robolectric.buildActivity(SettingGesturesActivity.class, next).setup().get();
        // The same pattern drawn twice sets the lock; the saved password is the cell numbers
        // joined together, 1236.
        draw(setting, 1, 2, 3, 6);
        draw(setting, 1, 2, 3, 6);

        assertTrue(setting.isFinishing());
        assertEquals(true, PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false));
        assertEquals("1236", PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.PSW.toString(), ""));
    }

    @Test
    public void aPatternOfThreeCellsIsRefusedAndADifferentSecondOneIsNotSaved() {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);
        SettingGesturesActivity setting = openSetting();

        // Three cells are too few and are refused; then 1-5-9-6 is drawn first and a different
        // 7-8-9-6 second.
        draw(setting, 1, 2, 3);
        draw(setting, 1, 5, 9, 6);
        draw(setting, 7, 8, 9, 6);

        assertFalse(setting.isFinishing());
        // After the mismatch the lock is still off and the screen stays open.
        assertEquals(false, PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false));
    }
}
