/*
 * Holds string key/value settings and a set of IMEI strings behind one instance obtained from the
 * native getInstance, since the constructor is private and only this class can create one. All
 * behaviour is native; the Java side declares the key constants, the settingSet map, the imeiSet
 * set and the static mInstance slot, plus private native methods that load settings from a
 * database and write one setting to it.
 */
package com.ixlefen.allavo.ui.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import shellsuperv.vmppro;

public class Config {
    static {
        vmppro.init(1215);
        vmppro.init(1214);
        vmppro.init(1213);
        vmppro.init(1212);
        vmppro.init(1211);
        vmppro.init(1210);
        vmppro.init(1209);
        vmppro.init(1208);
        vmppro.init(1207);
        vmppro.init(1206);
        vmppro.init(1205);
        vmppro.init(1204);
        vmppro.init(1203);
        vmppro.init(1202);
    }

    public static final String SettingSource = "Source";
    public static final String SettingIMEIList = "SettingIMEIList";
    public static final String SettingUUID = "UUID";
    public static final String SettingQIMEI = "QIMEI";
    public static final String SettingCmfuToken = "SettingCmfuToken";
    public static final String SettingYWKey = "SettingYWKey";
    public static final String SettingYWGuid = "SettingYWGuid";
    Map<String, String> settingSet;
    /**
     * A HashSet keeps at most one copy of each IMEI string.
     */
    HashSet<String> imeiSet;
    private static Config mInstance;

    private native void loadUserSettingFromDB();

    private native boolean setUserSettingToDB(String key, String value);

    private Config() {
    }

    public static native Config getInstance();

    public static native boolean QDConfigISNull();

    public native void resetSetting();

    public native String getUserToken();

    public native boolean updateImei(String imei);

    public native void reloadSetting();

    public native void clearSetting();

    public native boolean SetSetting(String key, String value);

    public native String GetSetting(String key, String defaultValue);

    public native Map<String, String> GetSettingSet();

    public native ArrayList<String> getImeiList();

    public native String getImei();
}
