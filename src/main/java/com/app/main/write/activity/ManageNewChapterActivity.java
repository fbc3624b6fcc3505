/*
 * Runs the editing screen for a newly written chapter: it counts words and saves the chapter on
 * every edit, then syncs it to the server when the screen asks to leave. Each change to the title
 * or body goes through afterTextChanged to saveInRealTime, which fills the chapter from the views
 * and saves it through the presenter. On exit, refreshNetworkStatus compares the MD5 kept in
 * chapterContentCache with the current content. It then exits at once, adds the chapter when it
 * has no server id, or updates it. ignoreBack acts as a guard that blocks a second sync while one
 * is running. Volume data, the audit-words guide and the check-words message are fetched with
 * RxJava on the io scheduler and handled on the main thread, and every subscription made here goes
 * into one CompositeDisposable that onDestroy disposes.
 */
package com.app.main.write.activity;

import com.app.network.RetrofitClient;
import io.reactivex.functions.Consumer;
import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;


import com.app.commponent.ResultCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.AuditGuideBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.Volume;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.UndoRedoHelper;
import com.app.utils.BundleUtils;
import com.app.utils.DateUtils;
import com.app.utils.FileCacheUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;

import app.api.RecordStatusApi;
import app.api.VolumeApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.repository2.ResultRepository;
import com.app.network.ApiResult;
import app.repository2.VolumeRepository;

import com.app.utils.prefs.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;


/**
 * Also acts as the TextWatcher for both the title and the body field; only afterTextChanged does
 * any work.
 */
public class ManageNewChapterActivity extends BaseChapterDetailActivity implements TextWatcher {

    /**
     * Set to true by saveInRealTime and never cleared in this class; refreshNetworkStatus sends an
     * update for an existing chapter only once this is true and the chapter state is 1.
     */
    boolean realTimeSaved = false;
    /**
     * Created lazily by addDisposable, so it stays null until the first request; onDestroy checks
     * for null before disposing.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * Source of the novel's volume list used by loadVolumes.
     */
    VolumeRepository volumeRepository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());
    /**
     * Used by checkNeedCheckWords to fetch the message shown in the exit dialog.
     */
    ResultRepository checkWordsRepository = new ResultRepository(new RecordStatusApi());

    @Override
    public void onChapterLoaded() {
        // The guide request needs the novel's CBID and reads the chapter's volume sort and stored
        // word count, so it waits until the chapter is loaded.
        loadAuditGuide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (novel != null && chapter != null) {
            // Entry is logged only when super.onCreate has left both novel and chapter set; the
            // message carries the stored word count, not the live one.
            logEventWithExtra("进入新建章节详情页 当前字数：" + chapter.getActualWords(), novel.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
        // Wraps the body field for undo and redo; onBeforeExit replaces this helper with a fresh
        // one and clears its history after loading content.
        contentEditor = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable editable) {
                super.onEditableChanged2(editable);
            }
        };
        initFlutterView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Disposing cancels pending volume, audit-guide and check-words requests, so their
            // callbacks no longer run after the screen is destroyed.
            compositeDisposable.dispose();
        }
        if (reportHelper != null) {
            reportHelper.setEndTime(DateUtils.getCurrentTime());
            // Added words are the final live count minus cachedWordCount; for example, 1500 now
            // and 1200 cached give "300", and deleting text can give a negative value.
            reportHelper.setAddWords((correctEndIndex - cachedWordCount) + "");
        }
        if (novel != null && chapter != null && reportHelper != null) {
            ReportUtils.onEventWithParams("ZJ_C64", novel.getNovelId() + "", chapter.getChapterId() + "", reportHelper.getStartTime(), reportHelper.getEndTime(), reportHelper.getAddWords());
        }
        if (novel != null && chapter != null) {
            logEventWithExtra("退出章节详情页 当前字数：" + correctEndIndex, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("BaseChapterDetailActivity", "onPause新建,行数319,finalCount:" + correctEndIndex + ",finalContent:" + lastText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ensureChapterId runs on each resume, as well as after every text change and before a new
        // chapter is added.
        ensureChapterId();
        ReportUtils.onEvent("ZJ_P_caogaoxiezuoye");
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (novel != null && chapter != null) {
                logEventWithExtra("从新建章节详情页进入后台 当前字数：" + correctEndIndex, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
            }
            if (chapter != null) {
                // Writes the live count and the raw body to a text file named after the chapter
                // title, or to a fixed name without a chapter; a RuntimeException here is logged,
                // not thrown.
                FileCacheUtils.saveToFile(correctEndIndex + "字   " + lastText, chapter.getChapterTitle() + ".txt");
            } else {
                FileCacheUtils.saveToFile(correctEndIndex + "字   " + lastText, "章节.txt");
            }
        } catch (RuntimeException e) {
            Logger.error("BaseChapterDetailActivity", "onStop异常", e);
        }
    }

    @Override
    void refreshNetworkStatus(boolean backPressed, boolean forbidden) {
        try {
            if (NetworkUtils.isConnected(context)) {
                // chapterContentCache holds the MD5 set after the last successful sync; when it is
                // empty or still equals the MD5 of the current content, the screen exits without
                // contacting the server.
                if (StringUtils.isEmpty(chapterContentCache)
                        || (!StringUtils.isEmpty(chapterContentCache)
                        && chapterContentCache.equals(StringUtils.getMd5(chapter.getChapterContent())))) {
                    onExitRequested(backPressed, false);
                    return;
                }
                // ignoreBack is false while an earlier add or update is still running, so this
                // call returns and leaves the exit to that sync's callback.
                if (!ignoreBack) {
                    return;
                }
                toolbarChapter.setShowTips("同步中");
                // The loading overlay and the sync toasts appear only when backPressedFlag is set.
                if (backPressedFlag) {
                    showLoading(true);
                }
                // An id of -1 means the server has not assigned one yet, so the chapter is added
                // rather than updated.
                if (chapter.getChapterId() == -1L) {
                    ignoreBack = false;//保存过程中禁止back
                    ensureChapterId();
                    saveNewChapter(chapter, backPressed, forbidden);
                } else if (realTimeSaved && chapter.getChapterState() == 1) {
                    ignoreBack = false;
                    presenter.updateChapter(chapter, isDraft, forbidden, new ResultCallback<Chapter>(App.getAppContext()) {
                        @Override
                        public void onResult(Chapter chapter) {
                            // onUpdateSaved hashes the content of the screen's own chapter and
                            // reads state and old-version fields from the returned record.
                            onUpdateSaved(ManageNewChapterActivity.this.chapter, backPressed, chapter);
                        }
                    }, new ResultCallback<Chapter>(App.getAppContext()) {
                        @Override
                        public void onResult(Chapter chapter) {
                            // The second callback hands the returned chapter to
                            // showConflictChapter, which opens the conflict screen.
                            showConflictChapter(chapter);
                        }
                    }, new ResultCallback<Chapter>(App.getAppContext()) {
                        @Override
                        public void onResult(Chapter chapter) {
                            // Failure callback. It allows saving again, hides the loading state and stays on the page.
                            ignoreBack = true;
                            if (backPressedFlag) {
                                hideLoading();
                            }
                        }
                    });
                } else {
                    onExitRequested(backPressed, false);
                }
            } else {
                // Offline, the screen exits right away; the toast only tells a user who pressed
                // back that the content is kept locally.
                if (backPressedFlag) {
                    ToastHelper.showToast("本地保存成功，最新内容会在网络恢复后同步");
                }
                onExitRequested(backPressed, false);
            }
        } catch (Throwable e) {
            // Any error while deciding how to sync still lets the screen exit.
            e.printStackTrace();
            onExitRequested(backPressed, false);
        }
    }

    public void checkNeedCheckWords(String novelId) {
        // A reply shows its message in the exit dialog; a network or server error skips the dialog
        // and leaves through exitPage.
        addDisposable(checkWordsRepository.submitRequest(novelId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult beans) throws Exception {
                        showExitDialog(beans.getMessage());
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        exitPage();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        exitPage();
                    }
                }));
    }

    @Override
    void saveAndPublish() {
    }

    void loadVolumes() {
        try {
            // Nothing is requested without both chapter and novel; server errors are ignored,
            // which leaves the volume display as it was.
            if (chapter == null || novel == null) {
                return;
            }
            addDisposable(volumeRepository.getVolumes(Long.toString(chapter.getNovelId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(volumes -> this.onVolumesLoaded(volumes), new ErrorCallback() {

                        @Override
                        public void onServerError(ServerException e) {
                        }
                    }));
        } catch (RuntimeException e) {

        }
    }

    /**
     * 刷新分卷信息，并实时保存
     */
    @Override
    void stopTimers() {
        // A positive volume sort shows the volume as a normal one with its title; otherwise the
        // title falls back to a placeholder when it is empty. The real-time save afterwards saves
        // the volume fields just set on the chapter.
        if (chapter.getVolumeSort() > 0) {
            toolbarChapter.setNormalVolume(true);
            selectChapterAttrView.setTvVolumeTitle(chapter.getVolShowTitle());
        } else {
            toolbarChapter.setNormalVolume(false);
            selectChapterAttrView.setTvVolumeTitle(StringUtils.isEmpty(chapter.getVolShowTitle()) ? "暂无分卷信息" : chapter.getVolShowTitle());
        }
        saveInRealTime();
        updateChapterType();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to either field, so each keystroke re-inits the toolbar
        // listeners, checks the chapter id and saves the chapter.
        initToolbarListeners();
        ensureChapterId();
        saveInRealTime();

    }

    @Override
    void refreshToolbar() {
        try {
            if (chapter != null) {
                logEventWithExtra("点击章节详情页查看历史版本按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
            }
            Intent intent = new Intent(this, HistoryChapterActivity.class);
            // The chapter travels as JSON stored through BundleUtils under PARAMS_KEY; IS_DRAFT
            // here comes from the novel's personal flag, not from isDraft. Any exception is only
            // printed.
            String chapterJson = JsonUtils.getInstance().toJson(chapter);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
            intent.putExtra("IS_DRAFT", novel.isPersonalNovel());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void goBack() {
        if (chapter != null) {
            logEventWithExtra("点击章节详情页返回按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
        beforeGoBack();
        // A non-blank body takes the normal exit path, possibly after a one-time check-words
        // prompt.
        if (spanEditText != null && !StringUtils.isEmpty(StringUtils.trim(spanEditText.getRemoveSpanText()))) {
            Novel localNovel = null;
            if (chapter != null) {
                localNovel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
            }
            // Novels missing from the local database, and temp novels, skip the prompt.
            if (localNovel != null && localNovel.getIsTempNovel() != 1) {
                NovelNeedCheckWordsBean checkWordsBean = NovelNeedCheckWordsBean.queryByNovelId(chapter.getNovelId() + "", App.getComponent().getNovelNeedCheckWordsDao());
                // The prompt appears only for a stored status of 1 with the need flag set and a
                // non-draft chapter; the flag is cleared and stored at once, so later exits for
                // this novel go straight to exitPage.
                if (checkWordsBean != null && checkWordsBean.getStatus() == 1 && checkWordsBean.isNeed() && !isDraft) {
                    checkNeedCheckWords(chapter.getNovelId() + "");
                    checkWordsBean.setNeed(false);
                    checkWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), checkWordsBean);
                } else {
                    exitPage();
                }
            } else {
                exitPage();
            }
        } else if (etChapterTitle != null && !StringUtils.isEmpty(StringUtils.trim(etChapterTitle.getText().toString()))) {
            // 正文为空但标题不为空时，确认后删除章节
            if (!isActivityFinishing()) {
                try {
                    // Confirming calls deleteChapter, which finishes the screen on success;
                    // cancelling keeps the screen open.
                    new MaterialDialog.Builder(context)
                            .content("内容为空，章节不保留")
                            .negativeText(com.ixlefen.authorapp.R.string.cancel)
                            .positiveText(com.ixlefen.authorapp.R.string.sure)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    deleteChapter();
                                }
                            })
                            .show();
                } catch (RuntimeException e) {
                }
            }
        } else {
            // With both title and body blank, the chapter's row is deleted when it has a local id
            // other than -1, and the screen closes without a prompt.
            if (chapter != null && chapter.getId() != -1) {
                chapter.delete(App.getComponent().getChapterDao());
            }
            exitPage();
        }
    }

    @Override
    public void onBeforeExit() {
        toolbarChapter.setShowSaveTips(true);
        // Replacing the helper drops any undo history built before this point.
        contentEditor = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable editable) {
                super.onEditableChanged2(editable);
            }
        };
        if (chapter != null) {
            etChapterTitle.setText(chapter.getChapterTitle());
            loadVolumes();
            spanEditText.setSpanText(chapter.getChapterContent());
            if (contentEditor != null) {
                // History is cleared after the loaded content is set, so undo cannot step back
                // past it.
                contentEditor.clearHistory();
            }
            initToolbarListeners();
            refreshAuthorWords();
            // Watchers are added only after the title and body are filled, so loading the chapter
            // does not trigger afterTextChanged and a real-time save.
            etChapterTitle.addTextChangedListener(this);
            spanEditText.addTextChangedListener(this);
        }
        //历史版本按钮的状态
        if (chapter.getChapterState() != 2 && chapter.getChapterState() != 3
                && chapter.getChapterState() != 5) {
            // The history icon is fully opaque unless the chapter state is 2, 3 or 5, in which
            // case it is dimmed to 0.4.
            manageChapterView.setIvChapterHistoryAlpha(1f);
        } else {
            manageChapterView.setIvChapterHistoryAlpha(0.4f);
        }
        //内容设置监听
        selectChapterAttrView.setOnClickListener(view -> {
            openChapterSetting(view);
        });
    }

    @Override
    void saveChapter() {
        ReportUtils.onEvent("ZJ_C20");
        if (chapter != null) {
            logEventWithExtra("点击章节详情页删除按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
        try {
            // Asks to confirm permanent deletion of the chapter; confirming calls deleteChapter,
            // and dismissing in any way sets ignoreBack back to true.
            new MaterialDialog.Builder(context)
                    .title("删除" + "\"" + chapter.getChapterTitle() + "\"")
                    .content("彻底删除不可恢复")
                    .negativeText(com.ixlefen.authorapp.R.string.cancel)
                    .positiveText("彻底删除")
                    .positiveColorRes(com.ixlefen.authorapp.R.color.error_1)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            deleteChapter();
                        }
                    })
                    .dismissListener(dialog -> ManageNewChapterActivity.this.onDialogDismissed(dialog))
                    .show();
        } catch (Throwable th) {
            // If the dialog cannot be shown, ignoreBack is still set to true, as the dismiss
            // listener would have done.
            ignoreBack = true;
            th.printStackTrace();
        }
    }

    /**
     * 删除章节
     */
    private void deleteChapter() {
        if (novel != null) {
            // Runs only with a novel set; the last argument passes whether the novel is personal.
            mApp.moduleRegistry.deleteChapter(chapter, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(String response) {
                    ToastHelper.showToast("已删除");
                    HashMap<String, Object> map = new HashMap<>();
                    // Listeners of event 36871 receive isPublished false and the deleted chapter
                    // object before the screen finishes.
                    map.put("isPublished", false);
                    map.put("content", chapter);
                    EventBus.getDefault().post(new EventBusType<>(36871, map));
                    finish();
                }
            }, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(String throwable) {
                    // On failure the message is shown and the screen stays open.
                    ToastHelper.showToast(throwable);
                }
            }, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(String chapter) {
                }
            }, novel.isPersonalNovel());
        }
    }

    /**
     * 填充Chapter
     */
    private void fillChapter() {
        try {
            if (chapter != null) {
                // A blank or whitespace-only title is stored as "无标题章节"; the body is stored
                // without spans, and the update time is the device's local time as yyyy-MM-dd
                // HH:mm:ss.
                if (StringUtils.isEmpty(StringUtils.trim(etChapterTitle.getText().toString()))) {
                    chapter.setChapterTitle("无标题章节");
                } else {
                    chapter.setChapterTitle(etChapterTitle.getText().toString());
                }
                chapter.setNovelId(chapter.getNovelId());
                chapter.setChapterContent(spanEditText.getRemoveSpanText());
                chapter.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "fillChapter异常新建", e);
        }
    }

    @Override
    void setEditable(boolean isEditable) {
    }

    /**
     * 跳转到章节内容设置页
     */
    private void openChapterSetting(View view) {
        try {
            ReportUtils.onEvent("ZJ_C115");
            Intent intent = new Intent();
            // Drafts open volume selection, with Filter true once the chapter has a server id
            // other than -1; other chapters open chapter settings. Both use request code 48 and
            // carry the chapter, novel and isDraft.
            if (isDraft) {
                intent.setClass(this.context, VolumeSelectActivity.class);
                if (chapter.getChapterId() != -1L) {
                    intent.putExtra("Filter", true);
                } else {
                    intent.putExtra("Filter", false);
                }
            } else {
                intent.setClass(this.context, ChapterSettingActivity.class);
            }
            String chapterJson = JsonUtils.getInstance().toJson(chapter);
            String novelJson = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
            intent.putExtra("NOVEL", BundleUtils.getInstance().put("PARAMS_KEY", novelJson));
            intent.putExtra("IS_DRAFT", isDraft);
            startActivityForResult(intent, 48);
        } catch (RuntimeException e) {
        }
    }


    /**
     * 删除弹窗消失时，重新允许保存
     */
    private void onDialogDismissed(DialogInterface dialog) {
        ignoreBack = true;
    }

    /**
     * 取消退出
     */
    private static void onCancelDialog(MaterialDialog dialog, DialogAction which) {
        try {
            // The dialog is built with autoDismiss off, so each button handler must dismiss it
            // itself.
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
        ReportUtils.onEvent("ZJ_C146");
    }

    /**
     * 继续退出
     */
    private void onExitDialogConfirm(MaterialDialog dialog, DialogAction which) {
        ReportUtils.onEvent("ZJ_C147");
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
        // Leaves through exitPage after dismissing, so the system-mode event check still runs.
        exitPage();
    }

    private void onVolumesLoaded(List<Volume> volumes) throws Exception {
        // Declared to throw Exception so it can serve as the RxJava success consumer.
        matchVolume(volumes);
    }

    private void applyLastVolume(List<Volume> volumes) {
        try {
            // An empty list leaves the chapter unchanged. Otherwise the last volume in the list is
            // used: its id, title, VIP flag (also used as the chapter type) and sort are copied,
            // and the shown title is the volume's show title, a space and its title. stopTimers
            // then refreshes the display and saves, and the chapter is saved again under its
            // current state.
            if (volumes.size() >= 1) {
                Volume volume = volumes.get(volumes.size() - 1);
                chapter.setVolume(volume);
                chapter.setVolumeId(volume.getVolumeId());
                chapter.setVolTitle(volume.getVolumeTitle());
                chapter.setVolShowTitle(volume.getShowTitle() + " " + volume.getVolumeTitle());
                chapter.setVipFlag(volume.getVipFlag());
                chapter.setChapterType(volume.getVipFlag());
                chapter.setVolumeSort(volume.getVolumeSort());
                stopTimers();
                presenter.saveExistingChapter(chapter.getChapterState(), chapter);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * 匹配分卷，如果匹配不成功则展示最新分卷
     */
    private void matchVolume(List<Volume> volumes) {
        //如果已有分卷信息，匹配一次
        if (chapter.getVolumeId() > 0) {
            // Example: volume id 12 with list ids [10, 12] copies the sort of 12 and refreshes the
            // display; volume id 15 matches nothing, so the last volume in the list replaces it.
            for (Volume volume : volumes) {
                if (chapter.getVolumeId() == volume.getVolumeId()) {
                    chapter.setVolumeSort(volume.getVolumeSort());
                    isEditing = true;
                    break;
                }
            }
            if (isEditing) {
                stopTimers();
            } else {
                applyLastVolume(volumes);
            }
        } else {
            applyLastVolume(volumes);
        }
    }


    /**
     * 弹出退出框
     */
    private void showExitDialog(String content) {
        // No dialog is built for a finishing activity.
        if (isActivityFinishing()) {
            return;
        }
        try {
            // "继续创作" only dismisses and logs, while "退出" logs and exits; autoDismiss is off so
            // each handler closes the dialog itself.
            new MaterialDialog.Builder(context)
                    .title("退出作品创作")
                    .titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .content(content)
                    .contentColor(getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                    .negativeText("退出")
                    .positiveText("继续创作")
                    .positiveColor(getResources().getColor(com.ixlefen.authorapp.R.color.brand_1_1))
                    .onPositive((dialog, which) -> onCancelDialog(dialog, which))
                    .onNegative((dialog, which) -> onExitDialogConfirm(dialog, which))
                    .autoDismiss(false)
                    .show();
        } catch (RuntimeException e) {
        }
    }

    private void saveNewChapter(Chapter chapter, boolean backPressed, boolean forbidden) {
        presenter.addChapter(chapter, isDraft, forbidden, new ResultCallback<Chapter>(App.getAppContext()) {
            @Override
            public void onResult(Chapter record) {
                // A returned id of -1 means the server did not store the chapter, so only the
                // local-save tip is shown and chapterContentCache keeps its old value.
                if (record.getChapterId() != -1L) {
                    manageChapterView.setIvChapterEditAlpha(1f);
                    // Server id, status, old-version extra, MD5 and title, and create time are
                    // copied onto the screen's chapter, and the returned record takes the local
                    // row id.
                    ManageNewChapterActivity.this.chapter.setChapterId(record.getChapterId());
                    record.setId(ManageNewChapterActivity.this.chapter.getId());
                    ManageNewChapterActivity.this.chapter.setStatus(record.getStatus());
                    ManageNewChapterActivity.this.chapter.setOldVersionExtra(record.getChapterExtra());
                    ManageNewChapterActivity.this.chapter.setOldVersionContentMD5(record.getChapterContentMD5());
                    ManageNewChapterActivity.this.chapter.setOldVersionTitle(record.getChapterTitle());
                    ManageNewChapterActivity.this.chapter.setCreateTime(record.getCreateTime());

                    // After saving with state 0, the MD5 of the saved content goes into
                    // chapterContentCache, so the next refreshNetworkStatus finds nothing to sync.
                    presenter.saveExistingChapter(0, ManageNewChapterActivity.this.chapter);
                    chapterContentCache = StringUtils.getMd5(chapter.getChapterContent());
                    toolbarChapter.setShowTips(DateUtils.formatDateTime(record.getUpdateTime()) + "同步");
                    if (backPressedFlag){
                        ToastHelper.showToast("最新内容已同步");
                    }
                } else {
                    toolbarChapter.setShowTips(getResources().getString(com.ixlefen.authorapp.R.string.save_local_chapter_tips));
                    if (backPressedFlag){
                        ToastHelper.showToast("本地保存成功，最新内容会在网络恢复后同步");
                    }
                }
                // In both outcomes the guard is released and onExitRequested is called with true.
                ignoreBack = true;//保存完成，允许保存
                if (backPressedFlag){
                    hideLoading();
                }
                onExitRequested(backPressed, true);
            }
        }, new ResultCallback<Chapter>(App.getAppContext()) {
            @Override
            public void onResult(Chapter throwable) {
                // On failure the save guard is released and the loading state is hidden. The page stays open.
                ignoreBack = true;
                if (backPressedFlag) {
                    hideLoading();
                }
            }
        });
    }

    private void showConflictChapter(Chapter chapter) {
        // The server's state is copied into the local chapter and saved under that state before
        // the conflict screen opens.
        toolbarChapter.setShowTips(getResources().getString(com.ixlefen.authorapp.R.string.save_local_chapter_tips));
        this.chapter.setChapterState(chapter.getChapterState());
        etChapterTitle.setText(this.chapter.getChapterTitle());
        presenter.saveExistingChapter(chapter.getChapterState(), this.chapter);
        if (backPressedFlag) {
            backPressedFlag = false;
            hideLoading();
        }
        // Opens the conflict screen with the chapter as JSON and a backup subtitle, under request
        // code 51.
        Intent intent = new Intent(this.context, ManageConflictChapterActivity.class);
        try {
            String chapterJson = JsonUtils.getInstance().toJson(this.chapter);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
            intent.putExtra("subTitle", "（备份）");
        } catch (Exception e) {
        }
        startActivityForResult(intent, 51);
        // Leaving ignoreBack false makes refreshNetworkStatus return early, so no new sync starts
        // while the conflict is handled.
        ignoreBack = false;
    }

    private void onUpdateSaved(Chapter chapter, boolean backPressed, Chapter record) {
        // A returned state of 0 counts as synced: the old-version fields are copied and the
        // content MD5 is cached. Any other state shows the local-save tip and keeps the old MD5,
        // so the next exit tries to sync again.
        if (record.getChapterState() == 0) {
            toolbarChapter.setShowTips(DateUtils.formatDateTime(record.getUpdateTime()) + "同步");
            this.chapter.setOldVersionExtra(record.getChapterExtra());
            this.chapter.setOldVersionContentMD5(record.getChapterContentMD5());
            this.chapter.setOldVersionTitle(record.getChapterTitle());
            presenter.saveExistingChapter(0, this.chapter);
            chapterContentCache = StringUtils.getMd5(chapter.getChapterContent());
            if (backPressedFlag){
                ToastHelper.showToast("最新内容已同步");
            }
        } else {
            toolbarChapter.setShowTips(getResources().getString(com.ixlefen.authorapp.R.string.save_local_chapter_tips));
            if (backPressedFlag){
                ToastHelper.showToast("本地保存成功，最新内容会在网络恢复后同步");
            }
        }
        // In both branches the guard is released and onExitRequested is called with true, as in
        // saveNewChapter.
        ignoreBack = true;//保存完成，允许保存
        if (backPressedFlag) {
            hideLoading();
        }
        onExitRequested(backPressed, true);
    }

    /**
     * 实时保存
     */
    private void saveInRealTime() {
        try {
            // Marks the session as edited, which enables the update branch in
            // refreshNetworkStatus.
            realTimeSaved = true;
            // The count is taken from the body with normalized line breaks, while lastText keeps
            // the raw body for the onPause log and the onStop file.
            textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
            correctEndIndex = textHelper.getCharCount();
            lastText = spanEditText.getRemoveSpanText();
            toolbarChapter.setCount(correctEndIndex); // 正文框实时统计字数
            // The save is skipped only when the body is empty and the count is 0.
            if ((spanEditText.getRemoveSpanText().length() + correctEndIndex) > 0) {
                try {
                    chapter.setActualWords(correctEndIndex);
                    fillChapter();
                    presenter.saveExistingChapter(chapter.getChapterState(), chapter);
                } catch (Throwable th) {
                    Logger.error("BaseChapterDetailActivity", "saveInRealTime中保存异常新建"
                            + "chapterId:" + chapter.getChapterId()
                            + " localId:" + chapter.getId(), th);
                }
            }
            //累计达标字数（分卷为正文时包含当前章节的字数）
            if (toolbarChapter.getIsNeedOneThousandWordsGuide()) {
                // Example: 800 counted words, a live count of 300 and a guide number of 1000 give
                // 1100 and state 3 when the volume sort is positive. With sort 0 they give 800 and
                // state 2, and a total of 0 gives state 1.
                int checkCurrentJuanWord = 0;
                if (chapter.getVolumeSort() > 0) {
                    checkCurrentJuanWord = correctEndIndex + toolbarChapter.getAllAuditWords();
                } else {
                    checkCurrentJuanWord = toolbarChapter.getAllAuditWords();
                }
                if (checkCurrentJuanWord == 0) {//累计达标字数为0
                    toolbarChapter.updateGuideAudit(1);
                } else if (checkCurrentJuanWord > 0 && checkCurrentJuanWord < toolbarChapter.getGuideAuditNum()) {//累计达标字数未达到引导字数
                    toolbarChapter.updateGuideAudit(2);
                } else {
                    toolbarChapter.updateGuideAudit(3);
                }
            }
        } catch (Throwable th) {
            // Failures are logged with the server id and the local id of the chapter.
            Logger.error("BaseChapterDetailActivity", "saveInRealTime异常新建"
                    + "chapterId:" + chapter.getChapterId()
                    + " localId:" + chapter.getId(), th);
        }
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // A missing preference reads as -1; event 36872 is posted only when the stored mode equals
        // systemMode, and the screen finishes either way.
        int systemModeOld = (Integer) PreferenceUtils.getPreference("config", PerManager.Key.SYSTEM_MODE.toString(), Integer.valueOf(-1));
        if (systemModeOld == systemMode) {
            EventBus.getDefault().post(new EventBusType<>(36872));
        }
        finish();
    }

    private void loadAuditGuide() {
        // Counts arrive as strings and are parsed with Integer.parseInt; a parse failure is caught
        // below, and then neither the guide nor the count is updated.
        addDisposable(RetrofitClient.getInstance()
                .getChapterApi()
                .checkAuditWords(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<AuditGuideBean>>() {
                    @Override
                    public void accept(HttpResponse<AuditGuideBean> response) throws Exception {
                        try {
                            AuditGuideBean auditGuideBean = response.getResults();
                            String hasAuditGuide = auditGuideBean.getHasAuditWordsGuide();
                            if (hasAuditGuide != null && hasAuditGuide.equals("true")) {
                                int checkCurrentJuanWord = 0;
                                // The current chapter's toolbar count is added only for a positive
                                // volume sort, in the same way as the live calculation in
                                // saveInRealTime.
                                if (chapter.getVolumeSort() > 0) {
                                    checkCurrentJuanWord = Integer.parseInt(auditGuideBean.getAllWords()) + toolbarChapter.getNowCount();
                                } else {
                                    checkCurrentJuanWord = Integer.parseInt(auditGuideBean.getAllWords());
                                }
                                int guideNum = Integer.parseInt(auditGuideBean.getAuditWords());
                                toolbarChapter.setGuideAuditNum(guideNum);
                                // Stores the novel total without this chapter, so saveInRealTime
                                // can add the live count to it on each edit.
                                toolbarChapter.setAllAuditWords(Integer.parseInt(auditGuideBean.getAllWords()));
                                if (checkCurrentJuanWord == 0) {//累计达标字数为0
                                    toolbarChapter.updateGuideAudit(1);
                                } else if (checkCurrentJuanWord > 0 && checkCurrentJuanWord < guideNum) {//累计达标字数未达到引导字数
                                    toolbarChapter.updateGuideAudit(2);
                                } else {
                                    toolbarChapter.updateGuideAudit(3);
                                }
                                toolbarChapter.showGuideAudit();
                            } else {
                                toolbarChapter.updateSaveTips();
                            }
                            // After a reply, or after a network or server error, the toolbar count
                            // starts from the chapter's stored word count.
                            toolbarChapter.setCount(chapter.getActualWords());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        e.printStackTrace();
                        toolbarChapter.updateSaveTips();
                        toolbarChapter.setCount(chapter.getActualWords());
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        e.printStackTrace();
                        toolbarChapter.updateSaveTips();
                        toolbarChapter.setCount(chapter.getActualWords());
                    }
                }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void addDisposable(Disposable d) {
        // Creates the container on first use, so subscriptions added before onDestroy are all
        // disposed together.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    @Override
    void onPauseSave() {
        if (chapter != null) {
            logEventWithExtra("点击新建章节详情页发布按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
        // Opens the publish screen under request code 1 with chapter and novel JSON and
        // isCloseAll; if serializing fails, the screen still opens without the JSON extras.
        Intent intent = new Intent(this.context, com.app.activity.write.chapter.PublishChapterActivity.class);
        try {
            String chapterJson = JsonUtils.getInstance().toJson(chapter);
            String novelJson = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", chapterJson);
            intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson);
        } catch (Exception e) {

        }
        intent.putExtra("isCloseAll", isCloseAll);
        startActivityForResult(intent, 1);
    }

}
