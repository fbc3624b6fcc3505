/*
 * Gson model of one assistant chat message, mapped field by field from JSON keys such as "userId"
 * and "msgType", all kept as strings; asJson turns it back into a JSON object with those same
 * keys.
 */
package com.qq.reader.liveshow.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AssistMsg {
    @SerializedName("timeStamp")
    public String mTimeStamp;
    @SerializedName("userId")
    public String mUserId;
    @SerializedName("level")
    public String mLevel;
    @SerializedName("userName")
    public String mUserName;
    @SerializedName("content")
    public String mContent;
    @SerializedName("msgType")
    public String mMsgType;

    public String asJson(){
        // A new Gson is built on every call, and by Gson's default any null field is left out of
        // the output.
        return new Gson().toJson(this);
    }
}
