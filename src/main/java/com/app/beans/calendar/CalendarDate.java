/*
 * Every date built or shifted goes through a java.util.Calendar. The public constructors and the
 * modify methods build one with calendar, move it, then read year, month + 1 and day back through
 * the private constructor, so their results are normalised. The modify methods return a new date
 * and leave this one as it is. The public fields and setters write raw values with no check.
 * equals and hashCode compare all three parts, and isTomorrow and isYestday rely on that.
 */
package com.app.beans.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of the writing calendar; month runs from 1 to 12. Out-of-range parts (month 0, day 32)
 * roll over into the neighbouring month or year, as Calendar does.
 */
public class CalendarDate implements Serializable {
    public int year;
    public int month;
    public int day;

    /**
     * Today.
     */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    public CalendarDate(int year, int month, int day) {
        this(calendar(year, month, day));
    }

    /**
     * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
     */
    private CalendarDate(Calendar c) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time and every other field, so only the given date counts. set
        // takes a 0-based month, hence month - 1.
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /**
     * Rebuilds from the stored parts, so a day set out of range through setDay is normalised here
     * first.
     */
    public CalendarDate modifyDay(int days) {
        Calendar c = calendar(year, month, day);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new CalendarDate(c);
    }

    public CalendarDate modifyWeek(int weeks) {
        // Example: modifyWeek(-2) is modifyDay(-14).
        return modifyDay(weeks * 7);
    }

    public CalendarDate modifyMonth(int months) {
        Calendar c = calendar(year, month, day);
        // Calendar.add clamps the day to the new month's length: 31 January plus one month gives
        // 28 or 29 February.
        c.add(Calendar.MONTH, months);
        return new CalendarDate(c);
    }

    /**
     * Whether date is the day after this one.
     */
    public boolean isTomorrow(CalendarDate date) {
        // Shifting goes through Calendar, so 31 Dec 2023 and 1 Jan 2024 count as consecutive.
        return modifyDay(1).equals(date);
    }

    /**
     * Whether date is the day before this one.
     */
    public boolean isYestday(CalendarDate date) {
        return modifyDay(-1).equals(date);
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Example: 2024-03-05 gives (202400 + 3) * 100 + 5 = 20240305, so equal dates get equal
        // hashes.
        return (year * 100 + month) * 100 + day;
    }
}
