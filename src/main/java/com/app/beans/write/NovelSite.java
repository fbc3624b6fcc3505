package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NovelSite implements Serializable {
    private int index;
    private List<Object> sites;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Object> getSites() {
        return sites;
    }

    public String getName() {
        return name;
    }

    public static class SitesBean implements Serializable {
    }
}
