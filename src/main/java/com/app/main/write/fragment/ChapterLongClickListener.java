/*
 * Handles the "删除章节" menu pick by opening one of two confirmation dialogs for the chosen chapter.
 * A chapter with a real id and state 0 is offered a move to the recycle bin through
 * MoveToRecycleListener. Any other chapter is offered permanent deletion, confirmed by
 * DeleteChapterListener or cancelled by DialogDismissListener. The fragment and chapter fields are
 * read by those listeners.
 */
package com.app.main.write.fragment;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.Chapter;
import com.app.report.ReportUtils;
import com.ixlefen.authorapp.R;

class ChapterLongClickListener implements MaterialDialog.ListCallback {

    final ChapterFragment fragment;
    final Chapter chapter;

    ChapterLongClickListener(ChapterFragment fragment, Chapter chapter) {
        this.fragment = fragment;
        this.chapter = chapter;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Id -1 marks a chapter not yet on the server; such a chapter, or any state other than 0,
        // takes the permanent-delete branch.
        if (chapter.getChapterId() != -1 && chapter.getChapterState() == 0) {
            try {
                if (fragment.isActivityUnavailable()) {
                    return;
                }
                new MaterialDialog.Builder(fragment.getActivity())
                        .title("将此章移至回收站")
                        .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                        .positiveText(R.string.sure)
                        .onPositive(new MoveToRecycleListener(this))
                        .negativeText(R.string.cancel)
                        .show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Chapters in state 2, 3 or 5 log a report event before the dialog is shown.
                if (chapter.getChapterState() == 3 || chapter.getChapterState() == 2 || chapter.getChapterState() == 5) {
                    ReportUtils.report("ZJ_340_A12");
                }
                if (!fragment.isActivityUnavailable()) {
                    new MaterialDialog.Builder(fragment.getActivity())
                            .title("删除\"" + chapter.getChapterTitle() + "\"")
                            .content("彻底删除不可恢复")
                            .negativeText(R.string.cancel)
                            .positiveText("彻底删除")
                            .positiveColorRes(R.color.error_1)
                            .onPositive(new DeleteChapterListener(this))
                            .onNegative(new DialogDismissListener(this)).show();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
