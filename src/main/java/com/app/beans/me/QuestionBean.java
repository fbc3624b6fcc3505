package com.app.beans.me;

import java.io.Serializable;

/**
 * One picture or video attached to a problem report: its local path, its kind (0 picture,
 * 1 video, -1 the add placeholder), the id its upload answers under, and its size and length.
 */
public class QuestionBean implements Serializable {
    private String id;
    private int resType;
    private String resPath;
    private String duration;
    private int photoWidth;
    private int photoHeight;

    public QuestionBean(String resPath, int resType, String id) {
        this.resPath = resPath;
        this.resType = resType;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResType() {
        return resType;
    }

    public String getResPath() {
        return resPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }
}
