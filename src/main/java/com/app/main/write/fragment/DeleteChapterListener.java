/*
 * Confirms permanent deletion: it calls deleteChapter with no recycle-bin toast, shows "已删除",
 * re-enables taps and logs a report event.
 */
package com.app.main.write.fragment;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.report.ReportUtils;
import com.app.view.ToastHelper;

class DeleteChapterListener implements MaterialDialog.SingleButtonCallback {

    final ChapterLongClickListener listener;

    DeleteChapterListener(ChapterLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            listener.fragment.deleteChapter(listener.chapter, false);
            // The toast and the tap reset run right after deleteChapter is issued, not after its
            // result arrives.
            ToastHelper.showToast("已删除");
            // This overrides the false set inside deleteChapter, so taps work again at once.
            listener.fragment.clickable = true;
            ReportUtils.report("ZJ_340_A14");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
