/*
 * Holds a channel's name, description, target and default site, each read-only through a getter
 * and null or 0 when unfilled.
 */
package com.app.beans.write;

import java.io.Serializable;

public class NovelChooseChannel implements Serializable {
    private String chName;
    private String desc;
    private int target;
    private int defaultSite;

    public String getChName() {
        return chName;
    }

    public String getDesc() {
        return desc;
    }

    public int getTarget() {
        return target;
    }

    public int getDefaultSite() {
        return defaultSite;
    }
}
