/*
 * Seeds a plan of seven future days for user 200, installs the calendar provider, and grants its
 * permissions. It then drives the adjust screen through the two screens it starts. The target
 * screen's new value is read back from the server's stored plan map. The reminder setting screen's
 * switch and confirm button write calendar events. The adjust screen is paused and resumed before
 * its text is checked for the reminder time.
 */
package com.app.author.writeplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.application.App;
import com.app.view.customview.view.SimpleAdjustView;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WritePlanHandlers;

/**
 * Adjusting the plan, opened from its progress screen with the plan's days: a new daily target
 * reaches the server, and turning the reminders on puts one in the system calendar for each of the
 * plan's days still to come, which the adjust screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePlanAdjustActivityTest {

    @Test
    public void aNewTargetIsSavedAndRemindersAreTurnedOn() throws Exception {
        WritePlanHandlers plans = LocalServer.start().area(WritePlanHandlers.class);
        List<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // The dates start tomorrow, so all seven lie in the future. They are formatted as yyyyMMdd
        // with Locale.US so the digits stay ASCII.
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
        }
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("IDX", "71");
        plan.put("dayPlanWords", 3000);
        plan.put("dates", dates);
        // The test keeps its own reference to this map and later reads the new target from it.
        // That check passes only if the server changes this same map in place.
        plans.plans.put("200", plan);
        WriteScreens.signIn();
        SystemCalendar calendar = SystemCalendar.install();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // The dates reach the screen as a JSON array string under remind_day_list.
        Intent intent = new Intent().putExtra("remind_day_list", new com.google.gson.Gson().toJson(dates));
        ActivityController<WritePlanAdjustActivity> controller = Robolectric.buildActivity(WritePlanAdjustActivity.class, intent).setup();
        WritePlanAdjustActivity adjust = controller.get();
        SimpleAdjustView remindRow = adjust.findViewById(R.id.sav_adjust_remind);
        // Before reminders are turned on, the adjust screen shows the not-set text.
        assertTrue(WriteScreens.shows(adjust, "未设置"));

        adjust.findViewById(R.id.sav_adjust_target).performClick();
        WritePlanActivity target = Robolectric.buildActivity(WritePlanActivity.class, shadowOf(adjust).getNextStartedActivity()).setup().get();
        WriteScreens.waitFor(() -> ((TextView) target.findViewById(R.id.tv_day_plan_num)).getText().length() > 0);
        ((SeekBar) target.findViewById(R.id.dv_write_plan)).setProgress((4000 - 500) / 100);
        target.findViewById(R.id.tv_start_plan).performClick();
        // Waits for the target screen to finish before reading the stored target.
        WriteScreens.waitFor(target::isFinishing);
        assertEquals(4000, plan.get("dayPlanWords"));

        remindRow.performClick();
        WriteRemindSettingActivity remind = Robolectric.buildActivity(WriteRemindSettingActivity.class, shadowOf(adjust).getNextStartedActivity()).setup().get();
        ((SwitchCompat) remind.findViewById(R.id.switch_timing)).setChecked(true);
        remind.findViewById(R.id.tv_update_remind).performClick();
        WriteScreens.waitFor(remind::isFinishing);
        // Pausing and resuming runs the adjust screen's resume path again before its text is
        // checked.
        controller.pause().resume();

        assertTrue(remind.isFinishing());
        // One event per plan day: seven events carry the reminder title.
        assertEquals(7, calendar.starts("创作计划提醒").size());
        assertTrue(WriteScreens.shows(adjust, "21:00"));
    }
}
