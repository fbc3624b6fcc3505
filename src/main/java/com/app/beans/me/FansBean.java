/*
 * One station's fan figures: icon, name, fan number and fansUtil as strings, and a ratio as a
 * double. Every field has a setter, so it can be built up one field at a time.
 */
package com.app.beans.me;

import java.io.Serializable;

public class FansBean implements Serializable {
    private String stationIcon;
    private String stationName;
    /**
     * fansNum is text, so any sum or comparison has to parse it first.
     */
    private String fansNum;
    private String fansUtil;
    /**
     * A primitive double, so it reads 0.0 rather than null when never set.
     */
    private double fansRatio;

    public String getStationIcon() {
        return stationIcon;
    }

    public void setStationIcon(String stationIcon) {
        this.stationIcon = stationIcon;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFansUtil() {
        return fansUtil;
    }

    public void setFansUtil(String fansUtil) {
        this.fansUtil = fansUtil;
    }

    public double getFansRatio() {
        return fansRatio;
    }

    public void setFansRatio(double fansRatio) {
        this.fansRatio = fansRatio;
    }
}
