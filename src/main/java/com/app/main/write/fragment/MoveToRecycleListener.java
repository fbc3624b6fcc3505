/*
 * Confirms moving a chapter to the recycle bin; it deletes only when online, otherwise it toasts
 * and re-enables taps.
 */
package com.app.main.write.fragment;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utils.NetworkUtils;
import com.app.view.ToastHelper;

class MoveToRecycleListener implements MaterialDialog.SingleButtonCallback {

    final ChapterLongClickListener listener;

    MoveToRecycleListener(ChapterLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (!listener.fragment.isActivityUnavailable()) {
            // hasReport true makes deleteChapter show the recycle-bin toast on success.
            if (NetworkUtils.isNetworkAvailable(listener.fragment.getActivity())) {
                // 移至回收站
                listener.fragment.deleteChapter(listener.chapter, true);
            } else {
                ToastHelper.showToast("网络不佳，请稍后再试");
                // No delete was issued, so taps are re-enabled here.
                listener.fragment.clickable = true;
            }
        }
    }
}
