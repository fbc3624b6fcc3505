/*
 * HTTP callback holding a PayResultCallBack and an order id string, both final. Unlike the
 * callbacks that take a map, it keeps no request map or start time. onSuccess and onError are
 * native.
 */
package com.ixlefen.pay.core;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import shellsuperv.vmppro;

final class YWPayCore$6
extends HttpCallback {
    final PayResultCallBack val$callBack;
    final String val$orderId;

    static {
        vmppro.init(2289);
        vmppro.init(2288);
    }

    YWPayCore$6(PayResultCallBack payResultCallBack, String orderId) {
        this.val$callBack = payResultCallBack;
        this.val$orderId = orderId;
    }

    @Override
    public native void onSuccess(HttpResp resp);

    @Override
    public native void onError(HttpResp resp);
}
