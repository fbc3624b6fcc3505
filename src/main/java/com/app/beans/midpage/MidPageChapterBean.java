package com.app.beans.midpage;

import java.io.Serializable;

public class MidPageChapterBean implements Serializable {
    private String records;

    public String getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {
    }
}
