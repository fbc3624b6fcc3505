/*
 * Maps page positions to months counted back from today's month. Each page starts on the Sunday on
 * or before the month's 1st and holds six rows, which covers any month (at most 6 + 31 = 37 days).
 */
package com.app.author.common.newcalendar.calendar;

import android.content.Context;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.Months;

/** Pages of whole months, six week rows each, weeks starting on Sunday. */
public class MonthCalendar extends BaseCalendar {

    public MonthCalendar(Context context) {
        super(context);
    }

    private LocalDate monthOf(int position) {
        // E.g. page 1198 is two months before today's month.
        return today.withDayOfMonth(1).minusMonths(TODAY_PAGE - position);
    }

    @Override
    LocalDate firstDayOfPage(int position) {
        LocalDate first = monthOf(position);
        // Joda's Monday 1 to Sunday 7 gives % 7 as days back to Sunday: a Wednesday 1st (3) starts
        // three days earlier, a Sunday 1st (7) starts on itself.
        return first.minusDays(first.getDayOfWeek() % DateTimeConstants.SUNDAY);
    }

    @Override
    int pageOf(LocalDate date) {
        // Whole months between the two 1sts: a date in today's month gives TODAY_PAGE.
        return TODAY_PAGE - Months.monthsBetween(date.withDayOfMonth(1), today.withDayOfMonth(1)).getMonths();
    }

    @Override
    int rowsOf(int position) {
        return 6;
    }

    @Override
    boolean inPeriod(int position, LocalDate date) {
        LocalDate month = monthOf(position);
        return date.getYear() == month.getYear() && date.getMonthOfYear() == month.getMonthOfYear();
    }
}
