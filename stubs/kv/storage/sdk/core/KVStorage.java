package kv.storage.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Stand-in for the key-value storage SDK (not served by any registry). Each store lives in a
 * SharedPreferences file named "kv_" plus the store's name; migrate() copies the app's old
 * SharedPreferences files, named by setSpNames(), into those stores, once per store.
 */
public class KVStorage {

    private static Context appContext;
    private static String[] spNames = new String[0];

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The store for one name, read and written like SharedPreferences. */
    public static SharedPreferences getSharedPreferences(String name) {
        return appContext.getSharedPreferences("kv_" + name, Context.MODE_PRIVATE);
    }

    public static void setSpNames(String[] names) {
        spNames = names == null ? new String[0] : names.clone();
    }

    /**
     * Copies each named SharedPreferences file into its store. A store that already holds data is
     * left alone and reported through onFailed.
     */
    public static void migrate(Context context, MigrateCallback callback) {
        Context ctx = context.getApplicationContext();
        for (String name : spNames) {
            callback.onStart(name);
            SharedPreferences target = ctx.getSharedPreferences("kv_" + name, Context.MODE_PRIVATE);
            if (!target.getAll().isEmpty()) {
                callback.onFailed(name);
                continue;
            }
            SharedPreferences.Editor editor = target.edit();
            for (Map.Entry<String, ?> entry : ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    editor.putString(entry.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                }
            }
            if (editor.commit()) {
                callback.onSuccess(name);
            } else {
                callback.onFailed(name);
            }
        }
    }
}
