/*
 * Three checks of DiaryHistoryActivity on the local server. The first seeds a diary created now
 * for author 200 and waits until the diary list has more than one item and BaseCalendar.diaryCache
 * marks today's midnight. It then checks the list text, and that clicking the entry starts the
 * diary page with its id and content. The second clears the author's diaries and expects the
 * no-diary message. The third clicks the calendar toggle three times and expects the state to end
 * at MONTH.
 */
package com.app.author.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.author.common.newcalendar.calendar.BaseCalendar;
import com.app.author.common.newcalendar.calendar.Miui9Calendar;
import com.app.author.common.newcalendar.enumeration.CalendarState;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiaryHandlers;

/**
 * The diary book, opened from the topic cards: the calendar marks the days that hold a diary and
 * lists the chosen day's diaries (today's at first), each opening the diary's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryHistoryActivityTest {

    @Test
    public void todaysDiaryIsMarkedListedAndOpens() throws Exception {
        DiaryHandlers diary = LocalServer.start().area(DiaryHandlers.class);
        WriteScreens.signIn();
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("diaryId", "9001");
        entry.put("cardId", "2");
        entry.put("title", "写作中最难的一段");
        entry.put("content", "第三章的对峙改了五遍。");
        // Created now, so the entry falls on today, the day the screen lists at first.
        entry.put("createtime", System.currentTimeMillis());
        diary.author("200").add(entry);

        // diaryCache is keyed by a day's start in milliseconds, so today is cut back to local
        // midnight to form the key.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        DiaryHistoryActivity history = Robolectric.buildActivity(DiaryHistoryActivity.class, new Intent()).setup().get();
        // The list filling and the calendar marking today are separate conditions, so both are
        // awaited.
        WriteScreens.waitFor(() -> history.<RefreshAndLoadMoreView>findViewById(R.id.ralmv_diary).getRecyclerView().getAdapter().getItemCount() > 1
                && BaseCalendar.diaryCache.containsKey(today.getTimeInMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(WriteScreens.shows(history, "第三章的对峙改了五遍。"));
        assertTrue(WriteScreens.shows(history, "写作中最难的一段"));
        assertEquals(Boolean.TRUE, BaseCalendar.diaryCache.get(today.getTimeInMillis()));
        // findViewById returns the first rl_diary_container in the view tree, the seeded diary's
        // row.
        history.findViewById(R.id.rl_diary_container).performClick();
        Intent read = shadowOf(history).getNextStartedActivityForResult().intent;
        // These are the same extra keys DiaryInfoActivityTest passes when it opens the diary page.
        assertEquals("9001", read.getStringExtra("DIRAY_ID"));
        assertEquals("第三章的对峙改了五遍。", read.getStringExtra("DIRAY_CONTENT"));
    }

    @Test
    public void aDayWithoutADiarySaysSo() throws Exception {
        // With author 200's diaries cleared, today has no diary, so the empty-day text appears.
        LocalServer.start().area(DiaryHandlers.class).author("200").clear();
        WriteScreens.signIn();

        DiaryHistoryActivity history = Robolectric.buildActivity(DiaryHistoryActivity.class, new Intent()).setup().get();
        WriteScreens.waitFor(() -> WriteScreens.shows(history, "当天未写日记"));

        assertTrue(WriteScreens.shows(history, "当天未写日记"));
    }

    @Test
    public void theToggleExpandsAgainAfterCollapsing() throws Exception {
        LocalServer.start().area(DiaryHandlers.class).author("200").clear();
        WriteScreens.signIn();

        DiaryHistoryActivity history = Robolectric.buildActivity(DiaryHistoryActivity.class, new Intent()).setup().get();
        Miui9Calendar calendar = history.findViewById(R.id.miui9Calendar);
        // From the opening state, the first click gives MONTH and the second WEEK; the third must
        // bring MONTH back rather than stay in WEEK.
        history.findViewById(R.id.fl_animation_click).performClick();
        assertEquals(CalendarState.MONTH, calendar.getCalendarState());
        history.findViewById(R.id.fl_animation_click).performClick();
        assertEquals(CalendarState.WEEK, calendar.getCalendarState());
        history.findViewById(R.id.fl_animation_click).performClick();

        assertEquals(CalendarState.MONTH, calendar.getCalendarState());
    }
}
