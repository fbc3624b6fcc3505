package com.app.beans.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The day data of one calendar week row, one slot per column; a week that spans two months is
 * filled from both months' data.
 */
public class CalendarWeekDataWrapper implements Serializable {
    private WeekIndex week;
    private CalendarMonthDataBean[] days = new CalendarMonthDataBean[7];

    public CalendarWeekDataWrapper(WeekIndex week) {
        this.week = week;
    }

    public WeekIndex getWeek() {
        return week;
    }

    public void put(int column, CalendarMonthDataBean day) {
        days[column] = day;
    }

    /** True once every column of the week has its day. */
    public boolean isComplete() {
        for (CalendarMonthDataBean day : days) {
            if (day == null) {
                return false;
            }
        }
        return true;
    }

    /** The days held, in column order. */
    public List<CalendarMonthDataBean> getCalendarMonthDataBeans() {
        List<CalendarMonthDataBean> list = new ArrayList<>();
        for (CalendarMonthDataBean day : days) {
            if (day != null) {
                list.add(day);
            }
        }
        return list;
    }

    /** A week with the columns of first, and the columns that first lacks taken from second. */
    public static CalendarWeekDataWrapper combineWeekCalendars(CalendarWeekDataWrapper first, CalendarWeekDataWrapper second) {
        CalendarWeekDataWrapper combined = new CalendarWeekDataWrapper(first.week);
        for (int i = 0; i < 7; i++) {
            combined.days[i] = first.days[i] != null ? first.days[i] : second.days[i];
        }
        return combined;
    }
}
