/*
 * Handles the positive button of the nickname confirmation dialog by passing the consumer's
 * nickname to its activity's updateAuthorName, which sends the actual change.
 */
package com.app.main.me.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ConfirmDialogListener implements MaterialDialog.SingleButtonCallback {
    final NickNameConfirmConsumer consumer;

    ConfirmDialogListener(NickNameConfirmConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // This runs only after submitAuthorName has already succeeded and its result reached
        // NickNameConfirmConsumer.
        consumer.activity.updateAuthorName(consumer.nickName);
    }
}
