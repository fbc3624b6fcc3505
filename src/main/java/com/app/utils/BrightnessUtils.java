package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 编辑页的屏幕亮度：0~255 为设定亮度，-1 表示跟随系统。
 */
public class BrightnessUtils {

    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f;
        activity.getWindow().setAttributes(params);
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        setBrightness(activity, brightness);
    }

    /** 当前窗口亮度（0~255），跟随系统时为 -1。 */
    public static int getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        return value < 0 ? -1 : Math.round(value * 255);
    }

    public static int getScreenBrightness(Activity activity) {
        return getBrightness(activity);
    }

    public static String getDeviceId(Context context) {
        return AppInfoUtils.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getChannel() {
        return AppInfoUtils.getChannel();
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
