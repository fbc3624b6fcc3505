package com.app.beans.write;

import java.io.Serializable;

public class HistoryChapterListItemBean implements Serializable {
    private String formatTime;
    private String words;
    private String contentid;
    private String CBID;
    private String CCID;
    private String CVID;
    private String IDX;
    private String dbDate;
    private String historyChapter;
    private String actualWords;
    private String createtime;

    public String getFormatTime() {
        return formatTime;
    }

    public String getWords() {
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

    public String getHistoryChapter() {
        return historyChapter;
    }

    public void setActualWords(String actualWords) {
        this.actualWords = actualWords;
    }

    public String getCreatetime() {
        return createtime;
    }
}
