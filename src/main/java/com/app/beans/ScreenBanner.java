/*
 * Serializable data holder for one banner record: a numeric id, title and description text,
 * picture and link strings, a device string, start and end times kept as unparsed strings, an int
 * wait count and two more picture strings, each with a plain getter and setter, plus a toString
 * that prints every field.
 */
package com.app.beans;

import java.io.Serializable;

public class ScreenBanner implements Serializable {
    public static final String TAG = "";
    /**
     * Fixed at 1 so stored forms stay readable across field changes that Java serialization treats
     * as compatible; change it only when older serialized banners must be rejected.
     */
    private static final long serialVersionUID = 1L;
    private long idx;
    private String title;
    private String desc;
    private String rpic;
    private String rurl;
    private String device;
    /**
     * Start and end times stay as raw strings; nothing here checks or parses their format, so any
     * time comparison needs its own parsing.
     */
    private String starttime;
    private String endtime;
    private int waits;
    private String slcoverurl;
    private String ico_pic;

    public long getIdx() {
        return idx;
    }

    public void setIdx(long id) {
        this.idx = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRpic() {
        return rpic;
    }

    public void setRpic(String rpic) {
        this.rpic = rpic;
    }

    public String getRurl() {
        return rurl;
    }

    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getWaits() {
        return waits;
    }

    public void setWaits(int waits) {
        this.waits = waits;
    }

    public String getSlcoverurl() {
        return slcoverurl;
    }

    public void setSlcoverurl(String slcoverurl) {
        this.slcoverurl = slcoverurl;
    }

    public String getIco_pic() {
        return ico_pic;
    }

    public void setIco_pic(String ico_pic) {
        this.ico_pic = ico_pic;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order; null strings print as the text null instead of
        // throwing.
        return "ScreenBanner [idx=" + idx + ", title=" + title
                + ", desc=" + desc + ", rpic=" + rpic + ", rurl=" + rurl
                + ", device=" + device + ", starttime=" + starttime
                + ", endtime=" + endtime + ", waits=" + waits
                + ", slcoverurl=" + slcoverurl + ", ico_pic=" + ico_pic + "]";
    }
}
