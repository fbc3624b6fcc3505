/*
 * Reads and writes strings in the private preferences file yw_push_sdk. put uses apply(), which
 * writes to disk in the background but makes the value visible to getString at once.
 */
package com.ixlefen.push.util;

import android.content.Context;

/** The push SDK's own stored values (the tokens it got). */
public class PreferenceHelper {
    private static final String NAME = "yw_push_sdk";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
