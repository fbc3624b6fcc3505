package com.app.beans.godtalk;

import java.io.Serializable;
import java.util.List;

public class GodTalkCommentWrapper implements Serializable {
    private List<GodTalkComment> commentList;

    public List<GodTalkComment> getCommentList() {
        return commentList;
    }

    public static class GodTalkComment implements Serializable {
    }
}
