/*
 * One comment as read-only strings: its content, top and better values, the commenter's avatar and
 * the comment id.
 */
package com.app.beans.message;

import java.io.Serializable;

public class Comment implements Serializable {
    private String content;
    /**
     * top and better are Strings rather than booleans, so any check on them compares text.
     */
    private String top;
    private String better;
    private String avatar;
    private String commentid;

    public String getContent() {
        return content;
    }

    public String getTop() {
        return top;
    }

    public String getBetter() {
        return better;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentid() {
        return commentid;
    }
}
