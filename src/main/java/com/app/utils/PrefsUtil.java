/*
 * Reads a string from any named preferences file through PreferenceUtils, with an empty string as
 * the default; the Context is not read.
 */
package com.app.utils;

import android.content.Context;

import com.app.utils.prefs.PreferenceUtils;

/**
 * 读偏好文件 file 里的字符串项 key，没有时为空串。
 */
public class PrefsUtil {

    public static String getString(Context context, String file, String key) {
        return (String) PreferenceUtils.getPreference(file, key, "");
    }
}
