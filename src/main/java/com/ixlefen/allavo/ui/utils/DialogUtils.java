/*
 * Static native dialog helpers: showLoading and hideLoading work with one shared ProgressDialog
 * kept in mProgressDialog, dismissNoException takes any DialogInterface, and
 * showTeenagerBottomDialog reports the user's choice through a TeenagerBottomDialogListener.
 */
package com.ixlefen.allavo.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import shellsuperv.vmppro;

public class DialogUtils {
    static {
        vmppro.init(1129);
        vmppro.init(1128);
        vmppro.init(1127);
        vmppro.init(1126);
    }

    private static ProgressDialog mProgressDialog;

    public static native void showLoading(Context context, String message);

    /**
     * 隐藏等待框
     */
    public static native void hideLoading();

    public static native void dismissNoException(DialogInterface dialog);

    /**
     * 选择打开图片底部 Dialog 区
     */
    public static native void showTeenagerBottomDialog(Context context, TeenagerBottomDialogListener listener);

    /**
     * Callers implement all three callbacks: camera, album and cancel.
     */
    public interface TeenagerBottomDialogListener {
        void onOpenCamera();

        void onOpenAlbum();

        void onOpenCancel();
    }
}
