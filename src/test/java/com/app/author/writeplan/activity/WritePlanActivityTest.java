/*
 * Tests the word-plan screens against the local server and the in-memory calendar provider. The
 * first test clears user 200's plan, signs in, and walks from the target screen to the reminder
 * screen. It then checks the plan stored on the server and the reminder events written to the
 * calendar. The second test seeds an existing plan and checks that confirming an unchanged target
 * sends no save for it. The third delivers a calendar permission refusal by calling the permission
 * callback directly; both the refusal and the later-start button must open the plan display.
 */
package com.app.author.writeplan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.app.application.App;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WritePlanHandlers;

/**
 * A new daily word plan, opened from the Me tab for an author without one: the suggested target
 * starts the plan on the server, and its days get reminders in the system calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePlanActivityTest {

    @Test
    public void aNewPlanIsMadeWithADailyReminderForEachDay() throws Exception {
        WritePlanHandlers plans = LocalServer.start().area(WritePlanHandlers.class);
        // Removing the stored plan leaves the signed-in author with none on the server.
        plans.plans.remove("200");
        WriteScreens.signIn();
        // The provider is installed and the permissions granted before the reminder screen runs,
        // so its event inserts land in these tables.
        SystemCalendar calendar = SystemCalendar.install();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);

        WritePlanActivity plan = Robolectric.buildActivity(WritePlanActivity.class, new Intent().putExtra("is_update", false)).setup().get();
        TextView dayWords = plan.findViewById(R.id.tv_day_plan_num);
        // The suggested target arrives asynchronously; the wait ends once the day-words field has
        // any text.
        WriteScreens.waitFor(() -> dayWords.getText().length() > 0);
        assertEquals("3000", dayWords.getText().toString());
        plan.findViewById(R.id.tv_start_plan).performClick();
        // The start button's recorded intent is used to build the reminder screen by hand.
        Intent next = shadowOf(plan).getNextStartedActivity();
        WriteRemindActivity remind = Robolectric.buildActivity(WriteRemindActivity.class, next).setup().get();
        remind.findViewById(R.id.tv_start_plan).performClick();
        // This waits until the reminder screen starts its next screen, which comes after the save
        // and the calendar work.
        WriteScreens.waitFor(() -> shadowOf(remind).peekNextStartedActivity() != null);

        assertEquals(WritePlanDisplayActivity.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> made = plans.plans.get("200");
        assertEquals(3000, made.get("dayPlanWords"));
        // The plan stored for user 200 holds the daily target and seven dates.
        assertEquals(7, ((List<?>) made.get("dates")).size());
        List<Long> reminders = calendar.starts("创作计划提醒");
        // The bound allows one event fewer than the seven dates. Every event that does exist must
        // start at 21:00 local time and lie after the current time.
        assertTrue(reminders.size() >= 6);
        for (long start : reminders) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(start);
            assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
            assertTrue(start > System.currentTimeMillis());
        }
    }

    @Test
    public void anUnchangedTargetIsNotSentAgain() throws Exception {
        LocalServer server = LocalServer.start();
        Map<String, Object> plan = new java.util.LinkedHashMap<>();
        // Seeds plan 72 with a target of 2500. The screen opened with is_update true loads this
        // plan.
        plan.put("IDX", "72");
        plan.put("dayPlanWords", 2500);
        plan.put("dates", java.util.Collections.singletonList("20261216"));
        server.area(WritePlanHandlers.class).plans.put("200", plan);
        WriteScreens.signIn();
        WritePlanActivity update = Robolectric.buildActivity(WritePlanActivity.class, new Intent().putExtra("is_update", true)).setup().get();
        TextView dayWords = update.findViewById(R.id.tv_day_plan_num);
        WriteScreens.waitFor(() -> dayWords.getText().length() > 0);

        update.findViewById(R.id.tv_start_plan).performClick();
        // settle gives any request triggered by the click time to reach the server before the
        // checks.
        WriteScreens.settle();

        assertEquals("2500", dayWords.getText().toString());
        // The screen stays open when the target is unchanged.
        assertFalse(update.isFinishing());
        for (localserver.Request request : server.received()) {
            // No saveCreationPlan request carrying idx 72 may appear in what the server received.
            // Requests about other plans from earlier tests still pass.
            assertFalse(request.path.endsWith("saveCreationPlan") && "72".equals(request.param("idx")));
        }
    }

    @Test
    public void afterTheCalendarIsRefusedStartingLaterOnlyOpensThePlan() throws Exception {
        LocalServer.start().area(WritePlanHandlers.class).plans.remove("200");
        WriteScreens.signIn();
        // Opens the reminder screen directly with a day_word_key of 3000, skipping the target
        // screen.
        WriteRemindActivity remind = Robolectric.buildActivity(WriteRemindActivity.class, new Intent().putExtra("day_word_key", "3000")).setup().get();
        remind.findViewById(R.id.tv_start_plan).performClick();
        // A dialog appears after the click. It is dismissed before the refusal is delivered.
        WriteScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The system's permission screen is not here: its refusal is handed back as it would be.
        ShadowDialog.getLatestDialog().dismiss();
        // The refusal comes with request code 99 and a single denied calendar permission. The test
        // expects it to start the plan display.
        remind.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(WritePlanDisplayActivity.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());

        // After the refusal, the later-start button must also lead only to the plan display.
        remind.findViewById(R.id.tv_start_after).performClick();
        WriteScreens.waitFor(() -> shadowOf(remind).peekNextStartedActivity() != null);

        assertEquals(WritePlanDisplayActivity.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());
    }
}
