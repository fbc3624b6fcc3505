package com.ixlefen.allavo.ui.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import shellsuperv.vmppro;

/**
 * Final class with only static members, so it is not meant to be subclassed.
 */
public final class ToastUtils {

    /**
     * A single static field shared by every call in the process.
     */
    private static Toast mToast;

    static {
        // Runs once on first use, before either showToast overload can run.
        vmppro.init(1229);
        vmppro.init(1228);
    }

    /**
     * Show toast
     *
     * @param msg content of the message
     */
    public static native void showToast(String msg);

    /**
     * Show toast
     *
     * @param resId resource id
     */
    public static native void showToast(@StringRes int resId);
}
