/*
 * Tests the push settings screen under Robolectric against LocalServer's MeHandlers. The screen is
 * opened by a tap in Setting2Activity after a session is saved. Taps and time picks drive its
 * dialogs: pick() sets the latest dialog's TimePicker and confirms it, and await() polls until the
 * server's push configuration holds the expected entries.
 */
package com.app.activity.me.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.discover.DiscoverScreens;
import com.app.utils.SpUtils;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * Push preferences, opened from the settings: a switched-off notice and new quiet hours are kept
 * on the device and reach the server's push configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, draining the main looper each round; it
        // returns quietly when time runs out, leaving the assertions after it to report the
        // failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pick(int hour, int minute) {
        // Acts on the latest dialog, so a first call sets the quiet start and a second sets the
        // end picker that the first confirmation brought up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.tp_time);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.ll_time_sure).performClick();
        // Runs what the confirmation posted, such as the next picker or the save.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and opens the push settings with a tap in the settings page. */
    private static PushMessageActivity openFromSettings() throws Exception {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Setting2Activity settings = Robolectric.buildActivity(Setting2Activity.class, new Intent()).setup().get();
        DiscoverScreens.enableTaps();
        settings.findViewById(R.id.sc_settings_message_push).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class, next).setup().get();
        return push;
    }

    @Test
    public void aSwitchedOffNoticeAndNewQuietHoursReachTheServer() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        // Clears configurations left by earlier tests, so the size check counts only this test's
        // three keys.
        me.pushConfigs.clear();
        PushMessageActivity push = openFromSettings();

        push.findViewById(R.id.switch_timing).performClick();
        push.findViewById(R.id.ll_select_no_disturb_time).performClick();
        pick(23, 0);
        pick(7, 30);
        await(() -> {
            // The configuration under the empty key must hold the notice flag and both quiet-hour
            // bounds.
            Map<String, String> conf = me.pushConfigs.get("");
            return conf != null && conf.size() == 3;
        });

        Map<String, String> conf = me.pushConfigs.get("");
        assertEquals("-1", conf.get("timingPubFlag"));
        assertEquals("23:00", conf.get("dtbStartFlag"));
        assertEquals("07:30", conf.get("dtbEndFlag"));
        // The default true comes back only if the key is missing, so false proves the switch was
        // saved on the device.
        assertEquals(false, SpUtils.get(push, PerManager.Key.TIMING_PUBLISH_RESULT_MESSAGE_CUE_FLAG.toString(), true));
        assertEquals("23:00-07:30", ((TextView) push.findViewById(R.id.tv_no_disturb_time)).getText().toString());
    }

    @Test
    public void aNewQuietStartWithTheEndPickerCancelledIsShown() throws Exception {
        LocalServer.start();
        PushMessageActivity push = openFromSettings();

        push.findViewById(R.id.ll_select_no_disturb_time).performClick();
        pick(23, 0);
        // Cancels the end picker that the start's confirmation opened, leaving the end unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_time_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default 22:00 would come back if the new start were never saved.
        assertEquals("23:00", SpUtils.get(push, PerManager.Key.START_TIME.toString(), "22:00"));
        // The end stays 08:00 because the end picker was cancelled.
        assertEquals("23:00-08:00", ((TextView) push.findViewById(R.id.tv_no_disturb_time)).getText().toString());
    }
}
