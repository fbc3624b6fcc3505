/*
 * Pairs a month, given as a MonthIndex, with the day beans of that month. Both are set once in the
 * constructor and have no setters. The list is kept as passed, so later changes the caller makes
 * to it show here.
 */
package com.app.beans.calendar;

import java.io.Serializable;
import java.util.List;

public class CalendarMonthDataWrapper implements Serializable {
    private List<CalendarMonthDataBean> calendarMonthDataBeans;
    private MonthIndex month;

    public CalendarMonthDataWrapper(MonthIndex month, List<CalendarMonthDataBean> calendarMonthDataBeans) {
        this.month = month;
        this.calendarMonthDataBeans = calendarMonthDataBeans;
    }

    public List<CalendarMonthDataBean> getCalendarMonthDataBeans() {
        return calendarMonthDataBeans;
    }

    public MonthIndex getMonth() {
        return month;
    }
}
