package com.ixlefen.push.callback;

/** Result of registering the device for push: the registration id, or an error code and message. */
public interface YWPushRegisterCallback {
    void onSuccess(String regId);

    void onFailure(int code, String msg);
}
