/*
 * Forwards to NetworkUtils under other names: the four availability checks all return
 * NetworkUtils.isNetworkAvailable. getNetworkType returns the same label as NetworkUtils,
 * including "none" when offline.
 */
package com.app.utils;

import android.content.Context;

/**
 * 网络状态，见 {@link NetworkUtils}。
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
