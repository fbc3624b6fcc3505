package com.ixlefen.allavo.ui.utils;

import android.app.Dialog;
import android.view.View;

import shellsuperv.vmppro;

// Class and field names are resolved by the native code and must stay as they are.
class DialogUtils$4 implements View.OnClickListener {
    static {
        vmppro.init(1216);
    }

    /**
     * Final fields assigned only in the constructor; later changes by the caller do not reach this
     * click handler.
     */
    final Dialog val$bottomDialog;
    final DialogUtils.TeenagerBottomDialogListener val$listener;

    DialogUtils$4(Dialog bottomDialog,
                  DialogUtils.TeenagerBottomDialogListener listener) {
        this.val$bottomDialog = bottomDialog;
        this.val$listener = listener;
    }

    @Override
    public native void onClick(View v);
}
