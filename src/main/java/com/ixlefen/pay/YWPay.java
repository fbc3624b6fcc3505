/*
 * Static entry point to the payment flow: init records the theme and hands the configuration to
 * YWPayCore, and start opens YWPayDetailActivity for a user id and merchant key. The channel
 * stored under LAST_CHANNEL_ID in the SharedPreferences file named by SP_FILE_NAME is read and
 * passed on as channelId, with -1 when none is stored. YWPayTheme is shared mutable state that
 * YWPayBaseActivity reads in onCreate, so init must run before any payment screen opens.
 */
package com.ixlefen.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.utils.AppContext;

import java.util.Map;

public class YWPay {
    /**
     * Bit 8 (value 256) marks a night variant, and adding it to a base theme keeps that theme in
     * the low bits: YWPAY_THEME_HONGXIU_NIGHT is 256 + 4 = 260.
     */
    public static final int NIGHT_MODE_MASK = 1 << 8;

    public static final int YWPAY_THEME_QIDIAN = 0;
    public static final int YWPAY_THEME_XIAOYUE = 1;
    public static final int YWPAY_THEME_ZUOJIA = 2;
    public static final int YWPAY_THEME_YANBA = 3;
    public static final int YWPAY_THEME_HONGXIU = 4;
    public static final int YWPAY_THEME_HONGXIU_NIGHT = NIGHT_MODE_MASK + YWPAY_THEME_HONGXIU;

    /**
     * Global and writable. init sets it, and YWPayBaseActivity.onCreate switches on it, sending
     * unknown values to the default style.
     */
    public static int YWPayTheme = YWPAY_THEME_QIDIAN;

    static final String SP_FILE_NAME = "last_pay_channel";
    static final String LAST_CHANNEL_ID = "ChannelID";

    /**
     * Throwing here means the class is used only through its static members.
     */
    private YWPay(){
        throw new RuntimeException("Not Supported");
    }

    public static void init(Application app, int appID, int osenv, String secretID, @Nullable String appKey, int theme){
        init(app, appID, osenv, secretID, appKey, theme, null);
    }

    public static void init(Application app, int appID, int osenv, String secretID, @Nullable String appKey, int theme, @Nullable Map<String, String> configMap){
        if (app == null){
            throw new RuntimeException("app is null");
        }
        YWPayTheme = theme;
        YWPayCore.init(app, appID, osenv, secretID, appKey, configMap == null ? null : configMap);
    }

    /**
     * Returns -1 when no channel id has been stored in the preferences file.
     */
    public static int getLastChannelId(){
        Context context = AppContext.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(LAST_CHANNEL_ID, -1);
    }

    /**
     * 启动支付，弹出支付首页
     * @param ywGuid 唯一标记支付调用方的用户是谁,此标识符需要保证唯一，最好不要随意设定
     * @param ywKey 商家识别标识
     */
    public static void start(String ywGuid, String ywKey){
        Context context = AppContext.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        int lastChannelId = sharedPreferences.getInt(LAST_CHANNEL_ID, -1);

        Intent intent = new Intent(AppContext.getInstance(), YWPayDetailActivity.class);
        // Passing -1 lets YWPayDetailActivity choose the default channel itself in bindData.
        intent.putExtra("channelId", lastChannelId);
        intent.putExtra("ywKey", ywKey);
        intent.putExtra("ywGuid", ywGuid);
        // The launch goes through the context from AppContext rather than an Activity. Starting an
        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(intent);
    }
}
