/*
 * Reads, writes and removes a single value by key in a named preferences file, using the
 * BasePreferences helpers. The typed SharedPreferences call is picked from the simple class name
 * of the value at runtime. getPreference chooses the getter from the default's type and returns
 * the value boxed. putPreference chooses the putter from the value's type and hands the editor to
 * save. Only String, Integer, Long, Float and Boolean are handled.
 */
package com.app.utils.prefs;

import video.upload.base.prefs.BasePreferences;

public class PreferenceUtils extends BasePreferences{
    /**
     * Names of the preference files this class is meant to address.
     */
    public static final String[] sharedPreferenceNames = new String[]{"PERSISTENT_DATA",
            "PERSISTENT_DATA_INFO", "test", "config"};

    /**
     * A null default returns "" without reading anything, and a default of any other type, such as
     * a Double, comes back unchanged. Example: a default of 5 (Integer) calls getInt and returns
     * the stored int, or 5 when the key is absent.
     */
    public static Object getPreference(String sharedPreferenceName, String key, Object have_not_save_val) {
        if (have_not_save_val == null) {
            return "";
        }
        switch (have_not_save_val.getClass().getSimpleName()) {
            case "String":
                return getPreferences(sharedPreferenceName).getString(key, (String) have_not_save_val);
            case "Integer":
                return getPreferences(sharedPreferenceName).getInt(key, (int) have_not_save_val);
            case "Long":
                return getPreferences(sharedPreferenceName).getLong(key, (long) have_not_save_val);
            case "Float":
                return getPreferences(sharedPreferenceName).getFloat(key, (float) have_not_save_val);
            case "Boolean":
                return getPreferences(sharedPreferenceName).getBoolean(key, (boolean) have_not_save_val);
            default:
                return have_not_save_val;
        }
    }

    public static void removePreference(String sharedPreferenceName, String key) {
        save(getEditor(sharedPreferenceName).remove(key));
    }

    /**
     * Null values and unsupported types are ignored silently, and nothing is written.
     */
    public static void putPreference(String sharedPreferenceName, String key, Object object) {
        if (object == null) {
            return;
        }
        switch (object.getClass().getSimpleName()) {
            case "String":
                save(getEditor(sharedPreferenceName).putString(key, (String) object));
                break;
            case "Integer":
                save(getEditor(sharedPreferenceName).putInt(key, (int) object));
                break;
            case "Long":
                save(getEditor(sharedPreferenceName).putLong(key, (long) object));
                break;
            case "Float":
                save(getEditor(sharedPreferenceName).putFloat(key, (float) object));
                break;
            case "Boolean":
                save(getEditor(sharedPreferenceName).putBoolean(key, (boolean) object));
                break;
        }
    }
}
