/*
 * Defines the channel between DialogChapterPresenter and the chapter screens. The presenter offers
 * one operation, and the view exposes loading, chapter, role and image callbacks. Only some view
 * methods have empty defaults, so every screen that implements it must supply the rest, such as
 * showLoading, refreshSentences and showRole.
 */
package com.app.contract.write;

import com.app.activity.write.dialogchapter.DialogChapterPresenter;
import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogNovelRole;

import java.io.File;
import java.util.List;

/**
 * What DialogChapterPresenter and the dialog-chapter screens say to each other.
 */
public interface DialogChapterContract {

    interface Presenter extends BasePresenter {
        void applyRemoveBan(String cbid, String ccid);
    }

    interface View2 extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        default void showLoadError() {
        }

        default void onLoadChapterInfo(String info) {
        }

        /** After the sensitive-word check on leaving: the words found, to stay or leave. */
        default void showExitDialog(String message) {
        }

        default void finishWithEvent() {
        }

        void showChapterInfo(DialogChapterBean chapter);

        void showChapterTitle(String volumeTitle, String chapterType);

        void refreshSentences(List<DialogChapterSentenceBean> sentences);

        void setRoleListState(int state);

        void showRole(DialogNovelRole role);

        void showCompressedImage(File file);

        /**
         * The result type is nested in DialogChapterPresenter, so this contract and that presenter
         * depend on each other.
         */
        void onOperateResult(DialogChapterPresenter.OPERATE_RESULT result);
    }
}
