/*
 * Every field has a setter, so code can build an instance directly as well as have one filled from
 * a response.
 */
package com.app.beans.discover;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a discover tab shows: its rows and the page limits that the server sent with them.
 */
public class DiscoverFeedContentBean implements Serializable {
    /**
     * Null until setConfigList is called. The getter returns this same list object, so a caller
     * that adds or removes rows changes this bean's rows.
     */
    private ArrayList<DicoverRecyclerConfigBean> configList;
    /**
     * The three limits and the count are ints that stay 0 when the server sends nothing for them.
     */
    private int turnAdoptContentLimit;
    private int lineLimit;
    private int newCount;

    public ArrayList<DicoverRecyclerConfigBean> getConfigList() {
        return configList;
    }

    public void setConfigList(ArrayList<DicoverRecyclerConfigBean> configList) {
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

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
