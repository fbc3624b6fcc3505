package com.app.beans.godtalk;

import java.io.Serializable;
import java.util.List;

public class GodTalkCommentWrapper implements Serializable {
    private List<GodTalkComment> commentList;
    private String count;
    private GodTalkComment topComment;

    public List<GodTalkComment> getCommentList() {
        return commentList;
    }

    public String getCount() {
        return count;
    }

    public GodTalkComment getTopComment() {
        return topComment;
    }

    public static class GodTalkComment implements Serializable {
    }
}
