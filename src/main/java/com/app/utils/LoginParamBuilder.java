/*
 * Builds a query-style login string from the avatar URL, nickname and openid, and adds the
 * device's network type, OS release, app version and device id. It ends with a customInfo line
 * that summarises the device in readable form. If any step throws, the finally block still returns
 * the text appended up to that point.
 */
package com.app.utils;

import android.os.Build;

import com.app.application.App;

import java.net.URLEncoder;

public class LoginParamBuilder {
    static {
        "0123456789abcdef".toCharArray();
    }

    public static String buildLoginParams(String headImageUrl,String nickName,String openId) {
        String loginParams = "";

        StringBuilder buffer = new StringBuilder();
        try {
            buffer.append("nickname=");
            // Only nickName and headImageUrl pass through URLEncoder with UTF-8. Every other value
            // is appended exactly as its getter returns it.
            buffer.append(URLEncoder.encode(nickName, "UTF-8"));
            buffer.append("&");
            buffer.append("avatar=");
            buffer.append(URLEncoder.encode(headImageUrl, "UTF-8"));
            buffer.append("&");
            buffer.append("openid=");
            buffer.append(openId);
            buffer.append("&");
            buffer.append("netType=");
            buffer.append(NetworkUtils2.getNetworkType(App.getAppContext()));
            buffer.append("&");
            buffer.append("os=");
            String os = Build.VERSION.RELEASE;
            buffer.append(os);
            buffer.append("&");
            buffer.append("clientVersion=");
            buffer.append(AppInfoUtils.getVersionName(App.getAppContext()));
            buffer.append("&");
            buffer.append("d2=");
            buffer.append(AppInfoUtils.getDeviceId(App.getAppContext()));
            buffer.append("&");
            buffer.append("customInfo=");
            // customInfo repeats the model, SDK string, OS release, app version and network type
            // in one formatted line. The parts are joined by full-width semicolons and the line
            // ends in a newline.
            buffer.append(String.format("手机型号: %s；SDK版本: %s；系统版本: %s；App版本号: %s；手机网络: %s \n",
                    AppInfoUtils.getDeviceModel(),Build.VERSION.SDK,os,AppInfoUtils.getVersionName(App.getAppContext()),NetworkUtils2.getNetworkType(App.getAppContext())));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure. If an exception cuts the build short, the partial
            // string is returned rather than an empty one.
            loginParams = buffer.toString();
        }

        return loginParams;
    }
}
