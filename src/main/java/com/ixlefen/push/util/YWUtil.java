package com.ixlefen.push.util;

import java.io.Closeable;

public class YWUtil {
    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }
}
