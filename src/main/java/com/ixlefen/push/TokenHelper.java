package com.ixlefen.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.util.PreferenceHelper;

/**
 * Keeps the JPush token and the maker's (factory) token, and hands a pulled factory token to the
 * callback that YWPushSDK.setPushCallback sets.
 */
public class TokenHelper {
    private static String sFactoryToken;
    private static GetTokenCallBack sCallBack;

    public static void setCallBack(GetTokenCallBack callBack) {
        sCallBack = callBack;
    }

    public static String getFactoryToken() {
        return sFactoryToken;
    }

    public static void setFactoryToken(String token) {
        sFactoryToken = token;
    }

    /** The JPush registration id, kept as "jiguang_token" once JPush has one. */
    public static String getJgToken() {
        Context context = YWPushSDK.getContext();
        if (context == null) {
            return "";
        }
        String token = JPushInterface.getRegistrationID(context);
        if (!TextUtils.isEmpty(token)) {
            PreferenceHelper.put(context, "jiguang_token", token);
        }
        return token;
    }

    /** vivo's channel is on for this device: its token is pulled at once. */
    public static void onVivoState() {
        pullFactoryToken(YWPushSDK.getContext());
    }

    /** Hands the factory token last stored on this device to the callback. */
    public static void pullFactoryToken(Context context) {
        if (context == null || sCallBack == null) {
            return;
        }
        String token = PreferenceHelper.getString(context, "factory_token", "");
        if (!TextUtils.isEmpty(token)) {
            sCallBack.onResult(token);
        }
    }

    public interface GetTokenCallBack {
        void onResult(String token);
    }
}
