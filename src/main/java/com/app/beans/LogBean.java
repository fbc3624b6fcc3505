/*
 * Builds one analytics log event from device and app facts plus an event name and three content
 * ids, and prints them as a brace-wrapped key-value string in toString. Values that do not change
 * while the process runs are read once into static constants when the class loads. The time,
 * network type, author id and IP address are read again for each bean. Because the static
 * initializers call App.getInstance(), the App instance must exist before this class is first
 * used.
 */
package com.app.beans;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.report.DeviceInfo;
import com.app.utils.AppInfoUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.TimeUtils;

import java.io.Serializable;

public class LogBean implements Serializable {

    /**
     * Every "v" is removed from the version name, so "v2.3.1" becomes "2.3.1".
     */
    private static final String VERSION_NAME = AppInfoUtils.getVersionName(App.getInstance().getApplicationContext()).replace("v", "");
    private static final String D2 = AppInfoUtils.getQimei2();
    private static final String BRAND = DeviceInfo.getBrand();
    private static final String MODEL = DeviceInfo.getModel();


    private static final String PHONE_VERSION = DeviceInfo.getOsVersion();

    private static final String REPORT_RESOLUTION = DeviceInfo.getResolution();

    private static final String CHANNEL = DeviceInfo.getChannel();
    /**
     * Both are final and always receive the same literal values in the constructor.
     */
    private final String app_src;
    private final String platform;
    private String logtime;
    private String version;
    private String d2;
    private String brand;
    private String model;
    private String phoneVersion;
    private String netWorkType;
    private String resolution;
    private String authorId;
    private String event;
    private String channel;
    private String ip;
    private String CBID;
    private String CCID;
    private String CVID;

    public LogBean(String event, String CBID, String CCID, String CVID) {
        app_src = "app";
        platform = "android";
        // Per-instance values are taken when the bean is built, so each bean records the time of
        // its construction, not of any later upload.
        this.logtime = TimeUtils.getCurrentDateTime();
        this.version = VERSION_NAME;
        brand = BRAND;
        model = MODEL;
        phoneVersion = PHONE_VERSION;
        netWorkType = NetworkUtils2.getNetworkType(App.getAppContext());
        resolution = REPORT_RESOLUTION;
        authorId = UserInfo.getAuthorid(App.getInstance());
        this.event = event;
        this.channel = CHANNEL;
        this.CBID = CBID;
        this.CCID = CCID;
        this.CVID = CVID;
        this.d2 = D2;
        ip = DeviceInfo.getIpAddress();

    }

    @Override
    public String toString() {
        // Values are wrapped in single quotes and are not escaped, and a null field prints as
        // 'null'.
        return "{" +
                "app_src='" + app_src + '\'' +
                ", platform='" + platform + '\'' +
                ", logtime='" + logtime + '\'' +
                ", version='" + version + '\'' +
                ", d2='" + d2 + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", phoneVersion='" + phoneVersion + '\'' +
                ", netWorkType='" + netWorkType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", authorId='" + authorId + '\'' +
                ", event='" + event + '\'' +
                ", channel='" + channel + '\'' +
                ", CBID='" + CBID + '\'' +
                ", CCID='" + CCID + '\'' +
                ", CVID='" + CVID + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
