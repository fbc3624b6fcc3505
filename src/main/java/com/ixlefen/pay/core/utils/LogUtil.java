/*
 * Logging helpers for debug, error, tagged error and exception output; TAG is the default tag and
 * isShowLog is a flag shared by the whole class.
 */
package com.ixlefen.pay.core.utils;

import shellsuperv.vmppro;

public class LogUtil
{
    private static final String TAG = "YWPayCore";
    private static boolean isShowLog;

    static
    {
        vmppro.init(86);
        vmppro.init(85);
        vmppro.init(84);
        vmppro.init(83);
    }

    public static native void d(String msg);

    public static native void e(String msg);

    public static native void e(String tag, String msg);

    public static native void exception(Throwable pE);
}
