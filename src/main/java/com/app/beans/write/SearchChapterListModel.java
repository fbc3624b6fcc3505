/*
 * Holds one book's chapter search result split into three lists (published, draft and recycled),
 * each with its own count, plus the book's layout flag.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class SearchChapterListModel implements Serializable {
    /**
     * Each count is stored apart from its list, and nothing here keeps a count equal to its list's
     * size, so read sizes from the lists when iterating.
     */
    private int draftCount;
    private int pubCount;
    private int recycleCount;
    private int isfinelayout;
    private String cbid;
    private List<ChapterListItem> pubList;
    private List<ChapterListItem> draftList;
    private List<ChapterListItem> recycleList;

    public int getDraftCount() {
        return draftCount;
    }

    public int getPubCount() {
        return pubCount;
    }

    public int getRecycleCount() {
        return recycleCount;
    }

    public int getIsfinelayout() {
        return isfinelayout;
    }

    public String getCbid() {
        return cbid;
    }

    public List<ChapterListItem> getPubList() {
        return pubList;
    }

    public List<ChapterListItem> getDraftList() {
        return draftList;
    }

    public List<ChapterListItem> getRecycleList() {
        return recycleList;
    }
}
