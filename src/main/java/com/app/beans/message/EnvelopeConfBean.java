/*
 * Two int settings, areaId and appId. They are read-only and are 0 when never filled.
 */
package com.app.beans.message;

import java.io.Serializable;

public class EnvelopeConfBean implements Serializable {
    private int areaId;
    private int appId;

    public int getAreaId() {
        return areaId;
    }

    public int getAppId() {
        return appId;
    }
}
