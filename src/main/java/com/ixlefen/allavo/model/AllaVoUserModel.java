package com.ixlefen.allavo.model;

/**
 * The account that an SDK login answers with: ywGuid and ywKey are what the app's own login
 * (/public/loginGuid) exchanges for its session.
 */
public class AllaVoUserModel {
    private long ywGuid;
    private String ywKey;

    public AllaVoUserModel(long ywGuid, String ywKey) {
        this.ywGuid = ywGuid;
        this.ywKey = ywKey;
    }

    public long getYwGuid() {
        return ywGuid;
    }

    public String getYwKey() {
        return ywKey;
    }
}
