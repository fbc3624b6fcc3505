/*
 * Holds two long timing values for web page statistics, the WebView start-up moment and the moment
 * URL loading begins, with plain accessors; this code fixes no unit or clock.
 */
package com.app.beans.web;

import java.io.Serializable;

/**
 *
 * web性能统计对应Bean
 */
public class WebStatisticsBean {


    /**
     * webView初始化
     */
    private long webViewInit;
    /**
     * 开始请求Url的时候
     */
    private long urlStartLoad;

    public long getWebViewInit() {
        return webViewInit;
    }

    public void setWebViewInit(long webViewInit) {
        this.webViewInit = webViewInit;
    }

    public long getUrlStartLoad() {
        return urlStartLoad;
    }

    public void setUrlStartLoad(long urlStartLoad) {
        this.urlStartLoad = urlStartLoad;
    }

}
