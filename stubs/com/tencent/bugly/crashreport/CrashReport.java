package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Bugly crash-report SDK (not served by any registry). Nothing is uploaded:
 * caught exceptions go to the log with the user id set by the app; the settings are accepted and not used.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String userId = "";

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "user " + userId, throwable);
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static void setAppChannel(Context context, String channel) {
    }

    public static void setDeviceId(Context context, String deviceId) {
    }

    public static void setDeviceModel(Context context, String deviceModel) {
    }

    public interface CrashHandleCallback {
        Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);

        byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack);
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
        }

        public void setAppChannel(String channel) {
        }

        public void setAppVersion(String version) {
        }

        public void setAppReportDelay(long delayMillis) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }
    }
}
