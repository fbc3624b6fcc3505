/*
 * Treats a color as dark when its relative luminance is below 0.25.
 */
package com.app.utils;

import androidx.core.graphics.ColorUtils;

public class ColorBrightnessUtils {
    public static boolean isDarkColor(int color) {
      return ColorUtils.calculateLuminance(color) < 0.25;
    }
}
