/*
 * HTTP callback built from the request map, the start time, a PayParamItem and a Context, in that
 * order. The Context is held for as long as this object lives, so an Activity passed in stays
 * reachable until the callback is dropped. Both handlers are native.
 */
package com.ixlefen.pay.core;

import android.content.Context;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$3
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final PayParamItem val$payParam;
    final Context val$context;

    static {
        vmppro.init(2246);
        vmppro.init(2245);
    }

    YWPayCore$3(Map map, long start, PayParamItem payParamItem, Context context) {
        this.val$map = map;
        this.val$start = start;
        this.val$payParam = payParamItem;
        this.val$context = context;
    }

    @Override
    public native void onSuccess(HttpResp resp);

    @Override
    public native void onError(HttpResp resp);
}
