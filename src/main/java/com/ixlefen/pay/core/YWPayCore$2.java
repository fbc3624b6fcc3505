/*
 * HTTP callback whose only state is the PayCallback passed to its constructor. onSuccess and
 * onError are native and are declared to accept a null HttpResp.
 */
package com.ixlefen.pay.core;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpResp;

import shellsuperv.vmppro;

final class YWPayCore$2
extends HttpCallback {
    final PayCallback val$callBack;

    static {
        vmppro.init(2250);
        vmppro.init(2249);
    }

    YWPayCore$2(PayCallback payCallback) {
        this.val$callBack = payCallback;
    }

    @Override
    public native void onSuccess(@Nullable HttpResp resp);

    @Override
    public native void onError(@Nullable HttpResp resp);
}
