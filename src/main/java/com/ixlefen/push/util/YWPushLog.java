package com.ixlefen.push.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixlefen.push.YWPushSDK;

/** The push SDK's log: it writes, and shows its toasts, only in debug mode (YWPushSDK.setDebugMode). */
public class YWPushLog {
    private static final String TAG = "YWPush";

    public static void d(String msg) {
        if (YWPushSDK.isLogDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (YWPushSDK.isLogDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (YWPushSDK.isLogDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void printStackTrace(Throwable throwable) {
        if (YWPushSDK.isLogDebug()) {
            Log.e(TAG, "", throwable);
        }
    }

    /** Toasts are posted to the main thread, since the SDK calls this from its worker threads. */
    public static void showToast(final Context context, final String msg) {
        if (!YWPushSDK.isLogDebug() || context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
