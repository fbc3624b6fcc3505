package com.ixlefen.pay.core.process;

import android.content.Context;

import com.ixlefen.pay.core.entity.PayParamItem;

/**
 * One pay channel's way of paying an order that the pay server has placed.
 */
public interface IPayProcess {

    void pay(Context context, String tokenOrder, String orderId, PayParamItem payParam);
}
