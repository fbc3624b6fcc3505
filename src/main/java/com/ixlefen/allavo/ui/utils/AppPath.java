/*
 * Declares path lookups as static native methods whose bodies are supplied outside Java: init
 * receives a root path string and each getter returns a String.
 */
package com.ixlefen.allavo.ui.utils;

import shellsuperv.vmppro;

public class AppPath {
    static {
        // Runs once on class initialization, before any native method of this class can be called.
        vmppro.init(1224);
        vmppro.init(1223);
        vmppro.init(1222);
        vmppro.init(1221);
        vmppro.init(1220);
        vmppro.init(1219);
        vmppro.init(1218);
        vmppro.init(1217);
    }

    private static String RootPath;

    public static native void init(String rootPath);

    public static native String getRootPath();

    public static native String getCachePath();

    public static native String getSubPath(String subPath);

    public static native String getFontsPath();

    public static native String getImagePath();

    public static native String getLogPath();

    public static native String getDownloadPath();
}
