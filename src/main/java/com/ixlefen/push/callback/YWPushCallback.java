package com.ixlefen.push.callback;

import android.content.Context;

import com.ixlefen.push.message.YWPushMessage;

/**
 * Receives the push messages that reach the device: a notification shown, a notification tapped,
 * and a pass-through (data only) message.
 */
public interface YWPushCallback {
    void onNotificationShowed(Context context, YWPushMessage message);

    void onNotificationClicked(Context context, YWPushMessage message);

    void onPassThrough(Context context, YWPushMessage message);
}
