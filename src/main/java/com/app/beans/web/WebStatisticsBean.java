package com.app.beans.web;

import java.io.Serializable;

public class WebStatisticsBean implements Serializable {
    private long webViewInit;
    private long urlStartLoad;

    public void setWebViewInit(long webViewInit) {
        this.webViewInit = webViewInit;
    }

    public void setUrlStartLoad(long urlStartLoad) {
        this.urlStartLoad = urlStartLoad;
    }
}
