package com.app.beans;

import java.io.Serializable;

public class NovelStationBean implements Serializable {
    private String targetChoose;
    private boolean selected;
    private String site;
    private String siteName;

    public String getTargetChoose() {
        return targetChoose;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSite() {
        return site;
    }

    public String getSiteName() {
        return siteName;
    }

    public static class TargetChooseBean implements Serializable {
    }
}
