/*
 * Positive-button handler for the server-message dialog: it takes the adapter, popup and chapter
 * from the RecycleRequestCallback that made it and opens the adapter's recycle confirmation.
 */
package com.app.adapters.write;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class RecycleConfirmListener implements MaterialDialog.SingleButtonCallback {
    final RecycleRequestCallback callback;

    RecycleConfirmListener(RecycleRequestCallback callback) {
        this.callback = callback;
    }

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        this.callback.adapter.showRecycleConfirm(this.callback.dialog, this.callback.chapter);
    }
}
