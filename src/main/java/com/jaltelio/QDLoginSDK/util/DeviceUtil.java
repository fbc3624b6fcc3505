package com.jaltelio.QDLoginSDK.util;

import android.os.Environment;

/**
 * Device checks of the login SDK.
 */
public class DeviceUtil {

    /** Whether the shared storage is mounted for reading and writing. */
    public static boolean isSdCardRW() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
