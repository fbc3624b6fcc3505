/*
 * An Activity that receives requests and responses from the opensdk API through
 * IWXAPIEventHandler. Its lifecycle callbacks and its onReq and onResp handlers are all native.
 * They share the api handle, payParam and orderId fields per instance.
 */
package com.ixlefen.pay.core.callback.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ixlefen.pay.core.entity.PayParamItem;

import shellsuperv.vmppro;

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private PayParamItem payParam;

    private String orderId;

    static {
        // Runs once, at class initialization, so it always runs before onCreate or any handler of
        // an instance.
        vmppro.init(2609);
        vmppro.init(2608);
        vmppro.init(2607);
        vmppro.init(2606);
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    public native void onReq(BaseReq baseReq);

    @Override
    public native void onResp(final BaseResp baseResp);
}
