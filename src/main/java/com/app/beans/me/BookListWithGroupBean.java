package com.app.beans.me;

import java.io.Serializable;

public class BookListWithGroupBean implements Serializable {
    private String records;
    private int totalCount;

    public String getRecords() {
        return records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class RecordsBean implements Serializable {
    }
}
