/*
 * Implements TeenagerCallBack with four native callbacks: a login request, a status change, a back
 * action carrying a status, and agreement text returned as a SpannableStringBuilder.
 */
package com.ixlefen.allavo.ui.teenager;

import android.text.SpannableStringBuilder;

import shellsuperv.vmppro;

public class TeenagerCallBackImpl implements TeenagerCallBack {
    static {
        vmppro.init(785);
        vmppro.init(784);
        vmppro.init(783);
        vmppro.init(782);
    }

    @Override
    public native void onTeenagerToLogin();

    @Override
    public native void onTeenagerStatusChanged(int status);

    @Override
    public native void onTeenagerBack(int status);

    @Override
    public native SpannableStringBuilder buildAgreement();
}
