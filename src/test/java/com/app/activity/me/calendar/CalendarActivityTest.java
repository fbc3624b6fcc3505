/*
 * Seeds a seven-day writing plan on the LocalServer, opens the plan display and follows its
 * toolbar button to CalendarActivity. It then checks that the next-month button changes the month
 * heading. Screens come from WriteScreens and are handed to closeAll after the test.
 */
package com.app.activity.me.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.author.writeplan.activity.WritePlanDisplayActivity;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WritePlanHandlers;

/** The writing calendar, opened from the plan's toolbar: it lays out and turns to the next month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void theCalendarOpensFromThePlanAndTurnsToTheNextMonth() throws Exception {
        WritePlanHandlers plans = LocalServer.start().area(WritePlanHandlers.class);
        List<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Seven consecutive days from today, as yyyyMMdd; Locale.US keeps the digits ASCII.
        for (int i = 0; i < 7; i++) {
            dates.add(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("IDX", "70");
        plan.put("dayPlanWords", 2000);
        plan.put("dates", dates);
        // The plan is filed under guid 200, the user the app is signed in as below.
        plans.plans.put("200", plan);
        WriteScreens.signIn();
        WritePlanDisplayActivity display = WriteScreens.open(WritePlanDisplayActivity.class, new Intent());
        TextView target = display.findViewById(R.id.tv_target_num);
        // The target number fills only once the plan has loaded, so the calendar is opened after
        // that load.
        WriteScreens.waitFor(() -> target.getText().length() > 0);

        display.findViewById(R.id.right_btn_2).performClick();
        Intent started = shadowOf(display).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), started.getComponent().getClassName());
        CalendarActivity calendar = WriteScreens.open(CalendarActivity.class, started);
        WriteScreens.layout(calendar);
        TextView month = calendar.findViewById(R.id.tvCurrentMonth);
        String shown = month.getText().toString();

        calendar.findViewById(R.id.btnNextMonth).performClick();
        WriteScreens.settle();
        WriteScreens.layout(calendar);

        // Only a change of text is checked, so the test holds whatever today's month is, including
        // a turn from December to January.
        assertNotEquals(shown, month.getText().toString());
    }
}
