/*
 * Maps page positions to weeks counted back from today's week; each page is one row starting on a
 * Sunday, with no day dimmed.
 */
package com.app.author.common.newcalendar.calendar;

import android.content.Context;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

/** Pages of single weeks, starting on Sunday. */
public class WeekCalendar extends BaseCalendar {

    public WeekCalendar(Context context) {
        super(context);
    }

    private static LocalDate sundayOf(LocalDate date) {
        // Joda counts Monday 1 to Sunday 7, so % 7 steps back 0 to 6 days to the Sunday on or
        // before date.
        return date.minusDays(date.getDayOfWeek() % DateTimeConstants.SUNDAY);
    }

    @Override
    LocalDate firstDayOfPage(int position) {
        return sundayOf(today).minusWeeks(TODAY_PAGE - position);
    }

    @Override
    int pageOf(LocalDate date) {
        // Whole weeks between the two Sundays: a date in today's week gives TODAY_PAGE.
        return TODAY_PAGE - Weeks.weeksBetween(sundayOf(date), sundayOf(today)).getWeeks();
    }

    @Override
    int rowsOf(int position) {
        return 1;
    }

    @Override
    boolean inPeriod(int position, LocalDate date) {
        return true;
    }
}
