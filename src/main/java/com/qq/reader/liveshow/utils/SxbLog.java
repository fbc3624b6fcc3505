/*
 * Wraps logcat with a switch and a minimum level held in static fields, which setShowLog and
 * setLogLevel change. Each of v, d, i and e passes its level to print.
 */
package com.qq.reader.liveshow.utils;

import android.util.Log;

/**
 * The live module's log: writes to logcat at or above the set level, and only while showLog is on.
 */
public class SxbLog {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static int sLevel = VERBOSE;
    private static boolean sShowLog = true;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void v(String tag, String msg) {
        print(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(ERROR, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        // A message is written only when both tests pass; with the level at WARN, an i call is
        // dropped and an e call is written.
        if (sShowLog && level >= sLevel) {
            // String.valueOf turns a null message into the text "null".
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
