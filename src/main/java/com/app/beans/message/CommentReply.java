/*
 * A reply's nickname and reply id, both read-only strings that stay null unless filled from
 * outside.
 */
package com.app.beans.message;

import java.io.Serializable;

public class CommentReply implements Serializable {
    private String nickname;
    private String replyid;

    public String getNickname() {
        return nickname;
    }

    public String getReplyid() {
        return replyid;
    }
}
