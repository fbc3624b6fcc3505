package com.app.beans.me;

import java.io.Serializable;

public class RankBean implements Serializable {
    private boolean authorId;
    private String actId;

    public boolean getAuthorId() {
        return authorId;
    }

    public String getActId() {
        return actId;
    }
}
