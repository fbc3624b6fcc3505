/*
 * Plain record of whether a guide was shown for an author, with idx and time kept as strings.
 * Unlike HasNewCaringCardBean it has no database mapping. authorId is marked non-null on the
 * constructor, setter and getter, but the no-argument constructor leaves it null until it is set.
 */
package com.app.beans;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class HasShowActivityGuide {
    private boolean hasShow;
    private String authorId;
    private String idx;
    private String time;

    public HasShowActivityGuide(boolean hasShow, @NonNull String authorId, String idx, String time) {
        this.authorId = authorId;
        this.idx = idx;
        this.hasShow = hasShow;
        this.time = time;
    }

    public HasShowActivityGuide() {
    }

    public void setAuthorId(@NonNull String authorId) {
        this.authorId = authorId;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @NonNull
    public String getAuthorId() {
        return authorId;
    }

    public String getIdx() {
        return idx;
    }

    public String getTime() {
        return time;
    }

    public boolean isHasShow() {
        return hasShow;
    }


}
