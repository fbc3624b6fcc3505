package com.app.beans;

import java.io.Serializable;

public class AuthorAttendanceLogBean implements Serializable {
    private String count;
    private String time;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
