/*
 * Carries two feed boundaries, each a time and an id, through a no-argument constructor, a full
 * constructor, accessors and a readable toString. Its four fields match the feed boundary fields
 * of DiscoverDataBean.
 */
package com.app.main.discover.networkbean;

import java.io.Serializable;

public class DiscoverFeedBean implements Serializable {

    private long startFeedTime;
    private long endFeedTime;
    private String startFeedId;
    private String endFeedId;

    public DiscoverFeedBean() {
    }

    public String getEndFeedId() {
        return endFeedId;
    }

    public long getEndFeedTime() {
        return endFeedTime;
    }

    public String getStartFeedId() {
        return startFeedId;
    }

    public long getStartFeedTime() {
        return startFeedTime;
    }

    public void setEndFeedId(String endFeedId) {
        this.endFeedId = endFeedId;
    }

    public void setEndFeedTime(long endFeedTime) {
        this.endFeedTime = endFeedTime;
    }

    public void setStartFeedId(String startFeedId) {
        this.startFeedId = startFeedId;
    }

    public void setStartFeedTime(long startFeedTime) {
        this.startFeedTime = startFeedTime;
    }

    @Override
    public String toString() {
        // Produces text such as DiscoverFeedBean{startFeedTime=5, endFeedTime=9, startFeedId='a',
        // endFeedId='b'}. A null id prints as 'null' inside the quotes, which looks the same as
        // the string "null".
        return "DiscoverFeedBean{" +
                "startFeedTime=" + startFeedTime +
                ", endFeedTime=" + endFeedTime +
                ", startFeedId='" + startFeedId + '\'' +
                ", endFeedId='" + endFeedId + '\'' +
                '}';
    }

    /**
     * Arguments are positional, and the two longs and the two Strings each share a type. Passing
     * end values before start values still compiles and stores them reversed.
     */
    public DiscoverFeedBean(long startFeedTime, long endFeedTime, String startFeedId, String endFeedId) {
        this.startFeedTime = startFeedTime;
        this.endFeedTime = endFeedTime;
        this.startFeedId = startFeedId;
        this.endFeedId = endFeedId;
    }
}
