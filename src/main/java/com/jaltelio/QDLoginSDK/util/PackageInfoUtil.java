/*
 * Reads the host app's own package entry from the PackageManager to report its version code,
 * version name and manifest meta-data values as strings. Each lookup catches NameNotFoundException
 * and returns a default instead of throwing.
 */
package com.jaltelio.QDLoginSDK.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's version and manifest meta-data, as the login SDK reports them.
 */
public class PackageInfoUtil {

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A package that cannot be found gives "0" here, "" for the version name and null from
        // getMetaData.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // A meta-data value of any type, such as an integer, comes back through toString; a
            // missing key or bundle gives null.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
