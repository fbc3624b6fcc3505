package com.ixlefen.push.util;

import android.content.Context;
import android.os.Build;

import com.ixlefen.push.message.YWPushServerType;

/** Which maker's push channel this device can use: Huawei's or vivo's. */
public class DeviceBrandUtil {
    public static boolean isPushMatchHuaWei(Context context) {
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isPushMatchVivo(Context context) {
        return isBrand("vivo");
    }

    public static boolean isSupportPush(Context context) {
        return isPushMatchHuaWei(context) || isPushMatchVivo(context);
    }

    /** The push channel that a notification's rom_type names. */
    public static String getChannelType(byte romType) {
        return YWPushServerType.getPushSDKType(romType).value();
    }

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
