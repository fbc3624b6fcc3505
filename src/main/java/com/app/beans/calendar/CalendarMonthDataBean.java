/*
 * One day cell of a month calendar: its date, day, year and month, a state code, and flags for new
 * reward, leave and timed publishing. It also holds the day's words as text and a link. Only day
 * and state have setters, and clone gives a copy on which a caller can change them without
 * touching the original.
 */
package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarMonthDataBean implements Serializable, Cloneable {
    private String date;
    private int day;
    private boolean rewNew;
    private int year;
    private int month;
    /**
     * An int code; the class gives no meaning to its values.
     */
    private int state;
    private boolean askLeave;
    private boolean setTiming;
    private String dayWords;
    private String showUrl;

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isRewNew() {
        return rewNew;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAskLeave() {
        return askLeave;
    }

    public boolean isSetTiming() {
        return setTiming;
    }

    public String getDayWords() {
        return dayWords;
    }

    public String getShowUrl() {
        return showUrl;
    }

    /** A copy whose state can change without touching this day. */
    @Override
    public CalendarMonthDataBean clone() {
        try {
            // A shallow copy through Object.clone. Ints and booleans are copied, and the shared
            // Strings are immutable, so the copy stands on its own.
            return (CalendarMonthDataBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
