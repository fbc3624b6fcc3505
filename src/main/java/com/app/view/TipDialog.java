/*
 * Wraps a MaterialDialog with fixed title, text and two buttons; only the positive button reaches
 * the caller's listener, and the negative one just closes the dialog.
 */
package com.app.view;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A notice that the author confirms before going on; the confirm listener may be set after the
 * dialog shows.
 */
public class TipDialog {

    private final Context context;
    private MaterialDialog dialog;
    private OnConfirmListener onConfirmListener;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        dialog = new MaterialDialog.Builder(context)
                .title("提示")
                .content("确认后继续")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((d, which) -> {
                    // The listener is read at press time, so one set after showDialog still gets
                    // the call; with none set, pressing only closes the dialog.
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                })
                .show();
    }

    public void dismissDialog() {
        // Does nothing when showDialog has not run yet or the dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
