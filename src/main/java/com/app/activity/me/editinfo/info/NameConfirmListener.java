/*
 * Handles the confirm button of that dialog. It submits the name held by its NameConfirmConsumer
 * through the activity that consumer holds.
 */
package com.app.activity.me.editinfo.info;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class NameConfirmListener implements MaterialDialog.SingleButtonCallback {
    final NameConfirmConsumer consumer;

    NameConfirmListener(NameConfirmConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The activity's updateAuthorName shows its own loading dialog and finishes the screen on
        // success.
        consumer.activity.updateAuthorName(consumer.name);
    }
}
