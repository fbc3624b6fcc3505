/*
 * Implements IPayProcess for a payData string, order id and PayParamItem; vmppro.init runs at
 * class load, and a public no-argument constructor allows plain creation.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;

import shellsuperv.vmppro;

public class WXPayProcess implements IPayProcess
{
    static
    {
        vmppro.init(1472);
    }

    public WXPayProcess()
    {
    }

    @Override
    public native void pay(@NonNull Context context, String payData, @NonNull String orderId, PayParamItem payParam);
}
