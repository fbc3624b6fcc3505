package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class ListModel<T> implements Serializable {
    private List<T> records;
    private boolean end;
    private long nextStartIndex;
    private long nextPageIndex;

    public List<T> getRecords() {
        return records;
    }

    public boolean isEnd() {
        return end;
    }

    public long getNextStartIndex() {
        return nextStartIndex;
    }

    public long getNextPageIndex() {
        return nextPageIndex;
    }
}
