package video.upload.base.prefs;

import android.content.SharedPreferences;

import kv.storage.sdk.core.KVStorage;

/**
 * Named preference stores. They live in KVStorage, into which App moves the old
 * SharedPreferences files once at start.
 */
public class BasePreferences {

    protected static SharedPreferences getPreferences(String name) {
        return KVStorage.getSharedPreferences(name);
    }

    protected static SharedPreferences.Editor getEditor(String name) {
        return getPreferences(name).edit();
    }

    protected static void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
