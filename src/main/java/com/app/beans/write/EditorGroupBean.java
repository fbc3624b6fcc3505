package com.app.beans.write;

import java.io.Serializable;

public class EditorGroupBean implements Serializable {
    private String novelGroup;
    private String novelGroupName;
    private String introShow;
    private String intro;

    public String getNovelGroup() {
        return novelGroup;
    }

    public String getNovelGroupName() {
        return novelGroupName;
    }

    public String getIntroShow() {
        return introShow;
    }

    public String getIntro() {
        return intro;
    }
}
