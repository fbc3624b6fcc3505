package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class ListModel<T> implements Serializable {
    private List<T> records;
    private long totalCount;
    private long nextPageIndex;
    private long nextStartIndex;
    private boolean end;
    /**
     * Viewpoint lists also carry the lines a viewpoint shows folded and the longest forward text.
     */
    private int lineLimit;
    private int turnAdoptContentLimit;

    public List<T> getRecords() {
        return records;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getNextPageIndex() {
        return nextPageIndex;
    }

    public long getNextStartIndex() {
        return nextStartIndex;
    }

    public boolean isEnd() {
        return end;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public int getTurnAdoptContentLimit() {
        return turnAdoptContentLimit;
    }
}
