/*
 * Package-private helper that takes a non-null Context and PayParamItem when built, keeps both in
 * fields, and passes an order JSONObject to the native handleOrder.
 */
package com.ixlefen.pay.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.pay.core.entity.PayParamItem;

import org.json.JSONObject;

import shellsuperv.vmppro;

class YWPayHelper {
    private Context mContext;
    private PayParamItem mParamItem;

    static {
        vmppro.init(2287);
    }

    YWPayHelper(@NonNull Context context, @NonNull PayParamItem paramItem) {
        mContext = context;
        mParamItem = paramItem;
    }

    native void handleOrder(@NonNull JSONObject orderObj);

}
