package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarMonthData implements Serializable {
    private String authorId;
    private String month;
    private String year;
    private String monthInString;
    private String id;
    private String data;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public String getMonthInString() {
        return monthInString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }
}
