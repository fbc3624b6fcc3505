package com.app.beans;

import java.io.Serializable;

public class AuthorAttendanceLogBean implements Serializable {
    private Object count;
    private Object time;

    public Object getCount() {
        return count;
    }

    public void setCount(Object count) {
        this.count = count;
    }

    public void setTime(Object time) {
        this.time = time;
    }
}
