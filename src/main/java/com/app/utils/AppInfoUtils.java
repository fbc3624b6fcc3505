package com.app.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.app.author.login.AutoLoginStatusCallback;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.HostType;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.tencent.beacon.event.open.BeaconReport;

/**
 * 应用与设备信息（版本、渠道、设备标识、机型），以及键盘、亮度、防连点的入口。
 */
public class AppInfoUtils {

    /** 安装包不带渠道信息时使用的渠道名。 */
    private static final String DEFAULT_CHANNEL = "official";

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** Only a debuggable build zips its log files for export when the main page opens. */
    public static boolean isLogExportEnabled(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getChannel() {
        return DEFAULT_CHANNEL;
    }

    /** 设备标识：ANDROID_ID，取不到时为空串。 */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 统计 SDK（Beacon）给本机的新版设备标识 Qimei；SDK 启动前为空串。 */
    public static String getQimei2() {
        BeaconReport.Qimei qimei = BeaconReport.getInstance().getQimei();
        return qimei == null || qimei.getQimeiNew() == null ? "" : qimei.getQimeiNew();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isRapidClick() {
        return KeyboardUtils.isFastClick();
    }

    public static boolean isFastClick() {
        return KeyboardUtils.isFastClick();
    }

    public static void hideSoftKeyboard(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }

    /** 键盘开着就收起，收着就打开。 */
    public static void toggleSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public static void setScreenBrightness(Activity activity, int brightness) {
        BrightnessUtils.setBrightness(activity, brightness);
    }

    /**
     * Starts the account SDK for the login screens: the callback, when one is given, hears
     * success once the SDK is ready, or its error. Where the shell has not bound the SDK's
     * protected bodies (see shellsuperv.vmppro), init fails, and that is the error heard.
     */
    public static void initAllaVoWithCallback(Context context, AutoLoginStatusCallback callback) {
        try {
            AllaVo.init(context.getApplicationContext(), new ContentValues(), HostType.PTLOGIN, new DefaultYWCallback() {
                @Override
                public void onInitSDK() {
                    if (callback != null) callback.success();
                }

                @Override
                public void onError(int ret, String msg) {
                    if (callback != null) callback.onError(ret, msg);
                }
            });
        } catch (UnsatisfiedLinkError e) {
            if (callback != null) callback.onError(-1, e.getMessage());
        }
    }
}
