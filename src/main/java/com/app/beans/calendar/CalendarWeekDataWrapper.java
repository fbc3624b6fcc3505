package com.app.beans.calendar;

import java.io.Serializable;
import java.util.List;

public class CalendarWeekDataWrapper implements Serializable {
    private boolean complete;
    private List<CalendarMonthDataBean> calendarMonthDataBeans;

    public boolean isComplete() {
        return complete;
    }

    public List<CalendarMonthDataBean> getCalendarMonthDataBeans() {
        return calendarMonthDataBeans;
    }
}
