/*
 * HTTP callback with the request map, the start time and a ResultCallBack as final fields. onError
 * may get a null HttpResp; onSuccess is annotated @NonNull, so whoever calls it must pass a
 * response. Both handlers are native.
 */
package com.ixlefen.pay.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$8
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final ResultCallBack val$callBack;

    static {
        vmppro.init(2248);
        vmppro.init(2247);
    }

    YWPayCore$8(Map map, long start, ResultCallBack resultCallBack) {
        this.val$map = map;
        this.val$start = start;
        this.val$callBack = resultCallBack;
    }

    @Override
    public native void onError(@Nullable HttpResp resp);

    @Override
    public native void onSuccess(@NonNull HttpResp resp);
}
