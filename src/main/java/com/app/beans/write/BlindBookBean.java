package com.app.beans.write;

import java.io.Serializable;

public class BlindBookBean implements Serializable {
    private String canJoin;
    private String cannotJoinShow;
    private String authorName;
    private String anonymousName;
    private String consumeShow;
    private String totalInteShow;

    public String getCanJoin() {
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
