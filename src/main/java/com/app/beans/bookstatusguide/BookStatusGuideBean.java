package com.app.beans.bookstatusguide;

import java.io.Serializable;

public class BookStatusGuideBean implements Serializable {
    private int statusNew;
    private String statusGuide;

    public int getStatusNew() {
        return statusNew;
    }

    public String getStatusGuide() {
        return statusGuide;
    }
}
