/*
 * Collects device details for report logs from Build, the system display metrics, AppInfoUtils and
 * the network interfaces. Each method is static and reads its value fresh on every call, with no
 * caching.
 */
package com.app.report;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.app.utils.AppInfoUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 上报日志带的设备信息：品牌、机型、系统版本、分辨率、渠道与本机 IP。
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 宽x高，单位像素。 */
    public static String getResolution() {
        // Resources.getSystem gives metrics without an app context; e.g. 1080 by 2340 pixels
        // yields "1080x2340".
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Same value as getResolution under another name.
     */
    public static String formatReportResolution() {
        return getResolution();
    }

    public static String getChannel() {
        return AppInfoUtils.getChannel();
    }

    /** 本机第一个非回环的 IPv4 地址，没有时为空串。 */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them. With several
            // networks up, the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // 取不到时为空串
        }
        return "";
    }

    /**
     * Same value as getIpAddress under another name.
     */
    public static String getIp() {
        return getIpAddress();
    }
}
