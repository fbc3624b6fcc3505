/*
 * HTTP callback holding the request map, the start time, an order id, an int channel id and a
 * PayResultCallBack, all final. onError is declared to accept a null HttpResp, while onSuccess is
 * marked @NonNull, so a success call is meant to always carry a response. Both handlers are
 * native.
 */
package com.ixlefen.pay.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$7
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final String val$orderId;
    final int val$channelId;
    final PayResultCallBack val$callBack;

    static {
        vmppro.init(2242);
        vmppro.init(2241);
    }

    YWPayCore$7(Map map, long start, String orderId, int channelId, PayResultCallBack payResultCallBack) {
        this.val$map = map;
        this.val$start = start;
        this.val$orderId = orderId;
        this.val$channelId = channelId;
        this.val$callBack = payResultCallBack;
    }

    @Override
    public native void onError(@Nullable HttpResp resp);

    @Override
    public native void onSuccess(@NonNull HttpResp resp);
}
