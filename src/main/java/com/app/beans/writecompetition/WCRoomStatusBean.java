/*
 * Pairs a room's numeric id with its numeric status code, both read only through getters.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;

public class WCRoomStatusBean implements Serializable {
    private int homeId;
    private int homeStatus;

    public int getHomeId() {
        return homeId;
    }

    public int getHomeStatus() {
        return homeStatus;
    }
}
