package com.app.view.CustomToast.utils;

import android.graphics.Color;

/**
 * Parses colours written as hex digits without the leading '#', e.g. "9E9E9E".
 */
public class ColorParser {
    public static int parseColor(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }
}
