package com.app.beans.web;

import java.io.Serializable;

/**
 * The app's header that a web page asks for through getAppHeader, sent as JSON.
 */
public class WebHeaderBean implements Serializable {
    private String deviceId;
    private String version;

    public WebHeaderBean(String deviceId, String version) {
        this.deviceId = deviceId;
        this.version = version;
    }
}
