package com.app.author.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.author.common.newcalendar.calendar.BaseCalendar;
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
    public void aDayWithoutADiarySaysSo() throws Exception {
        LocalServer.start().area(DiaryHandlers.class).author("200").clear();
        WriteScreens.signIn();

        DiaryHistoryActivity history = Robolectric.buildActivity(DiaryHistoryActivity.class, new Intent()).setup().get();
        WriteScreens.waitFor(() -> WriteScreens.shows(history, "当天未写日记"));

        assertTrue(WriteScreens.shows(history, "当天未写日记"));
    }
}
