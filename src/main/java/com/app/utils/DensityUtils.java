/*
 * Turns dp and sp into pixels and back, and reports density and screen size, all from one
 * DisplayMetrics lookup. A null Context falls back to the system resources, which is how every
 * Context-free overload works. The many names funnel into dp2px(Context, float) and px2dp(Context,
 * float), which round to the nearest int.
 */
package com.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp、sp 与像素的换算，以及屏幕宽高。不带 Context 的方法用系统的屏幕密度。
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before the int cast to round: 10dp at density 2.75 is 27.5, plus 0.5 gives
        // 28.0, cast to 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dp2px(int dp) {
        return dp2px(null, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(int dp) {
        return dp2px(null, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp(float dp) {
        return dp2px(null, dp);
    }

    public static float dpToPxFloat(float dp) {
        // Unlike the other conversions this keeps the fraction: 10dp at density 2.75 returns 27.5.
        return dp * metrics(null).density;
    }

    public static int dpToPxFloat(Context context, float dp) {
        // Despite the Float in its name, this overload rounds to int through dp2px.
        return dp2px(context, dp);
    }

    public static int dpToPxDouble(Context context, double dp) {
        return dp2px(context, (float) dp);
    }

    public static int px2dp(Context context, float px) {
        // Rounds the same way: 100px at density 3 gives 33.33, plus 0.5 gives 33.83, cast to 33.
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dp(float px) {
        return px2dp(null, px);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    public static int pxToDp(float px) {
        return px2dp(null, px);
    }

    public static int convertSize(Context context, float px) {
        return px2dp(context, px);
    }

    public static int px2sp(Context context, float px) {
        // scaledDensity is density times the user's font scale, so 42px at a scaledDensity of 3.0
        // gives 14sp.
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
