/*
 * HTTP callback that keeps the request map, the start time and the PayInfoCallBack given at
 * construction in final fields. onSuccess and onError are native and are both declared to accept a
 * null HttpResp.
 */
package com.ixlefen.pay.core;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$1
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final PayInfoCallBack val$callBack;

    static {
        vmppro.init(2244);
        vmppro.init(2243);
    }

    YWPayCore$1(Map map, long start, PayInfoCallBack payInfoCallBack) {
        this.val$map = map;
        this.val$start = start;
        this.val$callBack = payInfoCallBack;
    }

    @Override
    public native void onSuccess(@Nullable HttpResp resp);

    @Override
    public native void onError(@Nullable HttpResp resp);
}
