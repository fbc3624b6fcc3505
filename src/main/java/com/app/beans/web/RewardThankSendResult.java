/*
 * Holds the parsed reply for sending a reward thank-you. It is built from a JSON string with Gson
 * and then read through its getters. It carries identifiers, the thank text or a voice URL, and an
 * int thankType.
 */
package com.app.beans.web;

import com.google.gson.Gson;

import java.io.Serializable;

public class RewardThankSendResult implements Serializable {

    private String guid;
    private String CBID;
    private String thankContent;// 文字内容
    private String thankVoiceUrl;//语音URL
    private int thankType;

    /**
     * Gson matches JSON keys to field names exactly, so the key must be spelled CBID; a null or
     * empty string yields null.
     */
    public static RewardThankSendResult objectFromData(String str) {
        return new Gson().fromJson(str, RewardThankSendResult.class);
    }

    public int getThankType() {
        return thankType;
    }

    public void setThankType(int thankType) {
        this.thankType = thankType;
    }

    public String getThankContent() {
        return thankContent;
    }

    public void setThankContent(String thankContent) {
        this.thankContent = thankContent;
    }

    public String getThankVoiceUrl() {
        return thankVoiceUrl;
    }

    public void setThankVoiceUrl(String thankVoiceUrl) {
        this.thankVoiceUrl = thankVoiceUrl;
    }

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }


}
