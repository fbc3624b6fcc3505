/*
 * Offers another set of dp, px and sp conversions plus density and screen size, each one a single
 * call into DensityUtils, so results and rounding match that class exactly. Overloads without a
 * Context pass through to DensityUtils' system-metrics versions, and the int overloads reach the
 * ones that widen to float.
 */
package com.app.utils;

import android.content.Context;

/**
 * dp 与像素的换算，见 {@link DensityUtils}。
 */
public class DensityUtils2 {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * With no Context, density comes from the system resources, not from a particular screen.
     */
    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(int dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Same conversion as dp2px(Context, float); the name adds no behaviour.
     */
    public static int dpToPxInContext(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPxInContext(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return DensityUtils.px2dp(context, px);
    }

    public static int px2dip(Context context, float px) {
        return DensityUtils.px2dp(context, px);
    }

    /**
     * Divides by scaledDensity, so the result shifts with the user's font size setting.
     */
    public static int px2sp(Context context, float px) {
        return DensityUtils.px2sp(context, px);
    }

    public static float getDensity(Context context) {
        return DensityUtils.getDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }
}
