/*
 * Thin wrappers over android.util.Log. info, log and logWithTag write at info level, debug and d
 * at debug, warn and w at warning, and error and e at error. An instance writes info messages
 * under the tag it was built with.
 */
package com.app.utils;

import android.util.Log;

/**
 * 日志工具，写到 Logcat
 */
public class Logger {

    private final String tag;

    /** A logger that writes under one tag, for classes that keep their own. */
    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(TAG tag, String msg) {
        // The tag is the enum constant's name, LOG or NET.
        Log.i(tag.name(), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        // The Throwable overloads pass msg unchanged, and Log appends the throwable's stack trace
        // to the entry.
        Log.e(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public enum TAG {
        LOG, NET
    }

}
