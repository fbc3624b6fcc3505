/*
 * Seeds a seven-day plan that starts yesterday, with a 2000-word daily target and recorded words
 * for yesterday and today. It opens the progress screen and checks the formatted totals once the
 * server data has arrived.
 */
package com.app.author.writeplan.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/**
 * The plan's progress, opened from the Me tab for an author with a plan: the words the server
 * recorded for the plan's days, against the week's target, and today's count on the share card.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePlanDisplayActivityTest {

    @Test
    public void theWeeksWordsAndTodaysCountShowAgainstTheTarget() throws Exception {
        WritePlanHandlers plans = LocalServer.start().area(WritePlanHandlers.class);
        List<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Starting one day back puts yesterday at index 0 and today at index 1.
        day.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 7; i++) {
            dates.add(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("IDX", "70");
        plan.put("dayPlanWords", 2000);
        plan.put("dates", dates);
        plans.plans.put("200", plan);
        Map<String, Integer> written = new LinkedHashMap<>();
        // Yesterday's 2100 and today's 700 make 2800 for the week; the other five days have no
        // entry.
        written.put(dates.get(0), 2100);
        written.put(dates.get(1), 700);
        plans.written.put("200", written);
        WriteScreens.signIn();

        WritePlanDisplayActivity display = Robolectric.buildActivity(WritePlanDisplayActivity.class, new Intent()).setup().get();
        TextView finished = display.findViewById(R.id.tv_finish_7day);
        WriteScreens.waitFor(() -> finished.getText().length() > 0);

        // The target is 7 × 2000 = 14000. Totals are shown with grouping separators, as 2,800 and
        // /14,000.
        assertEquals("2,800", finished.getText().toString());
        assertEquals("/14,000", ((TextView) display.findViewById(R.id.tv_plan_7day)).getText().toString());
        // 2800 / 14000 is exactly 20%.
        assertEquals("20%", ((TextView) display.findViewById(R.id.tv_finish_persent)).getText().toString());
        // The share card shows today's count, 700, not the week's total.
        assertEquals("700", ((TextView) display.findViewById(R.id.tv_day_num_share)).getText().toString());
        assertEquals("2,000", ((TextView) display.findViewById(R.id.tv_target_num)).getText().toString());
    }
}
