/*
 * Describes one chapter in the recycle list: book and chapter ids, title, VIP, type and layout
 * flags, two time strings, and a lock state with its message. Only the two ids and the layout flag
 * have setters, so these are the only values a caller can change before passing the object on.
 */
package com.app.beans.write;

import java.io.Serializable;

public class RecycleChapter implements Serializable {
    private String CBID;
    private String CCID;
    private String chapterTitle;
    /**
     * Stored as a plain int, so a missing value reads as 0.
     */
    private int vipFlag;
    private int chapterType;
    private String createTime;
    private int isfinelayout;
    private String syTime;
    /**
     * This boolean is false unless set from elsewhere. lockedMsg is a separate field and may be
     * null whether or not the chapter is locked.
     */
    private boolean locked;
    private String lockedMsg;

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

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public int getChapterType() {
        return chapterType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsfinelayout() {
        return isfinelayout;
    }

    public void setIsfinelayout(int isfinelayout) {
        this.isfinelayout = isfinelayout;
    }

    public String getSyTime() {
        return syTime;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getLockedMsg() {
        return lockedMsg;
    }
}
