package com.app.author.common.newcalendar.enumeration;

/** Whether the calendar shows one week row or the whole month. */
public enum CalendarState {
    WEEK, MONTH
}
