/*
 * The reply to a room creation: a success flag, a numeric room id and a message, all read-only.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;

public class WCCreateRoomBean implements Serializable {
    private boolean flag;
    private int homeid;
    private String msg;

    public boolean isFlag() {
        return flag;
    }

    public int getHomeid() {
        return homeid;
    }

    public String getMsg() {
        return msg;
    }
}
