/*
 * Read-only holder of a calendar entry's addresses, images, author name and display texts. It has
 * getters but no setters and no constructor with arguments, so every field stays null unless it is
 * filled by reflection or deserialization.
 */
package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarUpBean implements Serializable {
    private String exchangeLeaveUrl;
    private String showUrl;
    private String portrait;
    private String shareImg;
    private String authorName;
    private String showTxt;
    private String dayWords;
    private String showTxtExt;

    public String getExchangeLeaveUrl() {
        return exchangeLeaveUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getShowTxt() {
        return showTxt;
    }

    public String getDayWords() {
        return dayWords;
    }

    public String getShowTxtExt() {
        return showTxtExt;
    }
}
