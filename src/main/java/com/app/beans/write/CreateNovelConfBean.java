/*
 * Holds settings for creating a new novel: a check flag with its message, a count of new books, a
 * default title, a jump flag and two int values named for the Android target and site.
 */
package com.app.beans.write;

import java.io.Serializable;

public class CreateNovelConfBean implements Serializable {
    private boolean isHasCheckNovel;
    private int newCreateBookCount;
    private String defaultTitle;
    private boolean showJump;
    private String isHasCheckNovelMsg;
    private int android_target;
    private int android_site;

    /**
     * The boolean isHasCheckNovel gets the getter isIsHasCheckNovel, while isHasCheckNovelMsg is a
     * String despite its prefix.
     */
    public boolean isIsHasCheckNovel() {
        return isHasCheckNovel;
    }

    public int getNewCreateBookCount() {
        return newCreateBookCount;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public boolean isShowJump() {
        return showJump;
    }

    public String getIsHasCheckNovelMsg() {
        return isHasCheckNovelMsg;
    }

    public int getAndroid_target() {
        return android_target;
    }

    public int getAndroid_site() {
        return android_site;
    }
}
