package com.ixlefen.push.callback;

/** Result of deleting push tags of this device. */
public interface YWPushDeleteTagsCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
