package com.app.beans.message;

import java.io.Serializable;

public class MessageNewConfigBean implements Serializable {
    private int subMessageType;

    public int getSubMessageType() {
        return subMessageType;
    }
}
