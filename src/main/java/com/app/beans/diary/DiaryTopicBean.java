/*
 * Read-only data for one topic card: its id, int type, topic name, write-times text, card image
 * and redictUrl address. writeTimes is kept as a String.
 */
package com.app.beans.diary;

import java.io.Serializable;

public class DiaryTopicBean implements Serializable {
    private String cardId;
    private int cardType;
    private String topicName;
    private String writeTimes;
    private String cardImg;
    private String redictUrl;

    public String getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getWriteTimes() {
        return writeTimes;
    }

    public String getCardImg() {
        return cardImg;
    }

    public String getRedictUrl() {
        return redictUrl;
    }
}
