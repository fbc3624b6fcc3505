/*
 * Window and status bar helpers: measures the status bar, screen and action bar, makes the status
 * bar transparent or changes its alpha, switches dark status bar icons on MIUI and Flyme through
 * reflection, and finds the current process name. The two vendor switches return true only when
 * every reflective lookup and call succeeds, and any exception, such as the class or field not
 * existing on the system, gives false instead. The helpers are independent static methods with no
 * shared state.
 */
package com.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 窗口与状态栏：状态栏高度、屏幕尺寸、透明状态栏，以及 MIUI、Flyme 自己的深色状态栏图标开关
 * （其他系统上这两个开关返回 false，由调用方改用自己的做法）。
 */
public class WindowUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks the system dimen up by name; an id of 0 means it was not found, and the height is
        // then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** [宽, 高]，单位像素。 */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** 屏幕对角线英寸数。 */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are physical pixels per inch on each axis: 1080 by 1920 pixels at 400 dpi
        // gives 2.7 by 4.8 inches, a diagonal of about 5.5.
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static int getActionBarHeight(Context context) {
        // Reads the theme's actionBarSize, 0 when the theme leaves it unset; the TypedArray is
        // read before recycle() is called.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return height;
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only the dark-mode bit changes: passing flag
            // sets it and passing 0 clears it.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            // The fields are private, so they are read through getDeclaredField and setAccessible.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit, keeping every other bit of meizuFlags.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed attributes take effect only once they are given back to the window.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 内容延伸到状态栏下，状态栏透明。 */
    public static void setStatusBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORs into the current flags so ones already set, such as the light status bar, are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** 占位的假状态栏视图的背景透明度（0~255）。 */
    public static void setBackgroundAlpha(int alpha, View view) {
        if (view != null && view.getBackground() != null) {
            // mutate() gives this view its own drawable state, so views sharing the same
            // background resource keep their alpha.
            view.getBackground().mutate().setAlpha(alpha);
        }
    }

    /** 状态栏颜色的透明度（0~255），颜色本身不变。 */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        Window window = activity.getWindow();
        int color = window.getStatusBarColor();
        // Clamps alpha into 0..255 (300 becomes 255, -5 becomes 0) and puts it in the top byte:
        // colour 0xFF336699 with alpha 128 becomes 0x80336699.
        window.setStatusBarColor((color & 0x00FFFFFF) | (Math.max(0, Math.min(alpha, 255)) << 24));
    }

    public static String getCurrentProcessName(Context context) {
        // From Android 9, Application.getProcessName() answers directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On older versions the running processes are searched for this pid; null comes back when
        // the list is empty or none matches.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
