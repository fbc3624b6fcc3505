/*
 * Holds server, port, check key and vid as strings behind getters only; no code here assigns them,
 * so unset ones read null.
 */
package com.app.beans.godtalk;

import java.io.Serializable;

public class RecordApplyUploadBean implements Serializable {
    private String server;
    private String port;
    private String checkkey;
    private String vid;

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public String getCheckkey() {
        return checkkey;
    }

    public String getVid() {
        return vid;
    }
}
