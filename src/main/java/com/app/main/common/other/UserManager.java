/*
 * Gives a fixed log directory under the external storage root and a fixed file-name prefix;
 * neither needs any setup.
 */
package com.app.main.common.other;

import android.os.Environment;

/**
 * Where the app keeps its log files.
 */
public class UserManager {
    private static final String LOG_FILE_PREFIX = "authorapp";

    public static String getLogDirPath() {
        return Environment.getExternalStorageDirectory().toString() + "/authorapp/log";
    }

    public static String getLogFilePrefix() {
        return LOG_FILE_PREFIX;
    }
}
