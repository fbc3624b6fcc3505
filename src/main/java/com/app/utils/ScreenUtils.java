/*
 * Screen and status bar helpers, most of them forwarding to WindowUtils, AppInfoUtils or
 * DensityUtils. Sizes come from WindowUtils.getScreenSize as a {width, height} pair in pixels,
 * which the width and height getters index. All the dark-icon methods go through
 * setStatusBarIcons, which toggles one system UI flag and leaves the others. The boolean variants
 * report only whether an activity was given. The translucent status bar methods are all aliases of
 * WindowUtils.setStatusBarTranslucent.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸与状态栏：透明状态栏、状态栏图标深浅（true 为深色图标，用于浅色背景）。
 */
public class ScreenUtils {

    /** [宽, 高]，单位像素。 */
    public static int[] getScreenSize(Context context) {
        return WindowUtils.getScreenSize(context);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /** The height that the activity's window can show content in, without the system bars. */
    public static int getUsableHeight(Activity activity) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame is empty before the window is laid out, so a zero height falls back to
        // the full screen height, which includes the bars.
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return WindowUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return AppInfoUtils.getNavigationBarHeight(context);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** 视图的高度；measure 为 true 时先按内容测量。 */
    public static int getViewHeight(View view, boolean measure) {
        if (measure) {
            // UNSPECIFIED on both axes lets the view take its natural size. Content that would
            // wrap at its real width, such as long text, can therefore measure shorter than it
            // shows on screen.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            return view.getMeasuredHeight();
        }
        // Before the first layout pass, getHeight is still 0.
        return view.getHeight();
    }

    public static boolean setStatusBarDarkFont(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
        // Returns true whenever an activity was given, whether or not the system honours the flag.
        return activity != null;
    }

    private static void setStatusBarIcons(Activity activity, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first keeps fullscreen or layout flags set elsewhere intact.
        int flags = decor.getSystemUiVisibility();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons on a light bar; clearing it returns
        // to light icons.
        decor.setSystemUiVisibility(darkIcons
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static boolean setStatusBarDarkIcon(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
        return activity != null;
    }

    public static void applyDarkStatusBarCompat(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
    }

    public static void applyDarkStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
    }

    /** True when the icons could be set (there is a page to set them on). */
    public static boolean setStatusBarDarkModeFlag(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
        return activity != null;
    }

    /** True when the icons could be set (there is a page to set them on). */
    public static boolean setStatusBarDarkIconFlag(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
        return activity != null;
    }

    public static void setDarkStatusBarOne(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
    }

    public static void setDarkStatusBarTwo(Activity activity, boolean darkIcons) {
        setStatusBarIcons(activity, darkIcons);
    }

    public static void setTransparentStatusBar(Activity activity) {
        WindowUtils.setStatusBarTranslucent(activity);
    }

    public static void initStatusBar(Activity activity) {
        WindowUtils.setStatusBarTranslucent(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        WindowUtils.setStatusBarTranslucent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        WindowUtils.setStatusBarTranslucent(activity);
    }

    public static void setImmersiveStatusBar(Activity activity) {
        WindowUtils.setStatusBarTranslucent(activity);
    }

    public static void setViewAlpha(int alpha, View view) {
        WindowUtils.setBackgroundAlpha(alpha, view);
    }

    public static void setFakeStatusBarAlpha(int alpha, View view) {
        WindowUtils.setBackgroundAlpha(alpha, view);
    }
}
