package com.app.utils;

/**
 * 日志工具，各方法当前为空实现
 */
public class Logger {

    /**
     * Every method here is empty, so log calls produce no output.
     */
    public static void logWithTag(TAG tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public enum TAG {
        LOG, NET
    }

}
