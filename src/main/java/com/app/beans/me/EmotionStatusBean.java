package com.app.beans.me;

import java.io.Serializable;

public class EmotionStatusBean implements Serializable {
    private String emotionStatusItemBean;
    private String showPositionBean;

    public String getEmotionStatusItemBean() {
        return emotionStatusItemBean;
    }

    public String getShowPositionBean() {
        return showPositionBean;
    }
}
