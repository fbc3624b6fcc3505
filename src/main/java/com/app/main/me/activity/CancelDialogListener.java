/*
 * Dismisses the nickname confirmation dialog when its negative button is tapped, so the nickname
 * stays unchanged, and ignores any runtime failure raised while dismissing.
 */
package com.app.main.me.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class CancelDialogListener implements MaterialDialog.SingleButtonCallback {
    final NickNameConfirmConsumer consumer;

    CancelDialogListener(NickNameConfirmConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            // The stored consumer is not read here, so cancelling sends no request.
            dialog.dismiss();
        } catch (RuntimeException e) {
            // ignore failures while dismissing
        }
    }
}
