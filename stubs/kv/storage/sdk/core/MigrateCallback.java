package kv.storage.sdk.core;

/** Stand-in for the key-value storage SDK's migration callback (not served by any registry). */
public interface MigrateCallback {
    void onStart(String name);

    void onSuccess(String name);

    void onFailed(String name);
}
