/*
 * Holds the statistics of one dialogue-chapter edit as text: start and end time, duration, word
 * count, cbid, ccid and novel id. Fields start as empty strings, and the setters store values
 * unchanged.
 */
package com.app.report;

/**
 * 一次对话章节编辑的统计：起止时间（秒级时间戳）、字数与作品、章节标识（均为文本）。
 */
public class ReportParams {

    private String startTime = "";
    private String endTime = "";
    /**
     * Stored on its own, not derived from startTime and endTime; keeping the three consistent is
     * up to the caller.
     */
    private String duration = "";
    private String wordCount = "";
    /**
     * cbid and ccid are kept as given and are separate from novelId.
     */
    private String cbid = "";
    private String ccid = "";
    private String novelId = "";

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getCbid() {
        return cbid;
    }

    public void setCbid(String cbid) {
        this.cbid = cbid;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getNovelId() {
        return novelId;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }
}
