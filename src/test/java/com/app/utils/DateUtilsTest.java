/*
 * Checks how DateUtils reads "yyyy-MM-dd HH:mm:ss" strings relative to the current clock, so
 * inputs are built from now by at.
 */
package com.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtilsTest {

    /**
     * Shifts now by amount of the given Calendar field and formats it in the pattern DateUtils
     * parses. For example, at(Calendar.DAY_OF_MONTH, -1) is this moment yesterday.
     */
    private static String at(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }

    @Test
    public void commentTimesReadRelativeToNow() {
        assertEquals("刚刚", DateUtils.formatTime(at(Calendar.SECOND, -30)));
        String yesterday = at(Calendar.DAY_OF_MONTH, -1);
        // substring(11, 16) cuts HH:mm out of the formatted string. For example, "2024-02-29
        // 08:05:00" gives "08:05".
        assertEquals("昨天 " + yesterday.substring(11, 16), DateUtils.formatTime(yesterday));
        assertEquals("2015年03月04日", DateUtils.formatTime("2015-03-04 10:20:30"));
        // A string that does not parse gives an empty result, not an exception.
        assertEquals("", DateUtils.formatTime("not a date"));
        assertTrue(DateUtils.isToday(at(Calendar.SECOND, 0)));
        assertFalse(DateUtils.isYesterday(at(Calendar.SECOND, 0)));
    }

    @Test
    public void scheduledPublishTimes() {
        String tomorrow = at(Calendar.DAY_OF_MONTH, 1);
        assertEquals("明天 " + tomorrow.substring(11, 16), DateUtils.formatPublishTime(tomorrow));
        int[] parts = DateUtils.splitDateTime("2024-02-29 08:05:00");
        // splitDateTime keeps the month 1-based, unlike Calendar.MONTH, and gives the numbers
        // without leading zeros, so 08:05 becomes 8 and 5.
        assertArrayEquals(new int[]{2024, 2, 29, 8, 5, 0}, parts);
        assertEquals("2024-02-29 08:05", DateUtils.subTime(parts[0], parts[1], parts[2], parts[3], parts[4]));
    }

    @Test
    public void timeRangesMayCrossMidnight() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // A range from the current hour's minute 0 to minute 59 holds the present moment.
        assertTrue(DateUtils.isInTimeRange(hour, 0, hour, 59));
        // A range that starts after it ends wraps past midnight and covers the rest of the day.
        assertTrue(DateUtils.isInTimeRange((hour + 23) % 24, 0, (hour + 22) % 24, 0));
        // At 10 o'clock, the wrapping range above runs from 09:00 to 08:00 the next day and holds
        // 10 o'clock. The range 11:00 to 11:59 does not.
        assertFalse(DateUtils.isInTimeRange((hour + 1) % 24, 0, (hour + 1) % 24, 59));
    }
}
