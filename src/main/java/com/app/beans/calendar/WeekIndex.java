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

    /**
     * A first row that starts inside a week (weeks start on Sunday) is the same week as the last
     * row of the month before, and is named after that row, so both halves share one index.
     */
    public void standardize() {
        if (weekNum != 1) {
            return;
        }
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        if (offset == 0) {
            return;
        }
        first.add(java.util.Calendar.MONTH, -1);
        int prevOffset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int prevDays = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        year = first.get(java.util.Calendar.YEAR);
        month = first.get(java.util.Calendar.MONTH) + 1;
        weekNum = (prevOffset + prevDays - 1) / 7 + 1;
    }
}
