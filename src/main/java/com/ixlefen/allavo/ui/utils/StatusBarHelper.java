package com.ixlefen.allavo.ui.utils;

import android.os.Build;

/**
 * 状态栏
 */
public class StatusBarHelper {

    /**
     * Whether the system can draw the status bar translucent over the content (Android 4.4 on).
     */
    public static boolean supportTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
