/*
 * Holds the projectId, appid and sid strings, built from JSON by objectFromData.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class VoiceConfig {

    private String projectId;
    private String appid;
    private String sid;

    /**
     * Gson matches JSON keys to the field names, leaving absent keys null; a null input yields
     * null and malformed JSON throws JsonSyntaxException.
     */
    public static VoiceConfig objectFromData(String str) {

        return new Gson().fromJson(str, VoiceConfig.class);
    }

    public String getAppid() {
        return appid;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSid() {
        return sid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
