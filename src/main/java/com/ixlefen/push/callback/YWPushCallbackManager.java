/*
 * Keeps one process-wide instance that stores, per push operation, the single callback most
 * recently set for it, so setting a callback replaces the previous one and setting null clears it.
 * Of the stored callbacks, only the push callback has a getter here.
 */
package com.ixlefen.push.callback;

/** Holds the one callback the app gave for each push operation, for the SDK to answer through. */
public class YWPushCallbackManager {
    /**
     * volatile, so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile YWPushCallbackManager sInstance;

    private YWPushCallback pushCallback;
    private YWPushRegisterCallback registerCallback;
    private YWPushBindAliasCallback bindAliasCallback;
    private YWPushUnBindAliasCallback unBindAliasCallback;
    private YWPushSetTagsCallback setTagsCallback;
    private YWPushDeleteTagsCallback deleteTagsCallback;

    public static YWPushCallbackManager getInstance() {
        // Double-checked: the outer check skips the lock once the instance exists, and the inner
        // one stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (YWPushCallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new YWPushCallbackManager();
                }
            }
        }
        return sInstance;
    }

    public YWPushCallback getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(YWPushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void setRegisterCallback(YWPushRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    public void setBindAliasCallback(YWPushBindAliasCallback bindAliasCallback) {
        this.bindAliasCallback = bindAliasCallback;
    }

    public void setUnBindAliasCallback(YWPushUnBindAliasCallback unBindAliasCallback) {
        this.unBindAliasCallback = unBindAliasCallback;
    }

    public void setSetTagsCallback(YWPushSetTagsCallback setTagsCallback) {
        this.setTagsCallback = setTagsCallback;
    }

    public void setDeleteTagsCallback(YWPushDeleteTagsCallback deleteTagsCallback) {
        this.deleteTagsCallback = deleteTagsCallback;
    }
}
