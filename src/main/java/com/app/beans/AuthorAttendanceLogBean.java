package com.app.beans;

import java.io.Serializable;

/**
 * One author's discover-page attendance of one day: how many 10-second stays were counted, and
 * whether the day's attendance was already reported to the server.
 */
public class AuthorAttendanceLogBean implements Serializable {
    private String authorId;
    private boolean isHasUpload;
    private String time;
    private int count;

    public AuthorAttendanceLogBean(String authorId, boolean isHasUpload) {
        this.authorId = authorId;
        this.isHasUpload = isHasUpload;
    }

    public AuthorAttendanceLogBean(String authorId, boolean isHasUpload, String time, int count) {
        this(authorId, isHasUpload);
        this.time = time;
        this.count = count;
    }

    public String getAuthorId() {
        return authorId;
    }

    public boolean isHasUpload() {
        return isHasUpload;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
