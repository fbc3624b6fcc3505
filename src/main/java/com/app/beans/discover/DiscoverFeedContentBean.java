package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverFeedContentBean implements Serializable {
    private String configList;
    private int turnAdoptContentLimit;
    private int lineLimit;
    private String newCount;

    public String getConfigList() {
        return configList;
    }

    public void setConfigList(String configList) {
        this.configList = configList;
    }

    public int getTurnAdoptContentLimit() {
        return turnAdoptContentLimit;
    }

    public void setTurnAdoptContentLimit(int turnAdoptContentLimit) {
        this.turnAdoptContentLimit = turnAdoptContentLimit;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
    }

    public String getNewCount() {
        return newCount;
    }

    public void setNewCount(String newCount) {
        this.newCount = newCount;
    }

    public static class Int implements Serializable {
    }
}
