/*
 * Base for push handlers: the constructor stores the context passed in, which subclasses read as
 * the protected context field, and each subclass supplies handleMessage.
 */
package com.app.commponent.push.base;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.app.application.App;

import org.json.JSONObject;

/**
 * 极光推送消息处理类
 */
public abstract class SpellingPushHandlerBase {
    protected Context context;

    public SpellingPushHandlerBase(Context context, App app){
        this.context = context;
        new NotificationCompat.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public abstract void handleMessage(JSONObject message);

}
