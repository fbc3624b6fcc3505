/*
 * Holds one channel id list as a plain string for pay configuration. It is read-only and has no
 * setter.
 */
package com.app.beans.common;

import java.io.Serializable;

public class AppPayConfBean implements Serializable {
    private String channelIdList;

    public String getChannelIdList() {
        return channelIdList;
    }
}
