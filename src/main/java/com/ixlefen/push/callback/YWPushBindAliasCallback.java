package com.ixlefen.push.callback;

/** Result of tying this device to an account alias. */
public interface YWPushBindAliasCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
