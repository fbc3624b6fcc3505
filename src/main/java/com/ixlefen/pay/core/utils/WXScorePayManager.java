/*
 * Coordinates a WeChat payment flow. bind supplies a Context, accept takes an HTTP response with a
 * callback and a key-value map, and onResp receives the WeChat SDK's BaseResp. One shared instance
 * is reached through getInstance and a holder class that is initialised lazily.
 */
package com.ixlefen.pay.core.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.ixlefen.pay.core.PaySimpleCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class WXScorePayManager
{
    private PaySimpleCallback callBack;
    /**
     * Held weakly so the manager does not keep the Context alive; get may return null once the
     * Context is collected.
     */
    private WeakReference<Context> context;
    private String orderId;
    private String wxAppId;

    static
    {
        vmppro.init(272);
        vmppro.init(271);
        vmppro.init(270);
        vmppro.init(269);
        vmppro.init(268);
        vmppro.init(267);
    }

    public static native WXScorePayManager getInstance();

    private native void wxContract(@NonNull JSONObject contract);

    public native void accept(@Nullable HttpResp pResp, PaySimpleCallback pCallback, Map<String, String> pKv);

    public native void bind(Context pContext);

    public native String getOrderId();

    public native void onResp(BaseResp baseResp);

    private static class SingletonHolder
    {
        private static final WXScorePayManager INSTANCE;

        static
        {
            vmppro.init(827);
            // The JVM builds INSTANCE when SingletonHolder is first initialised, exactly once and
            // thread-safely.
            INSTANCE = new WXScorePayManager();
        }

        static native WXScorePayManager _access$000();
    }
}
