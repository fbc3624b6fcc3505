package com.app.beans.message;

import java.io.Serializable;

public class EnvelopeConfBean implements Serializable {
    private String areaId;
    private String appId;

    public String getAreaId() {
        return areaId;
    }

    public String getAppId() {
        return appId;
    }
}
