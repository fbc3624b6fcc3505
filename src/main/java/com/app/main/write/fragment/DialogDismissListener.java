/*
 * Handles cancel on the permanent-delete dialog: it logs a report event, then closes the dialog.
 */
package com.app.main.write.fragment;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.report.ReportUtils;

class DialogDismissListener implements MaterialDialog.SingleButtonCallback {

    final ChapterLongClickListener listener;

    DialogDismissListener(ChapterLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            // Reporting comes first, so the event is logged even if dismissing throws.
            ReportUtils.report("ZJ_340_A13");
            dialog.dismiss();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
