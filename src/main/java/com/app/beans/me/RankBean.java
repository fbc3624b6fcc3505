package com.app.beans.me;

import java.io.Serializable;

/**
 * One author's seen ranking activity, kept in the preferences so the Me tab shows the ranking dot
 * once per activity.
 */
public class RankBean implements Serializable {
    private String authorId;
    private String actId;

    public RankBean(String authorId, String actId) {
        this.authorId = authorId;
        this.actId = actId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getActId() {
        return actId;
    }
}
