/*
 * Runs the dialog-chapter editing screen, using state inherited from
 * BaseDialogChapterDetailActivity such as chapter, presenter, sentenceAdapter and contentChanged.
 * onCreate either asks the presenter to fetch the chapter or only refreshes roles, then fills the
 * title, sentence limits and sentence list from local data. The overridden callbacks
 * showChapterInfo and refreshSentences replace the sentence list. contentChanged then decides the
 * state saved on pause, whether onResume reloads from the local DAO, and which path handleExit
 * takes. Leaving goes through popup dismissal, deleting an empty chapter, an overwrite prompt or a
 * one-time word check, and finishWithEvent posts an EventBus event before finishing.
 */
package com.app.activity.write.dialogchapter;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.commponent.PerManager;
import com.app.commponent.chapter.ChapterSaver;
import com.app.report.ReportParams;
import com.app.report.ReportUtils;
import com.app.utils.DateUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DialogChapterActivity extends BaseDialogChapterDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fetch happens only when online and the chapter state is 0; in every other case only
        // the role list is refreshed and the locally stored content is shown.
        if (NetworkUtils.isNetworkAvailable(this) && chapter.getDialogChapterState() == 0) {
            presenter.fetchDialogChapter(chapter);
        } else {
            presenter.refreshRoleList(chapter.getCBID());
        }
        mCharacterList.setIds(chapter.getCBID(), chapter.getCCID());
        // The start time is taken here; onDestroy adds the end time and the word delta and sends
        // the report.
        reporter = new ReportParams();
        reporter.setStartTime(DateUtils.getCurrentTime());
        reporter.setCbid(chapter.getCBID());
        reporter.setCcid(chapter.getCCID());
        initCursorVisibility();
        observeInputWordCount();
    }

    /**
     * Loads the sentence length limits from the stored config JSON and sets the title. It records
     * the entry word count and rebuilds the sentence list from the chapter's stored JSON. onResume
     * calls it again after reloading the chapter.
     */
    private void initCursorVisibility() {
        String dialogNovelConfigJson = (String) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig novelConfig = GsonUtils.getGson().fromJson(dialogNovelConfigJson, DialogNovelConfig.class);
        // When no config parses, minWordCount and maxWordCount keep whatever values they already
        // had.
        if (novelConfig != null) {
            // Element 0 is the lower bound and element 1 the upper; a stored list of [5, 100]
            // gives minWordCount 5 and maxWordCount 100.
            minWordCount = novelConfig.getSentenceLengthLimit().get(0);
            maxWordCount = novelConfig.getSentenceLengthLimit().get(1);
        }
        etDialogChapterTitle.setText(chapter.getChaptertitle());
        // The entry word count is kept so onDestroy can subtract it: entering at 120 words and
        // leaving at 150 reports 30.
        unusedCounter = chapter.getActualwords();
        logEvent("进入章节详情页 当前字数：" + chapter.getActualwords() + " 当前句数：" + chapter.getSentenceNum(), chapter.getCBID(), chapter.getCCID());
        refreshView();
        Logger.d("init", "empty ?" + StringUtils.isEmpty(chapter.getContentListStr()));
        // Sentences are parsed only when the stored string is non-empty; otherwise the adapter and
        // sentenceList are left as they were.
        if (!StringUtils.isEmpty(chapter.getContentListStr())) {
            List<DialogChapterSentenceBean> list = GsonUtils.getGson().fromJson(chapter.getContentListStr(),
                    new TypeToken<List<DialogChapterSentenceBean>>() {
                    }.getType());
            chapter.setContentList(list);
            sentenceAdapter.replaceSentences(list);
            sentenceAdapter.notifyDataSetChanged();
            sentenceList = list;
        }
        presenter.showVolumeTitle(chapter);
    }

    @Override
    public void showChapterInfo(DialogChapterBean localChapter) {
        // Copies the local id from the current chapter onto the fetched one before replacing it,
        // so the replacement keeps that id.
        localChapter.setId(chapter.getId());
        // The fetched MD5 and title are recorded as the old-version baseline.
        localChapter.setOldVersionContentMD5(localChapter.getContent_md5());
        localChapter.setOldVersionTitle(localChapter.getChaptertitle());
        this.chapter = localChapter;
        // Numbers sentences from 1, so a list of three gets idx 1, 2 and 3.
        for (int i = 1; i < chapter.getContentList().size() + 1; i++) {
            chapter.getContentList().get(i - 1).setIdx(i);
        }
        sentenceAdapter.replaceSentences(localChapter.getContentList());
        sentenceAdapter.notifyDataSetChanged();
        sentenceList = localChapter.getContentList();
        // The fetched chapter is saved right away through updateChapterState, before the roles are
        // refreshed.
        updateChapterState();
        presenter.refreshRoleList(chapter.getCBID());
    }

    @Override
    void continueAfterCheck() {
        // Takes the title text as typed, even when empty; only updateChapterState substitutes a
        // default title.
        chapter.setChaptertitle(etDialogChapterTitle.getText().toString());
        Intent intent = new Intent(this, PublishDialogChapterActivity.class);
        intent.putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(chapter));
        startActivity(intent);
    }

    @Override
    public void refreshSentences(List<DialogChapterSentenceBean> curSentenceList) {
        // Only swaps the list and sets contentChanged, the flag that updateChapterState, onResume
        // and handleExit read.
        sentenceList = curSentenceList;
        contentChanged = true;
    }

    @Override
    void showOptions() {
        ReportUtils.reportEvent("ZJ_C55");
        // unsynced or conflicting chapters are deleted outright instead of moved to the recycle bin
        if (chapter.getDialogChapterState() == 2 || chapter.getDialogChapterState() == 3) {
            new MaterialDialog.Builder(this)
                    .content("未同步、有冲突章节会彻底删除")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.deleteDialogChapter(chapter);
                        }
                    }).show();
        } else {
            new MaterialDialog.Builder(this)
                    .title("要将该章节移至回收站吗？")
                    .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Moving to the recycle bin needs a connection; offline, only a toast
                            // is shown and nothing is deleted.
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                presenter.deleteDialogChapter(chapter);
                            } else {
                                ToastHelper.showToast("无网络连接");
                            }
                        }
                    }).show();
        }
    }

    @Override
    void updateChapterState() {
        // An empty title is replaced with a fixed default title before saving.
        chapter.setChaptertitle(!StringUtils.isEmpty(etDialogChapterTitle.getText().toString()) ? etDialogChapterTitle.getText().toString() : "无标题章节");
        chapter.setUpdatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // A state-0 chapter with changes is saved as state 1, and any other chapter keeps its
        // state. For example, state 0 with contentChanged saves 1, state 0 without changes saves
        // 0, and state 2 saves 2.
        if (chapter.getDialogChapterState() == 0 && contentChanged) {
            ChapterSaver.update(1, chapter);
        } else {
            ChapterSaver.update(chapter.getDialogChapterState(), chapter);
        }
    }

    @Override
    public void showExitDialog(String msg) {
        // The dialog cannot be cancelled, so the user must choose: positive only dismisses it to
        // keep editing, and negative exits through confirmExit.
        new MaterialDialog.Builder(this).title("退出作品创作").titleColor(getResources().getColor(R.color.gray_6)).content(msg).contentColor(getResources().getColor(R.color.gray_5))
                .negativeText("退出").positiveText("继续创作").positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue))
                .onPositive((dialog, which) -> dismissDialog(dialog, which))
                .onNegative((dialog, which) -> confirmExit(dialog, which)).cancelable(false).show();
    }


    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void confirmExit(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finishWithEvent();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open popup; only a later press reaches handleExit.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        handleExit();
    }

    @Override
    public void showRole(DialogNovelRole role) {
    }

    @Override
    public void finishWithEvent() {
        EventBus.getDefault().post(new EventBusType<>(36872));
        finish();
    }

    private void handleExit() {
        // The exit checks run in order: a chapter with no sentences first, then a changed or
        // state-2 chapter, then everything else.
        if (chapter.getSentenceNum() == 0) {
            // With no sentences and no title, the local row is deleted and the screen closes
            // without asking.
            if (StringUtils.isEmpty(etDialogChapterTitle.getText().toString())) {
                chapter.delete(App.getComponent().getDialogChapterDao());
                EventBus.getDefault().post(new EventBusType<>(36872));
                finish();
            } else {
                // With no sentences but a title, the user confirms first and the presenter then
                // deletes the chapter.
                new MaterialDialog.Builder(this).content("内容为空，章节不保留").negativeText(R.string.cancel).positiveText(R.string.sure)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                presenter.deleteUnpublishedChapter(chapter);
                            }
                        }).show();

            }
        } else if (contentChanged || chapter.getDialogChapterState() == 2) {
            // A state-2 chapter always gets the overwrite prompt, even when contentChanged is
            // false.
            if (chapter.getDialogChapterState() == 2) {
                new MaterialDialog.Builder(this).content("该章节已发生修改，是否覆盖保存？").negativeText("不保存直接退出").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new EventBusType<>(36872));
                        finish();
                    }
                }).positiveText("覆盖保存并退出").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.updateDialogChapter(chapter);
                    }
                }).show();
            } else {
                // The word check runs at most once while the stored need flag is set, because the
                // flag is cleared and saved right after. This branch does not finish the activity
                // itself.
                NovelNeedCheckWordsBean needCheckWordsBean = NovelNeedCheckWordsBean
                        .queryByNovelId(chapter.getCBID(), App.getComponent().getNovelNeedCheckWordsDao());
                if (needCheckWordsBean.getStatus() == 1 && needCheckWordsBean.isNeed()) {
                    presenter.checkNovelWords(chapter.getCBID());
                    needCheckWordsBean.setNeed(false);
                    needCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), needCheckWordsBean);
                } else {
                    finishWithEvent();
                }
            }
        } else {
            // Unchanged chapters go through the same one-time word check before finishing.
            NovelNeedCheckWordsBean needCheckWordsBean = NovelNeedCheckWordsBean
                    .queryByNovelId(chapter.getCBID(), App.getComponent().getNovelNeedCheckWordsDao());
            if (needCheckWordsBean.getStatus() == 1 && needCheckWordsBean.isNeed()) {
                presenter.checkNovelWords(chapter.getCBID());
                needCheckWordsBean.setNeed(false);
                needCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), needCheckWordsBean);
            } else {
                finishWithEvent();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause also persists the title when continueAfterCheck opens the publish
        // screen.
        updateChapterState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.reportEvent("ZJ_P_dhxscaogaoxiezuoye");
        // The chapter is reloaded from the local DAO and the screen refilled only when the content
        // changed.
        if (contentChanged) {
            chapter = DialogChapterBean.queryLocalChapter(chapter.getId(), App.getComponent().getDialogChapterDao());
            initCursorVisibility();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reporter.setEndTime(DateUtils.getCurrentTime());
        // The duration field carries the word delta since entry, not a time span.
        reporter.setDuration((actualWordCount - unusedCounter) + "");
        ReportUtils.reportEvent("ZJ_C64", chapter.getCBID(), chapter.getCCID(), reporter.getStartTime(), reporter.getEndTime(),
                reporter.getDuration());
    }
}
