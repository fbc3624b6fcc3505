package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarDate implements Serializable {
    private int year;
    private int month;
    private int day;
    private boolean tomorrow;
    private boolean yestday;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isTomorrow() {
        return tomorrow;
    }

    public boolean isYestday() {
        return yestday;
    }
}
