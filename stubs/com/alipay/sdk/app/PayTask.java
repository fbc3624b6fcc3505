/*
 * Stand-in for the Alipay SDK's PayTask, which no registry serves. Billing is not rebuilt: no
 * payment is ever made, and every call answers unpaid, in the SDK's result format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
