/*
 * Stand-in for the logger of ZlwAudioRecorder (com.zlw.main.recorderlib), which no registry
 * serves: writes to the Android log.
 */
package com.zlw.main.recorderlib.utils;

import android.util.Log;

public class Logger {

    public static void error(Throwable e, String tag, String message) {
        Log.e(tag, message, e);
    }
}
