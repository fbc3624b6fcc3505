/*
 * One consultation exchange: the site name and head image URL, the sent message and its time, and
 * the reply message and its time.
 */
package com.app.beans.message;

import java.io.Serializable;

public class Consult implements Serializable {
    private String sitename;
    private String headurl;
    /**
     * Both times are raw strings, so any ordering or formatting has to parse them first.
     */
    private String replyTime;
    private String reMessage;
    private String sendTime;
    private String message;

    public String getSitename() {
        return sitename;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReMessage() {
        return reMessage;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getMessage() {
        return message;
    }
}
