/*
 * Implements IPayProcess for a token order, order id and PayParamItem; the static block calls
 * vmppro.init once when the class is first loaded.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;

import shellsuperv.vmppro;

public class WebPayProcess
        implements IPayProcess
{
    static
    {
        vmppro.init(1595);
    }

    @Override
    public native void pay(@NonNull Context pContext, String pTokenOrder, @NonNull String pOrderId, PayParamItem pPayParam);
}
