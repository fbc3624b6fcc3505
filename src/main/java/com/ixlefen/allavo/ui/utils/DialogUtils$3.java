package com.ixlefen.allavo.ui.utils;

import android.app.Dialog;
import android.view.View;

import shellsuperv.vmppro;

// Class and field names are resolved by the native code and must stay as they are.
class DialogUtils$3 implements View.OnClickListener {
    static {
        vmppro.init(1187);
    }

    /**
     * Captured once at construction and never reassigned, so each click uses the dialog and
     * listener passed in here.
     */
    final Dialog val$bottomDialog;
    final DialogUtils.TeenagerBottomDialogListener val$listener;

    DialogUtils$3(Dialog bottomDialog,
                  DialogUtils.TeenagerBottomDialogListener listener) {
        this.val$bottomDialog = bottomDialog;
        this.val$listener = listener;
    }

    @Override
    public native void onClick(View v);
}
