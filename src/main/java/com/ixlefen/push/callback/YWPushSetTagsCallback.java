package com.ixlefen.push.callback;

/** Result of setting the push tags of this device. */
public interface YWPushSetTagsCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
