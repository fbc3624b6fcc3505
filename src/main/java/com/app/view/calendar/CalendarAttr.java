/*
 * Carries the calendar's display mode, week or month, through a getter and setter, and declares a
 * second enum naming Sunday or Monday as week-start options.
 */
package com.app.view.calendar;

public class CalendarAttr {
    public enum CalendayType{WEEK,MONTH}

    public enum WeekArrayType{Sunday,Monday}

    public CalendayType getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendayType calendarType) {
        this.calendarType = calendarType;
    }

    private CalendayType calendarType;

    public void setRowHeight(int rowHeight) {
    }

    public void setWeekHeight(int weekHeight) {
    }

    public void setFirstDayOfWeek(WeekArrayType weekArrayType){}

}
