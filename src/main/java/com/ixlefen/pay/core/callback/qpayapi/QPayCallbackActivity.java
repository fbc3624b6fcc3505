/*
 * An Activity that receives pay results from the mobile QQ open-pay SDK through IOpenApiListener.
 * onCreate, onNewIntent and onOpenResponse have no Java body, so they share the openApi handle,
 * payParam and orderId fields only through native code.
 */
package com.ixlefen.pay.core.callback.qpayapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.ixlefen.pay.core.entity.PayParamItem;

import shellsuperv.vmppro;

public class QPayCallbackActivity extends Activity implements IOpenApiListener {

    private IOpenApi openApi;

    private PayParamItem payParam;

    private String orderId;

    static {
        // Runs once, when the class is initialized, before any instance is created or any native
        // method can run.
        vmppro.init(2612);
        vmppro.init(2611);
        vmppro.init(2610);
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    public native void onOpenResponse(BaseResponse baseResponse);
}
