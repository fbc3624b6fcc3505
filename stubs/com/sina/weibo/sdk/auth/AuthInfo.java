/*
 * Stand-in for the Weibo SDK's AuthInfo, which no registry serves: it only holds the app key,
 * redirect URL and scope that registration hands on.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
