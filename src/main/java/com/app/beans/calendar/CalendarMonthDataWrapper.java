package com.app.beans.calendar;

import java.io.Serializable;
import java.util.List;

public class CalendarMonthDataWrapper implements Serializable {
    private List<CalendarMonthDataBean> calendarMonthDataBeans;
    private String month;

    public List<CalendarMonthDataBean> getCalendarMonthDataBeans() {
        return calendarMonthDataBeans;
    }

    public String getMonth() {
        return month;
    }
}
