/*
 * Implements IPayProcess for a token order string, order id and PayParamItem; the static block
 * calls vmppro.init once when the class loads.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;

import shellsuperv.vmppro;

public class QPayProcess implements IPayProcess
{
    static
    {
        vmppro.init(164);
    }

    @Override
    public native void pay(@NonNull Context context, String tokenOrder, @NonNull String orderId, PayParamItem payParam);
}
