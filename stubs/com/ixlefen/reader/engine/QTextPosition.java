/*
 * Stand-in for the reader engine's text position (com.ixlefen.reader.engine.QTextPosition), which
 * no registry serves: a chapter id and a character offset in that chapter's text.
 */
package com.ixlefen.reader.engine;

public class QTextPosition {
    private long chapterId;
    private long offset;
    private String anchor = "";

    public void setChapterPosition(long chapterId, long offset) {
        this.chapterId = chapterId;
        this.offset = offset;
    }

    public void setCcid(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "QTextPosition{chapterId=" + chapterId + ", offset=" + offset + ", anchor=" + anchor + "}";
    }
}
