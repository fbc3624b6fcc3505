/*
 * Converts dp to pixels and pixel font sizes to sp by forwarding every call to DensityUtils, so
 * the Context given picks whose display metrics are used; the dip2px, dp2px and dpToPx pairs are
 * interchangeable.
 */
package com.app.utils;

import android.content.Context;

/**
 * dp 与像素的换算，见 {@link DensityUtils}。
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Int overloads reach DensityUtils' int version, which widens to float, so 3 and 3f give the
     * same pixels.
     */
    public static int dip2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** 字号的像素值换成 sp。 */
    public static int getFontSize(Context context, float px) {
        return DensityUtils.px2sp(context, px);
    }
}
