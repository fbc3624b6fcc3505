package com.ixlefen.pay.core.network;

/**
 * Answer of one pay-server request: the pay core's callbacks get the response, which may be null.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(HttpResp resp);

    public abstract void onError(HttpResp resp);
}
