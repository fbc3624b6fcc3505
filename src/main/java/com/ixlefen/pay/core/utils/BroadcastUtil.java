/*
 * Sends payment results either as a status code with a message or as a full PayResultItem, which
 * AliPayProcess$1 fills before it sends.
 */
package com.ixlefen.pay.core.utils;

import com.ixlefen.pay.core.entity.PayResultItem;

import shellsuperv.vmppro;

public class BroadcastUtil
{
    static
    {
        vmppro.init(262);
        vmppro.init(261);
    }

    public static native void sendBroadcast(int pStatu, String pInfo);

    public static native void sendBroadcast(PayResultItem pItem);
}
