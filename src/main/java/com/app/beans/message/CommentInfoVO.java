/*
 * Holds one comment together with the list of replies to it, as a plain container with getters and
 * setters and no logic of its own.
 */
package com.app.beans.message;

import java.util.List;

public class CommentInfoVO {
    private Comment commentInfo;
    private List<CommentReply> replist;

    public Comment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(Comment commentInfo) {
        this.commentInfo = commentInfo;
    }

    public List<CommentReply> getReplist() {
        return replist;
    }

    public void setReplist(List<CommentReply> replist) {
        this.replist = replist;
    }
}
