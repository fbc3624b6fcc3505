package com.app.beans.calendar;

import java.io.Serializable;

public class WeekIndex implements Serializable {
    private int weekNum;
    private int year;
    private int month;

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
