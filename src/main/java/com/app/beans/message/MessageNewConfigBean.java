/*
 * Read-only settings row for one message sub-type: a numeric type, a String key, a description and
 * an int switch. Nothing here sets these fields, so switchStatus starts at 0 unless it is filled
 * from outside.
 */
package com.app.beans.message;

import java.io.Serializable;

public class MessageNewConfigBean implements Serializable {
    private int subMessageType;
    private String subMessageTypeKey;
    private String subMessageTypeDesc;
    private int switchStatus;

    public int getSubMessageType() {
        return subMessageType;
    }

    public String getSubMessageTypeKey() {
        return subMessageTypeKey;
    }

    public String getSubMessageTypeDesc() {
        return subMessageTypeDesc;
    }

    /**
     * 1 when the sub-type's messages are on.
     */
    public int getSwitchStatus() {
        return switchStatus;
    }
}
