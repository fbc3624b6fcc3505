/*
 * HTTP callback whose only state is a final ResultCallBack set in the constructor. It keeps no
 * request map or start time; both handlers are native.
 */
package com.ixlefen.pay.core;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import shellsuperv.vmppro;

final class YWPayCore$12
extends HttpCallback {
    final ResultCallBack val$callBack;

    static {
        vmppro.init(2283);
        vmppro.init(2282);
    }

    YWPayCore$12(ResultCallBack resultCallBack) {
        this.val$callBack = resultCallBack;
    }

    @Override
    public native void onSuccess(HttpResp resp);

    @Override
    public native void onError(HttpResp resp);
}
