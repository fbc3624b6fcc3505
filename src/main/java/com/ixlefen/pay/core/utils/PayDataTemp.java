/*
 * Keeps payment data per channel: an app id, order id and PayParamItem are stored by save, read
 * back by the getters and cleared by clean. The constructor is private, so instances come only
 * from getInstance with a channel id.
 */
package com.ixlefen.pay.core.utils;

import android.util.SparseArray;

import com.ixlefen.pay.core.entity.PayParamItem;

import shellsuperv.vmppro;

public class PayDataTemp
{
    /**
     * Maps int keys to instances; it is created in the static block after the vmppro.init calls.
     */
    private static SparseArray<PayDataTemp> mTemps;
    private String appId;
    private String orderId;
    private PayParamItem payParam;

    static
    {
        vmppro.init(1460);
        vmppro.init(1459);
        vmppro.init(1458);
        vmppro.init(1457);
        vmppro.init(1456);
        vmppro.init(1455);
        mTemps = new SparseArray<>();
    }

    private PayDataTemp()
    {
    }

    public static native PayDataTemp getInstance(int channelId);

    public native void clean();

    public native String getAppId();

    public native String getOrderId();

    public native PayParamItem getPayParam();

    public native void save(String appId, String orderId, PayParamItem payParam);
}
