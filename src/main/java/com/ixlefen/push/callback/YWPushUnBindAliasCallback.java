package com.ixlefen.push.callback;

/** Result of removing the alias that ties this device to an account. */
public interface YWPushUnBindAliasCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
