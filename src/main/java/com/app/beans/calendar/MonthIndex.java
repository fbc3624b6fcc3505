/*
 * A year and month pair used as a value key: equals and hashCode both depend only on these two
 * fields, so two separately built instances for the same month find the same map entry.
 */
package com.app.beans.calendar;

import java.io.Serializable;

/**
 * A month of the calendar (month 1 to 12), the key under which a month's data is kept.
 */
public class MonthIndex implements Serializable {
    private int year;
    private int month;

    public MonthIndex() {
    }

    public MonthIndex(int year, int month) {
        this.year = year;
        this.month = month;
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

    /**
     * The setters change the hash, so an instance must not be changed while it is a key in a hash
     * map or set, or the entry can no longer be found.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MonthIndex)) {
            return false;
        }
        MonthIndex other = (MonthIndex) o;
        return year == other.year && month == other.month;
    }

    @Override
    public int hashCode() {
        // Packs year and month into one int: year 2024, month 5 gives 202405. Months run 1 to 12,
        // so different months never collide.
        return year * 100 + month;
    }
}
