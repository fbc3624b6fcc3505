/*
 * Abstract broadcast receiver for pay results. onReceive and getResult are native; subclasses that
 * override onReceive must call super, as @CallSuper requires. mResult is protected state shared
 * with subclasses.
 */
package com.ixlefen.pay.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import com.ixlefen.pay.core.entity.PayResultItem;

import shellsuperv.vmppro;

public abstract class PayResultReceiver extends BroadcastReceiver {
    protected PayResultItem mResult;

    static {
        vmppro.init(2252);
        vmppro.init(2251);
    }

    protected native PayResultItem getResult();

    @Override
    @CallSuper
    public native void onReceive(Context context, Intent intent);
}
