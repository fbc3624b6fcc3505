/*
 * HTTP callback holding the request map, the start time and a ResultCallBack, each set once in the
 * constructor. onSuccess and onError are native and carry no nullness annotation on HttpResp.
 */
package com.ixlefen.pay.core;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

import shellsuperv.vmppro;

final class YWPayCore$11
extends HttpCallback {
    final Map val$map;
    final long val$start;
    final ResultCallBack val$callBack;

    static {
        vmppro.init(2224);
        vmppro.init(2223);
    }

    YWPayCore$11(Map map, long start, ResultCallBack resultCallBack) {
        this.val$map = map;
        this.val$start = start;
        this.val$callBack = resultCallBack;
    }

    @Override
    public native void onSuccess(HttpResp resp);

    @Override
    public native void onError(HttpResp resp);
}
