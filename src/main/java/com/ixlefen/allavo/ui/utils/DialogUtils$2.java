package com.ixlefen.allavo.ui.utils;

import android.app.Dialog;
import android.view.View;

import shellsuperv.vmppro;

// Class and field names are resolved by the native code and must stay as they are.
class DialogUtils$2 implements View.OnClickListener {
    static {
        vmppro.init(1015);
    }

    /**
     * Both fields are final and set once in the constructor; onClick always acts on this dialog
     * and listener.
     */
    final Dialog val$bottomDialog;
    final DialogUtils.TeenagerBottomDialogListener val$listener;

    DialogUtils$2(Dialog bottomDialog,
                  DialogUtils.TeenagerBottomDialogListener listener) {
        this.val$bottomDialog = bottomDialog;
        this.val$listener = listener;
    }

    @Override
    public native void onClick(View v);
}
