package com.app.beans.me;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    private Object id;
    private String resType;
    private String resPath;
    private Object duration;
    private Object photoWidth;
    private Object photoHeight;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getResType() {
        return resType;
    }

    public String getResPath() {
        return resPath;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    public void setPhotoWidth(Object photoWidth) {
        this.photoWidth = photoWidth;
    }

    public void setPhotoHeight(Object photoHeight) {
        this.photoHeight = photoHeight;
    }
}
