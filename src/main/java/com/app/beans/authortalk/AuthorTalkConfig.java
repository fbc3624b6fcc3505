/*
 * Holds the settings for creating author posts: int flags for pictures and activity links, a
 * per-day message count, whether a new post may be created, and a tip string. It only stores and
 * returns values, with no checks or defaults beyond Java's zero, false and null.
 */
package com.app.beans.authortalk;

import java.io.Serializable;

public class AuthorTalkConfig implements Serializable {
    private int     picIsOpen;
    private int     actIsOpen;
    private int     allowDayMsgNum;
    private boolean canCreateLiveMsg;
    private String  cannotCreateTips;

    public int getPicIsOpen() {
        return picIsOpen;
    }

    public int getActIsOpen() {
        return actIsOpen;
    }

    public int getAllowDayMsgNum() {
        return allowDayMsgNum;
    }

    public boolean getCanCreateLiveMsg() {
        return canCreateLiveMsg;
    }

    public String getCannotCreateTips() {
        return cannotCreateTips;
    }

    public void setPicIsOpen(int picIsOpen) {
        this.picIsOpen = picIsOpen;
    }

    public void setActIsOpen(int actIsOpen) {
        this.actIsOpen = actIsOpen;
    }

    public void setAllowDayMsgNum(int allowDayMsgNum) {
        this.allowDayMsgNum = allowDayMsgNum;
    }

    public void setCanCreateLiveMsg(boolean canCreateLiveMsg) {
        this.canCreateLiveMsg = canCreateLiveMsg;
    }

    public void setCannotCreateTips(String cannotCreateTips) {
        this.cannotCreateTips = cannotCreateTips;
    }
}
