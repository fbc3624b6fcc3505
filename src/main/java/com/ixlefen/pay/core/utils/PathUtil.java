/*
 * Resolves the module's working directories and creates them when missing. The root is "ywpay/"
 * under mounted, writable external storage when that is available, otherwise under the app's
 * internal files directory. The cache path is a "cache" subdirectory of that root.
 */
package com.ixlefen.pay.core.utils;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PathUtil {
    public static String getRootPath(){
        Application application = AppContext.getInstance();
        File filesDir = AppContext.getInstance().getFilesDir();
        // If getFilesDir returns null, the internal path is built from the package name instead.
        String path = (filesDir == null ? ("/data/data/" + application.getPackageName() + "/files")
                : filesDir.getAbsolutePath())
                + "/ywpay/";
        try {
            String status = Environment.getExternalStorageState();
            if (!TextUtils.isEmpty(status) && "mounted".equals(status)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                if (sdCardDir != null && sdCardDir.exists() && sdCardDir.canWrite()) {
                    path = sdCardDir.getAbsolutePath() + "/ywpay/";
                }
            }
        } catch (Exception e) {
            // Any failure while probing external storage is logged and the internal path is kept.
            LogUtil.exception(e);
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }

    private static String getSubPath(String subPathName) {
        String path = getRootPath();
        // The root already ends in "/", so this forms ".../ywpay//cache"; java.io.File collapses
        // the doubled slash, so the returned value is ".../ywpay/cache/".
        path += "/" + subPathName;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        String absolutePath = f.getAbsolutePath();
        return absolutePath + "/";
    }

    public static String getCachePath() {
        return getSubPath("cache");
    }

    public static String getImagePathName() {
        return "image";
    }
}
