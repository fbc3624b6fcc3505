/*
 * Stand-in for the Weibo SDK's API handle, which no registry serves. No Weibo app is on this
 * machine: registration reports failure and there is no share result to hand back.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public class IWBAPI {

    public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
        listener.onInitFailure(new Exception("Weibo app not installed"));
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
    }

    public boolean isWBAppInstalled() {
        return false;
    }

    public boolean isWBAppSupportMultipleImage() {
        return false;
    }

    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
    }
}
