package com.app.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 渠道与设备信息、软键盘，见 {@link AppInfoUtils}、{@link KeyboardUtils}。
 */
public class ChannelUtils {

    public static String getChannel() {
        return AppInfoUtils.getChannel();
    }

    public static String getDeviceId(Context context) {
        return AppInfoUtils.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return AppInfoUtils.getNavigationBarHeight(context);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void showSoftInput(Activity activity) {
        KeyboardUtils.showKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
