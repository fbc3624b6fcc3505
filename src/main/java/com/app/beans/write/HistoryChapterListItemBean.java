/*
 * Describes one entry in a chapter's version history: its time strings, word counts, the ids it
 * belongs to, the nested HistoryChapter and a selection flag. Each method reads or writes one
 * field, and fields without a setter stay null or 0 unless filled directly.
 */
package com.app.beans.write;

import java.io.Serializable;

public class HistoryChapterListItemBean implements Serializable {
    private String formatTime;
    /**
     * words is an int while actualWords is a String, so the two counts are read in different
     * forms; an unset words value reads as 0.
     */
    private int words;
    private String contentid;
    private String CBID;
    private String CCID;
    private String CVID;
    private String IDX;
    private String dbDate;
    /**
     * setHistoryChapter stores the given object itself, so getHistoryChapter returns that same
     * instance and edits to it show through this item.
     */
    private HistoryChapter historyChapter;
    private String actualWords;
    private String createtime;
    private String platform;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select;

    public String getFormatTime() {
        return formatTime;
    }

    public int getWords() {
        return words;
    }

    public String getContentid() {
        return contentid;
    }

    public String getCBID() {
        return CBID;
    }

    public String getCCID() {
        return CCID;
    }

    public String getCVID() {
        return CVID;
    }

    public String getIDX() {
        return IDX;
    }

    public String getDbDate() {
        return dbDate;
    }

    public HistoryChapter getHistoryChapter() {
        return historyChapter;
    }

    public void setActualWords(String actualWords) {
        this.actualWords = actualWords;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setHistoryChapter(HistoryChapter historyChapter) {
        this.historyChapter = historyChapter;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /** Where the version was saved: "1" and "2" phone, "4" website, "8" tablet. */
    public String getPlatform() {
        return platform;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
