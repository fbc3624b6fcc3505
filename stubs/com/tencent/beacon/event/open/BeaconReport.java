package com.tencent.beacon.event.open;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Tencent Beacon analytics SDK (not served by any registry). It keeps the values
 * the app hands it and sends nothing. The device id (Qimei) is made once on this device and kept in
 * the stand-in's own preferences file, so later starts get the same id.
 */
public class BeaconReport {

    private static final BeaconReport INSTANCE = new BeaconReport();

    private Context context;
    private String appKey;
    private String channelID;
    private String userID;
    private String androidID;
    private String appVersion;
    private String model;
    private boolean collectProcessInfo = true;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setCollectProcessInfo(boolean collectProcessInfo) {
        this.collectProcessInfo = collectProcessInfo;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    /** The device id; before start() there is none, and null is returned. */
    public Qimei getQimei() {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("beacon_stand_in", Context.MODE_PRIVATE);
        String qimei = sp.getString("qimei", null);
        if (qimei == null) {
            qimei = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("qimei", qimei).apply();
        }
        return new Qimei(qimei, qimei);
    }

    /** Hands the device id to the listener once the SDK has started. */
    public void getQimei(QimeiListener listener) {
        Qimei qimei = getQimei();
        if (qimei != null && listener != null) {
            listener.onQimeiDispatch(qimei);
        }
    }

    public interface QimeiListener {
        void onQimeiDispatch(Qimei qimei);
    }

    public static class Qimei {
        private final String qimeiOld;
        private final String qimeiNew;

        public Qimei(String qimeiOld, String qimeiNew) {
            this.qimeiOld = qimeiOld;
            this.qimeiNew = qimeiNew;
        }

        public String getQimeiOld() {
            return qimeiOld;
        }

        public String getQimeiNew() {
            return qimeiNew;
        }
    }
}
