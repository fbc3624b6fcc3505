/*
 * Gson model of a room's message history: the "roomId" key and the "msgs" array of AssistMsg
 * entries.
 */
package com.qq.reader.liveshow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryAssistData {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("msgs")
    public List<AssistMsg> historyList;
}
