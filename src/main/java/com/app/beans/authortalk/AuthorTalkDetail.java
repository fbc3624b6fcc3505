package com.app.beans.authortalk;

import java.io.Serializable;
import java.util.List;

public class AuthorTalkDetail implements Serializable {
    private List<AuthorTalkComment> commentlist;
    private AuthorTalkComment cmt_top;

    public List<AuthorTalkComment> getCommentlist() {
        return commentlist;
    }

    public AuthorTalkComment getCmt_top() {
        return cmt_top;
    }

    public static class AuthorTalkComment implements Serializable {
    }
}
