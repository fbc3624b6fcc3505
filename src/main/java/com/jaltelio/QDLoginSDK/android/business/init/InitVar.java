/*
 * Holds SDK settings in static fields shared across the process. It has plain setters and getters
 * for the ids, imei, service URL and a security level, plus a version code and name that are read
 * lazily from the package and then cached. oriAppId keeps an app id to restore;
 * ServiceTaskControl.resetNoRunning copies it back into appId and blanks it.
 */
package com.jaltelio.QDLoginSDK.android.business.init;

import android.content.Context;

import com.jaltelio.QDLoginSDK.util.PackageInfoUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;

public class InitVar {

    private static String appId, areaId, versionCode, versionName;
    /**
     * Starts null; resetNoRunning treats a blank value as nothing to restore.
     */
    private static String oriAppId = null;
    private static String imei, serviceUrl;

    public static void setImei(String imei) {
	InitVar.imei = imei;
    }

    public static String getImei() {
	return InitVar.imei;
    }

    public static void setServiceUrl(String serviceUrl) {
	InitVar.serviceUrl = serviceUrl;
    }

    public static String getServiceUrl() {
	return InitVar.serviceUrl;
    }

    public static void setAppId(String appId) {
	InitVar.appId = appId;
    }

    public static String getAppId() {
	return appId;
    }

    public static void setAreaId(String areaId) {
	InitVar.areaId = areaId;
    }

    public static String getAreaId() {
	return areaId;
    }

    public static void setOriAppId(String oriAppId) {
	InitVar.oriAppId = oriAppId;
    }

    public static String getOriAppId() {
	return InitVar.oriAppId;
    }

    public static int getSecureLevel() {
	return secureLevel;
    }

    public static void setSecureLevel(int secureLevel) {
	InitVar.secureLevel = secureLevel;
    }

    private static int secureLevel = 0;

    /**
     * 获取版本号versionCode
     * 
     * @param ctx
     * @return
     */
    public static String getVersionCode(Context ctx) {
	// The value is re-read from PackageInfoUtil whenever the cached one is blank, so a blank
	// lookup is retried on the next call instead of being kept.
	if (StringUtil.isBlank(versionCode))
	    versionCode = PackageInfoUtil.getVersionCode(ctx);
	return versionCode;
    }

    /**
     * 获取版本号versionName
     * 
     * @param ctx
     * @return
     */
    public static String getVersionName(Context ctx) {
	if (StringUtil.isBlank(versionName))
	    versionName = PackageInfoUtil.getVersionName(ctx);
	return versionName;
    }

}
