package com.app.beans.write;

import java.io.Serializable;

/**
 * Holds what a blind-book screen shows for the author: a canJoin flag and ready-to-show texts for
 * names, consumption and a total. Nothing in the class assigns a field, so each value comes from
 * deserialization and any text may be null.
 */
public class BlindBookBean implements Serializable {
    private boolean canJoin;
    private String cannotJoinShow;
    private String authorName;
    private String anonymousName;
    private String consumeShow;
    private String totalInteShow;

    public boolean getCanJoin() {
        return canJoin;
    }

    public String getCannotJoinShow() {
        return cannotJoinShow;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAnonymousName() {
        return anonymousName;
    }

    public String getConsumeShow() {
        return consumeShow;
    }

    public String getTotalInteShow() {
        return totalInteShow;
    }
}
