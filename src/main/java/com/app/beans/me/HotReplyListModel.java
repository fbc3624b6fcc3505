package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replies under a comment, with the paging state, the commenter's portrait, the
 * reply length limit and the total count that the server sends along.
 */
public class HotReplyListModel<T> implements Serializable {
    private List<T> records;
    private long nextPageIndex;
    private boolean isEnd;
    private String portrait;
    private int addContentLimit;
    private long totalCount;

    public List<T> getRecords() {
        return records;
    }

    public long getNextPageIndex() {
        return nextPageIndex;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getAddContentLimit() {
        return addContentLimit;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
