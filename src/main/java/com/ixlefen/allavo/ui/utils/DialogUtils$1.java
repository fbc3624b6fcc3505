package com.ixlefen.allavo.ui.utils;

import android.content.DialogInterface;

import shellsuperv.vmppro;

// Class and field names are resolved by the native code and must stay as they are.
class DialogUtils$1 implements DialogInterface.OnCancelListener {
    static {
        // Runs once at class load, before onCancel can be called.
        vmppro.init(1165);
    }

    /**
     * Final and set only in the constructor, so the cancel handler always uses the listener it was
     * created with.
     */
    final DialogUtils.TeenagerBottomDialogListener val$listener;

    DialogUtils$1(DialogUtils.TeenagerBottomDialogListener cancelLister) {
        val$listener = cancelLister;
    }

    @Override
    public native void onCancel(DialogInterface dialog);
}
