/*
 * Decides whether the app is in night mode and, from that, shows either the toolbar shadow or its
 * divider; it also offers a few device checks read from the system Resources. isNightMode trusts
 * the AppCompat default mode when it is forced on or off and only otherwise asks the system
 * configuration. Most public methods are aliases that forward to initToolbarShadow, so each gives
 * the same result.
 */
package com.app.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * 界面模式与标题栏阴影：浅色模式下标题栏显示阴影，深色模式下改为分割线。
 */
public class ViewUtils {

    /** 深色模式：手动选择时看 AppCompat 的模式，跟随系统时看系统的 uiMode。 */
    public static boolean isNightMode() {
        // Any mode other than forced yes or no, such as following the system or the battery saver
        // setting, falls through to the system uiMode check.
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        // Resources.getSystem() gives the system configuration, not an activity's, so a night mode
        // set on a single activity or dialog is not seen here.
        int uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isDarkTheme() {
        return isNightMode();
    }

    /**
     * Either view may be null and is then skipped; when both are given, exactly one of them is
     * visible.
     */
    public static void initToolbarShadow(View shadow, View divider) {
        boolean night = isNightMode();
        if (shadow != null) {
            // GONE, not INVISIBLE, so the hidden view takes no space in the layout.
            shadow.setVisibility(night ? View.GONE : View.VISIBLE);
        }
        if (divider != null) {
            divider.setVisibility(night ? View.VISIBLE : View.GONE);
        }
    }

    public static void setupToolbarShadow(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void setToolbarShadow(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void applyToolbarShadow(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void initShadowAndDivider(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void bindToolbarViews(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void setupToolbarDivider(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void hideToolbarLines(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void bindToolbarShadow(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void applyShadow(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void hideViews(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void setToolbarViews(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void showBarDivider(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void updateBarDivider(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void adjustToolbarShadow(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void setupDivider(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    public static void initToolbarLines(View shadow, View divider) {
        initToolbarShadow(shadow, divider);
    }

    /** 浅色状态栏（深色图标）自 Android 6.0 起可用。 */
    public static boolean isLightStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLowResolutionDevice() {
        // DENSITY_XHIGH is 320 dpi, so any hdpi or lower screen counts as low resolution.
        return Resources.getSystem().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH;
    }

    /** 屏幕高度不足 640dp 时用紧凑布局。 */
    public static boolean isCompactLayout() {
        // Reads the system configuration's height in dp, so it reflects the current orientation: a
        // phone turned landscape usually reports compact.
        return Resources.getSystem().getConfiguration().screenHeightDp < 640;
    }

    public static boolean isTablet() {
        // smallest width does not change with rotation, so a device is a tablet in both
        // orientations or in neither.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
