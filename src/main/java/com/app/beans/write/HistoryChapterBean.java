/*
 * Carries one chapter's stored text and title, its ids, several int type and flag values, and vote
 * and recommendation data, the recommendations both as a BookRecommds object and as a string. Each
 * method reads or writes a single field; a field with no setter here stays null or 0 unless
 * something fills it directly.
 */
package com.app.beans.write;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or retyping a field makes bytes serialized before that change unreadable.
 */
public class HistoryChapterBean implements Serializable {
    private String voteInfoStr;
    private String bookRecommdsStr;
    private String chapterContent;
    private String chapterTitle;
    private String CBID;
    private String CCID;
    private String CVID;
    private int chapterType;
    private int vipFlag;
    private int status;
    private String voiceFid;
    private String CWVID;
    private String voteInfo;
    /**
     * Serializing this bean also serializes this object, so its type must be Serializable whenever
     * the field is non-null; nothing here keeps it in step with bookRecommdsStr.
     */
    private BookRecommds bookRecommds;
    private int volumeSort;
    private String volShowTitle;
    private String chapterExtra;
    /**
     * An int like chapterType, with no link between the two in this class; an unset value reads as
     * 0, which looks the same as a real 0.
     */
    private int chapterTypeName;
    private String isSelect;
    private int actualWords;

    public String getBookRecommdsStr() {
        return bookRecommdsStr;
    }

    public void setBookRecommdsStr(String bookRecommdsStr) {
        this.bookRecommdsStr = bookRecommdsStr;
    }

    public void setVoteInfoStr(String voteInfoStr) {
        this.voteInfoStr = voteInfoStr;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public String getCCID() {
        return CCID;
    }

    public void setCCID(String CCID) {
        this.CCID = CCID;
    }

    public int getActualWords() {
        return actualWords;
    }

    public void setActualWords(int actualWords) {
        this.actualWords = actualWords;
    }

    public String getCVID() {
        return CVID;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public int getStatus() {
        return status;
    }

    public String getVoiceFid() {
        return voiceFid;
    }

    public String getCWVID() {
        return CWVID;
    }

    public String getVoteInfo() {
        return voteInfo;
    }

    public BookRecommds getBookRecommds() {
        return bookRecommds;
    }

    public int getVolumeSort() {
        return volumeSort;
    }

    public String getVolShowTitle() {
        return volShowTitle;
    }

    public String getChapterExtra() {
        return chapterExtra;
    }

    public int getChapterTypeName() {
        return chapterTypeName;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
