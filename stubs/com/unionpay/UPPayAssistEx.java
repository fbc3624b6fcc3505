/*
 * Stand-in for the UnionPay payment plug-in's entry point, which no registry serves. Billing is not
 * rebuilt: the plug-in is never installed here, so startPay answers -1 as the SDK does then.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }
}
