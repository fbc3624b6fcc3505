/*
 * HTTP callback taking the request map, the start time, a Context and a PayParamItem in that
 * order, each kept in a final field. The held Context stays reachable while this callback lives.
 * onSuccess and onError are native and marked to accept a null HttpResp.
 */
package com.ixlefen.pay.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$5
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final Context val$context;
    final PayParamItem val$payParam;

    static {
        vmppro.init(2254);
        vmppro.init(2253);
    }

    YWPayCore$5(Map map, long start, Context context, PayParamItem payParamItem) {
        this.val$map = map;
        this.val$start = start;
        this.val$context = context;
        this.val$payParam = payParamItem;
    }

    @Override
    public native void onSuccess(@Nullable HttpResp resp);

    @Override
    public native void onError(@Nullable HttpResp resp);
}
