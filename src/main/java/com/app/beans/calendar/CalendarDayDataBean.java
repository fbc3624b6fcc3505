/*
 * Holds one calendar day's values, read only: the cbid, an stype code, the shown title, info and
 * tips texts, and a click flag.
 */
package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarDayDataBean implements Serializable {
    private String cbid;
    private int stype;
    private String showtitle;
    private String info;
    private String tips;
    /**
     * An int rather than a boolean, so callers compare its value themselves.
     */
    private int isCanClick;

    public String getCbid() {
        return cbid;
    }

    public int getStype() {
        return stype;
    }

    public String getShowtitle() {
        return showtitle;
    }

    public String getInfo() {
        return info;
    }

    public String getTips() {
        return tips;
    }

    public int getIsCanClick() {
        return isCanClick;
    }
}
