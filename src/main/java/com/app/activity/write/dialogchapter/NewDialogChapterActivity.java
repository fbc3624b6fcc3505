/*
 * Screen for writing a new dialog-style chapter. On create it reads the close-all flag, requests
 * the novel's roles, loads the sentence-length limits and any saved sentences, and starts a report
 * timer. onDestroy completes that report with the number of words added. updateChapterState
 * persists edits, inserting or updating depending on whether the chapter has a local id. Back
 * presses delete an empty chapter, or may first run a one-time word check for a non-empty one.
 * Each finish() here is preceded by posting event 36872, and continueAfterCheck passes the chapter
 * as JSON to the publish screen.
 */
package com.app.activity.write.dialogchapter;

import android.content.Intent;
import android.os.Bundle;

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
import com.app.update.UploadQueueModel;
import com.app.utils.DateUtils;
import com.app.utils.GsonUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

// 新建对话章节界面
public class NewDialogChapterActivity extends BaseDialogChapterDetailActivity {

    /**
     * Read from the "isCloseAll" extra and forwarded unchanged to the publish screen.
     */
    boolean closeAll = false;
    /**
     * Holds the exit dialog; nothing here resets it to null, so only the first showExitDialog call
     * builds and shows one.
     */
    MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closeAll = getIntent().getBooleanExtra("isCloseAll", false);

        presenter.loadNovelRoles(chapter.getCBID());

        mCharacterList.setIds(chapter.getCBID(), chapter.getCCID());
        // Start time and novel id are recorded now; onDestroy adds the end time and word count and
        // sends the report.
        reporter = new ReportParams();
        reporter.setStartTime(DateUtils.getCurrentTime());
        reporter.setNovelId(chapter.getCBID());
        initCursorVisibility();

        observeInputWordCount();
    }

    /**
     * The typed title is copied into the chapter before it is serialised, so the publish screen
     * receives the current title.
     */
    @Override
    void continueAfterCheck() {
        chapter.setChaptertitle(etDialogChapterTitle.getText().toString());
        Intent intent = new Intent(NewDialogChapterActivity.this, PublishDialogChapterActivity.class);
        intent.putExtra("isCloseAll", closeAll);
        intent.putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(chapter));
        startActivity(intent);
    }

    /**
     * Loads the sentence-length limits and fills the screen from the chapter. The config is JSON
     * in shared preferences with an empty-string default, which Gson parses to null, leaving the
     * limits unchanged. Index 0 is the minimum and 1 the maximum, so a stored list [1, 200] gives
     * 1 and 200.
     */
    private void initCursorVisibility() {
        String jsonStr = (String) SpUtils.get(this,
                PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig config = GsonUtils.getGson().fromJson(jsonStr, DialogNovelConfig.class);
        if (config != null) {
            minWordCount = config.getSentenceLengthLimit().get(0);
            maxWordCount = config.getSentenceLengthLimit().get(1);
        }

        if (chapter == null) {
            return;
        }
        etDialogChapterTitle.setText(chapter.getChaptertitle());
        // The word count at load time becomes the baseline that onDestroy subtracts, so the report
        // counts only words added here.
        unusedCounter = chapter.getActualwords();
        refreshView();
        // Saved sentences are kept as a JSON string; the parsed list is handed to the chapter, the
        // adapter and sentenceList.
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
    public void showChapterTitle(String volume, String type) {
        tvDialogVolumeTitle.setText(volume);
        tvDialogChapterType.setText(type);
    }

    /**
     * A role with a non-empty id becomes the chapter's right role, is stored in roleDataStore, and
     * the chapter is saved at once. The select listener is set again on every call and updates the
     * hint to "<nickname>说：" and currentRole. currentRole must already be non-null when
     * applyRoleState runs below.
     */
    @Override
    public void showRole(DialogNovelRole role) {
        if (!StringUtils.isEmpty(role.getCRID())) {
            chapter.setRightrole(role.getCRID());

            roleDataStore.saveRightRole(role.getCRID());
            updateChapterState();
        }

        // 切换了角色，提示文字也跟着切换
        mCharacterList.setOnSelectRoleListener(selectedRole -> {
            etDialogContent.setHint(selectedRole.getNickname() + "说：");
            currentRole = selectedRole;
        });

        if (chapter != null) {
            mCharacterList.applyRoleState(currentRole.getCRID(),
                    chapter.getRightrole(), chapter.getCBID(), 3);
        }

    }

    @Override
    public void showChapterInfo(DialogChapterBean chapter) {
        this.chapter = chapter;
        sentenceAdapter.replaceSentences(chapter.getContentList());
        sentenceAdapter.notifyDataSetChanged();
        sentenceList = chapter.getContentList();
    }

    @Override
    public void refreshSentences(List<DialogChapterSentenceBean> sentenceList) {
        this.sentenceList = sentenceList;
    }

    /**
     * On confirmation, the local row and pending uploads are removed only when the chapter has
     * been stored (id not -1); the event is posted and the screen closed either way.
     */
    @Override
    void showOptions() {
        ReportUtils.report("ZJ_C55");

        new MaterialDialog.Builder(NewDialogChapterActivity.this)
                .content("未同步、有冲突章节会彻底删除")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive((dialog1, which) -> {
                    if (chapter.getId() != -1) {
                        chapter.delete(App.getComponent().getDialogChapterDao());
                        UploadQueueModel.deleteNotUploadDialog(chapter);
                    }
                    EventBus.getDefault().post(new EventBusType<>(36872));
                    finish();
                }).show();
    }

    /**
     * Both timestamps get the current time on every save. An id of -1 means no local row exists
     * yet, so the chapter is inserted; otherwise the row is updated.
     */
    @Override
    void updateChapterState() {
        chapter.setChaptertitle(etDialogChapterTitle.getText().toString());
        chapter.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        chapter.setUpdatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (chapter.getId() == -1) {
            ChapterSaver.insert(1, chapter);
        } else {
            ChapterSaver.update(1, chapter);
        }
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // Empty means no sentences and zero words. An untitled empty chapter is deleted without
        // asking; a titled one is deleted only after confirmation.
        if (chapter.getSentenceNum() == 0 && chapter.getActualwords() == 0) {
            // 如果标题和内容都为空,不保存章节
            if (StringUtils.isEmpty(etDialogChapterTitle.getText().toString())) {
                chapter.delete(App.getComponent().getDialogChapterDao());
                EventBus.getDefault().post(new EventBusType<>(36872));
                finish();
            } else {
                new MaterialDialog.Builder(this.context)
                        .content("内容为空，章节不保留")
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.sure)
                        .onPositive((dialog1, which) -> {
                            if (chapter.getId() != -1) {
                                chapter.delete(App.getComponent().getDialogChapterDao());
                            }
                            EventBus.getDefault().post(new EventBusType<>(36872));
                            finish();
                        }).show();
            }
        } else {
            // The word check runs only when the novel's record has status 1 and its need flag set.
            // The flag is then cleared and saved, so the next back press finishes directly; this
            // press does not finish the screen here.
            NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId(chapter.getCBID(), App.getComponent().getNovelNeedCheckWordsDao());
            if (bean.getStatus() == 1 && bean.isNeed()) {
                presenter.checkNovelWords(chapter.getCBID());
                bean.setNeed(false);
                bean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), bean);
            } else {
                finishWithEvent();
            }
        }
    }

    @Override
    public void finishWithEvent() {
        EventBus.getDefault().post(new EventBusType<>(36872));
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: continue only dismisses it,
     * while exit dismisses it and finishes with the event.
     */
    @Override
    public void showExitDialog(String message) {
        if (dialog != null) {
            return;
        }

        dialog = new MaterialDialog.Builder(this)
                .title("退出作品创作")
                .titleColor(getResources().getColor(R.color.gray_6))
                .content(message)
                .contentColor(getResources().getColor(R.color.gray_5))
                .negativeText("退出")
                .positiveText("继续创作")
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    finishWithEvent();
                })
                .cancelable(false)
                .build();

        dialog.show();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_dhxscaogaoxiezuoye");

        // When contentChanged is set, the chapter is reloaded from the local database by id, and
        // the limits and sentences are read again.
        if (contentChanged) {
            chapter = DialogChapterBean.queryLocalChapter(chapter.getId(), App.getComponent().getDialogChapterDao());
            initCursorVisibility();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reporter.setEndTime(DateUtils.getCurrentTime());
        // Words added are the current count minus the load-time baseline; for example, 150 now and
        // 120 at load reports "30".
        reporter.setWordCount("" + (actualWordCount - unusedCounter));
        ReportUtils.reportWithParams("ZJ_C64", chapter.getCBID(), chapter.getCCID(), reporter.getStartTime(), reporter.getEndTime(), reporter.getWordCount());
    }


}
