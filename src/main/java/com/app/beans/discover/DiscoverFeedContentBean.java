package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverFeedContentBean implements Serializable {
    private Object configList;
    private Object turnAdoptContentLimit;
    private Object lineLimit;
    private Object newCount;

    public Object getConfigList() {
        return configList;
    }

    public void setConfigList(Object configList) {
        this.configList = configList;
    }

    public Object getTurnAdoptContentLimit() {
        return turnAdoptContentLimit;
    }

    public void setTurnAdoptContentLimit(Object turnAdoptContentLimit) {
        this.turnAdoptContentLimit = turnAdoptContentLimit;
    }

    public Object getLineLimit() {
        return lineLimit;
    }

    public void setLineLimit(Object lineLimit) {
        this.lineLimit = lineLimit;
    }

    public Object getNewCount() {
        return newCount;
    }

    public void setNewCount(Object newCount) {
        this.newCount = newCount;
    }
}
