/*
 * Reads and writes preference values under string keys, all kept in the one store that FILE names,
 * through PreferenceUtils; get and put take any value type, and getString and putString are the
 * string forms.
 */
package com.app.utils;

import android.content.Context;

import com.app.utils.prefs.PreferenceUtils;

/**
 * 按 Context 取存的偏好项，存在 {@link PreferenceUtils} 的 "PERSISTENT_DATA" 里。
 */
public class SpUtils {

    private static final String FILE = "PERSISTENT_DATA";

    public static Object get(Context context, String key, Object defaultValue) {
        return PreferenceUtils.getPreference(FILE, key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        PreferenceUtils.putPreference(FILE, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // The cast throws ClassCastException when the key holds a value that is not a String.
        return (String) PreferenceUtils.getPreference(FILE, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putPreference(FILE, key, value);
    }
}
