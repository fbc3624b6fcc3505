package com.app.beans.me;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    private String id;
    private String resType;
    private String resPath;
    private String duration;
    private String photoWidth;
    private String photoHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResType() {
        return resType;
    }

    public String getResPath() {
        return resPath;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPhotoWidth(String photoWidth) {
        this.photoWidth = photoWidth;
    }

    public void setPhotoHeight(String photoHeight) {
        this.photoHeight = photoHeight;
    }
}
