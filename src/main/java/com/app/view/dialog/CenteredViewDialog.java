/*
 * Wraps a caller-built view in a centered dialog that closes on an outside touch. dismiss,
 * isShowing and getDialog use the dialog created by show, so show must have run first.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.ixlefen.authorapp.R;

public class CenteredViewDialog {
    private Activity activity;
    private View contentView;

    public CenteredViewDialog(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    private Dialog dialog;

    public void dismiss(){
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void show() {
        dialog = new Dialog(activity, R.style.VerificationDialog);// 创建自定义样式dialog
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        // When the activity is finishing, the dialog is still created but not shown, so isShowing
        // then returns false.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
