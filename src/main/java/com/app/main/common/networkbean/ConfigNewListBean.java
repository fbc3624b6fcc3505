package com.app.main.common.networkbean;

import java.io.Serializable;

public class ConfigNewListBean implements Serializable {
    private String anonymousCtrlEnter;
    private int nickNameCtrl;
    private int createBookGuideMaxCount;
    private String bookSet;
    private String pinzi;
    private String bookDaGang;

    public String getAnonymousCtrlEnter() {
        return anonymousCtrlEnter;
    }

    public int getNickNameCtrl() {
        return nickNameCtrl;
    }

    public int getCreateBookGuideMaxCount() {
        return createBookGuideMaxCount;
    }

    public String getBookSet() {
        return bookSet;
    }

    public String getPinzi() {
        return pinzi;
    }

    public String getBookDaGang() {
        return bookDaGang;
    }
}
