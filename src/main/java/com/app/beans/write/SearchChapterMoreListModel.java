/*
 * Holds one page of further search results of element type T, with the cursor for the next page, a
 * total count, an end flag and the layout flag.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class SearchChapterMoreListModel<T> implements Serializable {
    private int isfinelayout;
    /**
     * Stored as a long, unlike the int page index in WCHistorySplingListBean.
     */
    private long nextPageIndex;
    private int totalCount;
    private boolean end;
    private List<T> records;

    public int getIsfinelayout() {
        return isfinelayout;
    }

    public long getNextPageIndex() {
        return nextPageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isEnd() {
        return end;
    }

    public List<T> getRecords() {
        return records;
    }
}
