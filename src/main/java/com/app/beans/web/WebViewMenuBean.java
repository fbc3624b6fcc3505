package com.app.beans.web;

import java.io.Serializable;

public class WebViewMenuBean implements Serializable {
    private String refresh;
    private String browser;
    private String share;
    private String copy;
    private String authorTalk;
    private String saveImage;
    private String report;
    private String turnAdoptBean;
    private String delete;
    private String dynamic;
    private String block;

    public String getRefresh() {
        return refresh;
    }

    public String getBrowser() {
        return browser;
    }

    public String getShare() {
        return share;
    }

    public String getCopy() {
        return copy;
    }

    public String getAuthorTalk() {
        return authorTalk;
    }

    public String getSaveImage() {
        return saveImage;
    }

    public String getReport() {
        return report;
    }

    public String getTurnAdoptBean() {
        return turnAdoptBean;
    }

    public String getDelete() {
        return delete;
    }

    public String getDynamic() {
        return dynamic;
    }

    public String getBlock() {
        return block;
    }

    public static class ShareBean implements Serializable {
    }

    public static class SaveImageBean implements Serializable {
    }

    public static class DynamicBean implements Serializable {
    }

    public static class AuthorTalkBean implements Serializable {
    }
}
