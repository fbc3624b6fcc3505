/*
 * HTTP callback holding the request map, the start time and a PaySimpleCallback, all final and
 * fixed once the constructor runs. onSuccess and onError are native and are both marked to accept
 * a null HttpResp.
 */
package com.ixlefen.pay.core;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$10
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final PaySimpleCallback val$callback;

    static {
        vmppro.init(2286);
        vmppro.init(2285);
    }

    YWPayCore$10(Map map, long start, PaySimpleCallback paySimpleCallback) {
        this.val$map = map;
        this.val$start = start;
        this.val$callback = paySimpleCallback;
    }

    @Override
    public native void onSuccess(@Nullable HttpResp resp);

    @Override
    public native void onError(@Nullable HttpResp resp);
}
