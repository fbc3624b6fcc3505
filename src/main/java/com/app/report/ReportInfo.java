/*
 * Holds one editing report as text fields: app, channel and device identifiers, start and end
 * time, nonce, token, novel and chapter ids, and five word-count fields. Every field starts as an
 * empty string, so a getter returns "" until its setter runs. The setters store whatever they are
 * given, null included, without any check.
 */
package com.app.report;

/**
 * 一次编辑的统计：时间、字数变化与作品、章节标识，随埋点一起上报（均为文本）。
 */
public class ReportInfo {

    /**
     * Starting as "" means an unset field serializes or concatenates as empty text, not null.
     */
    private String appKey = "";
    private String channel = "";
    private String deviceId = "";
    /**
     * Times are plain text; nothing here parses them or checks that the end follows the start.
     */
    private String startTime = "";
    private String endTime = "";
    private String nonce = "";
    private String token = "";
    private String chapterId = "";
    private String novelId = "";
    /**
     * The five word-count fields are independent of each other; none is computed from another or
     * from the times.
     */
    private String addWords = "";
    private String addedWords = "";
    private String wordChange = "";
    private String wordDelta = "";
    private String wordDiff = "";

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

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

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getNovelId() {
        return novelId;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public String getAddWords() {
        return addWords;
    }

    public void setAddWords(String addWords) {
        this.addWords = addWords;
    }

    public String getAddedWords() {
        return addedWords;
    }

    public void setAddedWords(String addedWords) {
        this.addedWords = addedWords;
    }

    public String getWordChange() {
        return wordChange;
    }

    public void setWordChange(String wordChange) {
        this.wordChange = wordChange;
    }

    public String getWordDelta() {
        return wordDelta;
    }

    public void setWordDelta(String wordDelta) {
        this.wordDelta = wordDelta;
    }

    public String getWordDiff() {
        return wordDiff;
    }

    public void setWordDiff(String wordDiff) {
        this.wordDiff = wordDiff;
    }
}
