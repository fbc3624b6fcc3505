/*
 * Static entry point of the pay SDK. Every operation is a native static method, and the private
 * constructor throws, so the class is never instantiated. Each call that talks to the service
 * takes a callback object (PayInfoCallBack, PayResultCallBack, ResultCallBack, PaySimpleCallback
 * or PayCallback) through which its result comes back. The static block at the end calls
 * vmppro.init with fixed numbers once, at class initialization, which the JVM completes before any
 * static method here runs.
 */
package com.ixlefen.pay.core;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.pay.core.entity.ActivityConfigItem;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.ContractStatusResultItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.ProductType;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import shellsuperv.vmppro;

/**
 * YWPayCore.init启动支付SDK核心库
 * YWPayCore.getPayInfo获取用户支付信息
 * YWPayCore.startPay弹出支付选择对话框
 * 微信返回支付结果调用 YWPayCore.registerPayReceiver监听广播
 */

public class YWPayCore {

    /**
     * Public intent action string; a broadcast only matches a receiver's filter if both use this
     * exact value.
     */
    public static final String ACTION_YWPAY_RESULT = "com.ixlefen.pay.action.PAY_RESULT";

    //离线环境
    public static final int TYPE_DEBUG = 0;
    //日常环境
    public static final int TYPE_PRE = 1;
    //开发环境
    public static final int TYPE_DEV = 3;
    //线上环境
    public static final int TYPE_ONLINE = 2;

    /**
     * Pairs with registerPayReceiver; takes the same Context and PayResultReceiver kinds, and the
     * Context may be null.
     */
    public static native void unregisterReceiver(@Nullable Context context, PayResultReceiver payResultReceiver);

    public static native void registerPayReceiver(@Nullable Context context, PayResultReceiver payResultReceiver);

    /**
     * Takes the three standard onActivityResult arguments, so a host Activity forwards its result
     * here; returns a boolean.
     */
    public static native boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Quick pay, month contract pay and startPay each take only a Context and a PayParamItem, and
     * both may be null; their outcome is not returned from the call.
     */
    public static native void quickPay(@Nullable Context context, @Nullable PayParamItem payParamItem);

    /**
     * Contract deletion comes in two forms: this one takes a long id and a ResultCallBack<String>,
     * and deleteQuickPayContract takes int channel and contract ids.
     */
    public static native void deleteContractOrder(@Nullable Context context, String productId, String bookId, long id, @NonNull ResultCallBack<String> resultCallBack);

    public static native void startMonthContractPay(@Nullable Context context, @Nullable PayParamItem payParamItem);

    public static native void deleteQuickPayContract(@Nullable Context context, String productId, String bookId, int channelId, int contractId, ResultCallBack<String> resultCallBack);

    public static native void startPay(@Nullable Context context, @Nullable PayParamItem payParamItem);

    /**
     * Private, so only code in this class can call it; builds ContentValues from a PayParamItem.
     */
    private static native ContentValues getPlaceOrderParameters(PayParamItem payParamItem);

    /**
     * First of four getPayInfo overloads. This one takes just bookId and extraInfo; the others add
     * free game flags, or a ChargeType and a ProductType.
     */
    public static native void getPayInfo(@Nullable Context context, String bookId, String extraInfo, @Nullable PayInfoCallBack payInfoCallBack);

    public static native void getPayInfo(@Nullable Context context, String bookId, String extraInfo, boolean hasFreeGameCatalog, boolean fromFreeGameFlow, @Nullable PayInfoCallBack payInfoCallBack);

    public static native void getPayInfo(@Nullable Context context, String bookId, String extraInfo, boolean hasFreeGameCatalog, @Nullable PayInfoCallBack payInfoCallBack);

    public static native void getPayInfo(@Nullable Context context, String bookId, String extraInfo, ChargeType chargeType, ProductType gameType, @Nullable PayInfoCallBack payInfoCallBack);

    /**
     * queryOrder has two overloads; the longer one below also takes hasFreeGameCatalog. Both take
     * the transaction id and an int channel id.
     */
    public static native void queryOrder(@Nullable Context context, String productId, String bookId, String transactionId, int channelId, @NonNull PayResultCallBack payResultCallBack);

    @NonNull
    private static native ContentValues getDefaultParameters(@Nullable String productId, @Nullable String bookId);

    /**
     * Private native method returning a String; no public method exposes it directly.
     */
    private static native String getSignature();

    /**
     * Takes an int url type. The TYPE_ constants above hold 0 to 3 but not in declaration order:
     * TYPE_ONLINE is 2 and TYPE_DEV is 3.
     */
    public static native void setUrlType(int urlType);

    /**
     * Two init overloads; the longer one below adds a deviceInfo map, and appVersion, appId and
     * deviceInfo may all be null.
     */
    public static native void init(Application application, int languageId, int imeiFlag, @Nullable String appVersion, @Nullable String appId);

    public static native void init(Application application, int languageId, int imeiFlag, @Nullable String appVersion, @Nullable String appId, @Nullable Map<String, String> deviceInfo);

    /**
     * Throws so that even reflective construction fails.
     */
    private YWPayCore() {
        throw new RuntimeException("Not Supported");
    }

    /**
     * Returns its result as a JSONObject through PayCallback; both the Context and the callback
     * may be null.
     */
    public static native void getActivityConfig(@Nullable Context context, ActivityConfigItem configParam, @Nullable PayCallback<JSONObject> callback);

    /**
     * The second overload below adds a long id. Both deliver a List of ContractStatusResultItem
     * through a non-null ResultCallBack.
     */
    public static native void queryContractOrder(@Nullable Context context, String productId, String bookId, int channelId, @NonNull ResultCallBack<List<ContractStatusResultItem>> resultCallBack);

    public static native void queryContractOrder(@Nullable Context context, String productId, String bookId, int channelId, long id, @NonNull ResultCallBack<List<ContractStatusResultItem>> resultCallBack);

    public static native void queryQuickPayContract(@Nullable Context context, String productId, String bookId, int channelId, ResultCallBack<String> resultCallBack);

    public static native void queryOrder(@Nullable Context context, String productId, String bookId, String transactionId, int channelId, boolean hasFreeGameCatalog, @NonNull PayResultCallBack payResultCallBack);

    /**
     * frameUrl is an int despite its name; source and title may be null.
     */
    public static native void confirmPay(@Nullable Context context, String productId, String bookId, int frameUrl, @Nullable String source, @Nullable String title, PayResultCallBack payResultCallBack);

    /**
     * scoreOrder starts a score order and reports through a non-null PaySimpleCallback.
     * completeScoreOrder below takes the order and score ids and returns a JSONObject.
     */
    public static native void scoreOrder(@Nullable Context context, String extraInfo, @Nullable PayParamItem payParamItem, @NonNull PaySimpleCallback paySimpleCallback);

    public static native void completeScoreOrder(Context context, String productId, String bookId, String orderId, String scoreId, String extraInfo, ResultCallBack<JSONObject> resultCallBack);

    static {
        // Placed after all members, but Java still runs it during class initialization, before the
        // first static method call completes.
        vmppro.init(2281);
        vmppro.init(2280);
        vmppro.init(2279);
        vmppro.init(2278);
        vmppro.init(2277);
        vmppro.init(2276);
        vmppro.init(2275);
        vmppro.init(2274);
        vmppro.init(2273);
        vmppro.init(2272);
        vmppro.init(2271);
        vmppro.init(2270);
        vmppro.init(2269);
        vmppro.init(2268);
        vmppro.init(2267);
        vmppro.init(2266);
        vmppro.init(2265);
        vmppro.init(2264);
        vmppro.init(2263);
        vmppro.init(2262);
        vmppro.init(2261);
        vmppro.init(2260);
        vmppro.init(2259);
        vmppro.init(2258);
        vmppro.init(2257);
        vmppro.init(2256);
        vmppro.init(2255);
    }
}
