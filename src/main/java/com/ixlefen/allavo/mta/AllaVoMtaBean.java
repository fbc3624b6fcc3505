/*
 * Describes one analytics record, with device, app, SDK and network details plus event, status,
 * duration and error, and gathers the static helpers that report it. One shared instance sits in
 * mtaBean, and clientIP and networkType are static values shared by all records.
 * AllaVoMtaBeanConnectedTask and AllaVoMtaBeanDisconnectedTask each write clientIP. Every helper
 * (build, save, saveNew, reportDuration, initParameters, and the screen and network queries) is
 * native, as is toString.
 */
package com.ixlefen.allavo.mta;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.pay.core.utils.NetworkUtils;

import shellsuperv.vmppro;

public class AllaVoMtaBean {
    static {
        vmppro.init(191);
        vmppro.init(190);
        vmppro.init(189);
        vmppro.init(188);
        vmppro.init(187);
        vmppro.init(186);
        vmppro.init(185);
        vmppro.init(184);
        vmppro.init(183);
        vmppro.init(182);
        vmppro.init(181);
        vmppro.init(180);
        vmppro.init(179);
    }

    //1开始 2成功 3失败  4取消
    public static final String STATUS_START = "1";
    public static final String STATUS_SUCCESS = "2";
    public static final String STATUS_ERROR = "3";
    public static final String STATUS_CANCEL = "4";

    public String platform ;

    public String imei;
    public String qimei;
    public String os_version;

    public String sdkversion ;

    public String appid;

    public String version;

    public String event;

    public String shw;

    public long duration;
    public String status;

    public String areaid ;

    public String uiname ;

    public String load_source ;
    public String dis;

    public String ywguid ;
    public long error;

    public String client_ip ;

    //手机品牌型号
    public String brand;
    public String model;

    //app版本名
    public String app_version;

    public String pagename;

    public String network_type;

    /**
     * Static and written by the two network tasks in this package, so every record sees the latest
     * value.
     */
    public static String clientIP;
    public static NetworkUtils.NetworkType networkType;

    /**
     * Created during class initialization after the static block, so the vmppro.init calls have
     * already run.
     */
    public static final AllaVoMtaBean mtaBean = new AllaVoMtaBean();


    public AllaVoMtaBean() {
    }


    public static native NetworkUtils.NetworkType _access$002(NetworkUtils.NetworkType networkType);

    public static native String _access$102(String clientIP);


    /**
     * 上报事件耗时
     */
    public static native void reportDuration(String event, long duration);

    public static native void save(String error, String event, String dis);


    public static native void saveNew(String error, long duration, String status);


    /**
     * 创建YWLoginMtaBean实例
     */
    public static native AllaVoMtaBean build();


    @Override
    public native String toString();

    public static native void initParameters(Context context, ContentValues data);


    public static native int getScreenWidth();



    public static native int getScreenHeight();


    public static native String getNetworkType();

    public static native boolean isSpace(String s);

    @NonNull
    public static native String getAppVersionName(Context context);




    /**
     * An anonymous listener held in a static field; both of its callbacks are native.
     */
    public static NetworkUtils.OnNetworkStatusChangedListener networkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        static {
            vmppro.init(163);
            vmppro.init(162);
        }

        @Override
        public native void onDisconnected();

        @Override
        public native void onConnected(NetworkUtils.NetworkType networkType);
    };

}
