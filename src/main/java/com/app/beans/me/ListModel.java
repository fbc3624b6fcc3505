/*
 * One page of a paged list. It carries the records, a total count, two ways to request the next
 * page (a page index and a start index), an end flag and two length limits.
 */
package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class ListModel<T> implements Serializable {
    private List<T> records;
    private long totalCount;
    private long nextPageIndex;
    private long nextStartIndex;
    /**
     * Defaults to false, so a page whose end flag is never filled looks as though more pages
     * follow.
     */
    private boolean end;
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

    /** Lines a viewpoint shows before it is cut. */
    public int getLineLimit() {
        return lineLimit;
    }

    /** Characters a forward may quote. */
    public int getTurnAdoptContentLimit() {
        return turnAdoptContentLimit;
    }
}
