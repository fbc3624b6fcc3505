/*
 * Static native helpers that turn strings into Android drawables and color ints; getSelector takes
 * a state string and a radius string and returns a StateListDrawable, backed by private native
 * helpers for single-color GradientDrawables and whitespace checks.
 */
package com.ixlefen.allavo.ui.utils;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

import shellsuperv.vmppro;

public class CommonUtil {
    static {
        vmppro.init(1031);
        vmppro.init(1030);
        vmppro.init(1029);
        vmppro.init(1028);
    }

    public static native StateListDrawable getSelector(String stateSelectorStr, String radisStr);

    private static native GradientDrawable getSelectorDrawable(int color);

    private static native boolean isSpace(String s);

    @ColorInt
    public static native int parseColorNoException(String color, @ColorInt int defaultColor);
}
