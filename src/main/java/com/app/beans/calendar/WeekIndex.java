package com.app.beans.calendar;

import java.io.Serializable;

/**
 * A week row of a month's calendar (weekNum counts from 1), the key under which a week's data is
 * kept.
 */
public class WeekIndex implements Serializable {
    private int year;
    private int month;
    private int weekNum;

    public WeekIndex() {
    }

    public WeekIndex(int year, int month, int weekNum) {
        this.year = year;
        this.month = month;
        this.weekNum = weekNum;
    }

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

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeekIndex)) {
            return false;
        }
        WeekIndex other = (WeekIndex) o;
        return year == other.year && month == other.month && weekNum == other.weekNum;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 10 + weekNum;
    }
}
