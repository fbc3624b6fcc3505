/*
 * Editor screen for one novel chapter. It loads the chapter, fetching the server draft when the
 * state is 0, and autosaves the title and body into the chapter object through syncHelper on text
 * changes and on pause. It also keeps the toolbar's word count and audit-guide progress current.
 * Exit, delete, restore, history and publish actions are overrides called from the base class.
 * Text watchers are attached only after content is loaded, so the edited flag and autosave follow
 * user typing. Network subscriptions gather in compositeDisposable until onDestroy disposes them.
 */
package com.app.activity.write.chapter;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.AuditGuideBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.commponent.HttpTool;
import com.app.commponent.ValueHandler;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.file.FileUtils;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.utils.UndoRedoHelper;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.login.params.BaseApi;
import app.api.RecordStatusApi;
import app.repository2.ResultRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ManageChapterActivity extends BaseChapterDetailActivity implements TextWatcher {
    // 当前页面的请求订阅集合
    protected CompositeDisposable compositeDisposable;


    /**
     * Built anew on each requestContentCheck call; it is only used for the content check made on
     * exit.
     */
    ResultRepository contentRepository;

    /**
     * 是否已编辑过内容
     */
    boolean edited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, and chapter and novel are dereferenced right after it, so
        // they must be non-null by then.
        super.onCreate(savedInstanceState);
        logEventWithExtra("进入章节详情页 当前字数：" + chapter.getActualWords(), novel.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
    }

    private void postDeleteEventAndFinish(){
        // Shared by the non-deleting exit paths: event 36872 is posted before the activity closes
        // so listeners get it while this screen is still alive.
        EventBus.getDefault().post(new EventBusType(36872));
        finish();
    }

    private void deleteChapter() {
        // The first handler runs on success and the second on failure. On failure only the message
        // is toasted and the screen stays open, so the user can retry.
        mApp.moduleRegistry.deleteChapterOnServer(chapter, new ValueHandler<String>(mApp) {
            @Override
            public void onValue(String value) {
                // Chapters without a server id and states 2 and 3 get no recycle-bin hint, matching
                // the permanent-deletion dialog shown for them.
                if (chapter.getChapterId() == -1 || chapter.getChapterState() == 2 || chapter.getChapterState() == 3) {
                    ToastHelper.showLongToast("删除成功");
                } else {
                    ToastHelper.showLongToast("删除成功，可在回收站内找回");
                }
                // Successful deletes post 36871 with false instead of the 36872 sent by the plain
                // exit paths.
                EventBus.getDefault().post(new EventBusType(36871, false));
                finish();

            }
        }, new ValueHandler<String>(mApp) {
            @Override
            public void onValue(String value) {
                ToastHelper.showToast(value);
            }
        });
    }

    @Override
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Created lazily on the first request, which is why onDestroy checks for null before
        // disposing.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private void saveChapterFields() {
        // A title that is empty or only whitespace becomes the placeholder. For example, "  " is
        // stored as "无标题章节", while " Ch1 " is stored exactly as typed, spaces included.
        if (MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(etChapterTitle.getText().toString()))) {
            chapter.setChapterTitle("无标题章节");
        } else {
            chapter.setChapterTitle(etChapterTitle.getText().toString());
        }

        chapter.setChapterContent(spanEditText.getRemoveSpanText());
        // A new formatter is built on each call, using local time to the second, so no formatter
        // instance is shared between calls.
        chapter.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Every autosave sets the state to 1, except for states 2 and 3, which are kept.
        if (chapter.getChapterState() != 2 && chapter.getChapterState() != 3) {
            chapter.setChapterState(1);
        }
    }

    /**
     * 设置章节相关内容
     */
    private void openChapterSetting(View view) {
        // Chapter and novel travel as JSON strings, and the result comes back under request code
        // 48.
        EventTracker.trackClick("ZJ_C115");
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        startActivityForResult(intent, 48);
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        // Negative button of the exit dialog: it closes the dialog and leaves through the shared
        // exit path.
        EventTracker.trackClick("ZJ_C147");
        dialog.dismiss();
        postDeleteEventAndFinish();
    }

    /**
     * 更新字数并保存章节
     */
    private void updateWordCount() {
        // Only typing sets edited, in afterTextChanged, not the calls from refreshChapter and
        // onPause. exitEditor reads this flag when only a title is left.
        pendingCounter.setText(pendingCounter.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
        // The word count is the character count after line breaks are normalized, measured on the
        // text with spans removed.
        currentWordCount = pendingCounter.getCharCount();
        // onStop writes this snapshot to a text file. onPause runs updateWordCount first, so the
        // file gets the latest text.
        lastContent = spanEditText.getRemoveSpanText();
        toolbarChapter.setCount(currentWordCount);
        toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
        // The raw title length counts here, not the trimmed one. An empty body with title "  "
        // gives 0 + 2 > 0, so the chapter is still saved, with the placeholder title.
        if ((currentWordCount + etChapterTitle.getText().toString().length()) > 0) {
            try {
                chapter.setActualWords(currentWordCount);
                saveChapterFields();
                // The state passed in is read after saveChapterFields, so it is 1 unless the
                // chapter was in state 2 or 3.
                syncHelper.saveExistingChapter(chapter.getChapterState(), chapter);
            } catch (Exception e) {
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                // A failed save only shows a toast. The editor stays open, and the next text
                // change or pause tries again.
                ToastHelper.showToast("章节保存失败");
            }
        }
        if (toolbarChapter.getIsNeedOneThousandWordsGuide()) {
            int guideWordNum;
            // Normal volumes add this chapter's words to the server total. With a total of 500,
            // 300 current words and a threshold of 1000, the sum is 800, which gives state 2. A
            // total of 800 gives 1100, which gives state 3.
            if (chapter.getVolumeSort() > 0) {
                guideWordNum = currentWordCount + toolbarChapter.getAllAuditWords();
            } else {
                guideWordNum = toolbarChapter.getAllAuditWords();
            }
            if (guideWordNum == 0) {
                // 初始状态
                toolbarChapter.updateGuideAudit(1);
            } else if (guideWordNum > 0 && guideWordNum < toolbarChapter.getGuideAuditNum()) {
                // 进行中状态
                toolbarChapter.updateGuideAudit(2);
            } else {
                // 完成状态
                toolbarChapter.updateGuideAudit(3);
            }
        }
    }

    /**
     * 退出作品创作提示弹窗
     */
    private void showExitDialog(String msg) {
        // msg is the server message from requestContentCheck.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ManageChapterActivity.this);
        builder.title("退出作品创作");
        builder.titleColor(getResources().getColor(R.color.gray_6));
        builder.content(msg);
        builder.contentColor(getResources().getColor(R.color.gray_5));
        builder.negativeText("退出");
        builder.positiveText("继续创作");
        builder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        builder.onPositive((MaterialDialog dialog, @NonNull DialogAction which) -> {
            // Continue creating: the dialog closes and the editor stays open.
            dialog.dismiss();
            EventTracker.trackClick("ZJ_C146");
        });
        builder.onNegative((dialog, which) -> onExitConfirmed(dialog, which));
        // With autoDismiss off, each button handler must dismiss the dialog itself, as both do.
        builder.autoDismiss(false);
        builder.show();
    }

    @Override
    void onDeleteChapter() {
        // 删除章节
        EventTracker.trackClick("ZJ_C20");
        logEventWithExtra("点击章节详情页删除按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        // Synced chapters that are not in state 2 or 3 get the recycle-bin wording. All others get
        // the permanent-deletion warning. Both confirmations call the same deleteChapter.
        if (chapter.getChapterId() != -1 && chapter.getChapterState() != 2 && chapter.getChapterState() != 3) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
            builder.title("要将该章节移至回收站吗？");
            builder.content("回收站内的章节可以在30天内恢复，超过30天将被永久删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    ManageChapterActivity.this.deleteChapter();
                }
            });
            builder.show();
        } else {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
            builder.content("未同步、有冲突章节会彻底删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    ManageChapterActivity.this.deleteChapter();
                }
            });
            builder.show();
        }
    }

    @Override
    void onRestoreChapter() {
        // The chapter ids are sent as strings to request the server's draft for this chapter.
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(chapter.getNovelId()));
        params.put("chapterId", Long.toString(chapter.getChapterId()));
        syncHelper.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new BaseApi.ResultCallback<Chapter>() {
            @Override
            public void onFail(Exception e) {
                // On failure the editor falls back to the local content already in this.chapter.
                // The title was already set by initChapterData, and watchers are attached only
                // after the body is filled.
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
                spanEditText.setSpanText(chapter.getChapterContent());
                LoadingDialog.dismissInstance();
                chapterPresenter.clearHistory();
                bindToolbarCallbacks();
                refreshAuthorWords();
                etChapterTitle.addTextChangedListener(ManageChapterActivity.this);
                spanEditText.addTextChangedListener(ManageChapterActivity.this);
            }

            @Override
            public void onSuccess(Chapter chapter) {
                // The parameter chapter shadows the field, so the field is always reached as
                // ManageChapterActivity.this.chapter in this method.
                toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
                etChapterTitle.setText(chapter.getChapterTitle());
                spanEditText.setSpanText(chapter.getChapterContent());
                // The fetched chapter takes the local row id before it replaces the field, so
                // later saves refer to the same local record.
                chapter.setId(ManageChapterActivity.this.chapter.getId());
                ManageChapterActivity.this.chapter = chapter;
                toolbarChapter.setCount(chapter.getActualWords());
                // The baseline becomes the server's count, so the word change that onDestroy
                // reports is measured from the fetched version.
                initialWordCount = ManageChapterActivity.this.chapter.getActualWords();
                lastWordCount = currentWordCount = initialWordCount;
                // The fetched content hash is recorded as the old-version hash on the new chapter
                // object.
                ManageChapterActivity.this.chapter.setOldVersionContentMD5(chapter.getChapterContentMD5());
                // It is saved first with state 0. refreshChapter then runs updateWordCount, whose
                // save moves a chapter with any text to state 1.
                syncHelper.saveExistingChapter(0, chapter);
                refreshChapter();
                LoadingDialog.dismissInstance();
                refreshAuthorWords();
                // Watchers are attached only after the title and body are filled in. Attaching
                // them earlier would let those setText calls set edited and run updateWordCount,
                // which saves.
                spanEditText.addTextChangedListener(ManageChapterActivity.this);
                etChapterTitle.addTextChangedListener(ManageChapterActivity.this);
                chapterPresenter.clearHistory();
                bindToolbarCallbacks();
            }
        });
    }

    @Override
    void exitEditor() {
        logEventWithExtra("点击章节详情页返回按钮 当前字数：" + currentWordCount, this.chapter.getNovelId() + "", this.chapter.getChapterId() + "", this.chapter.getVolumeId() + "");
        applyStatusBarStyle();
        // Three cases, by what is left after removing whitespace: body text, title only, or
        // nothing.
        if (spanEditText != null && !MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(spanEditText.getRemoveSpanText()))) {
            Novel novel = Novel.queryNovelByNovelId(this.chapter.getNovelId(), App.getComponent().getNovelDao());
            // Temporary novels and novels missing from the local database skip the content check
            // and just close.
            if (novel != null && novel.getIsTempNovel() != 1) {
                NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId(this.chapter.getNovelId() + "", App.getComponent().getNovelNeedCheckWordsDao());
                if (bean != null && bean.getStatus() == 1 && bean.isNeed()) {
                    requestContentCheck(this.chapter.getNovelId() + "");
                    // The need flag is cleared and stored right after the request starts. The
                    // check therefore runs once per flagged novel, even if the request fails.
                    bean.setNeed(false);
                    bean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), bean);
                }else {
                    postDeleteEventAndFinish();
                }
            } else {
                postDeleteEventAndFinish();
            }

        } else if (etChapterTitle != null && !MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(etChapterTitle.getText().toString()))) {
            // An untouched synced chapter with only a title closes without asking. New or edited
            // title-only chapters are offered deletion instead.
            if (!edited && this.chapter.getChapterId() != -1) {
                EventBus.getDefault().post(new EventBusType(36872));
                finish();
            } else {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
                builder.content("内容为空，章节不保留");
                builder.negativeText(R.string.cancel);
                builder.positiveText(R.string.sure);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ManageChapterActivity.this.deleteChapter();
                    }
                });
                builder.show();
            }
        } else {
            // With nothing typed, the local row is removed when it has one (id other than -1)
            // before closing.
            if (this.chapter != null && this.chapter.getId() != -1) {
                this.chapter.delete(App.component.getChapterDao());
            }
            EventBus.getDefault().post(new EventBusType(36872));
            finish();
        }
    }

    @Override
    void openHistory() {
        logEventWithExtra("点击章节详情页查看历史版本按钮 当前字数：" + currentWordCount, this.chapter.getNovelId() + "", this.chapter.getChapterId() + "", this.chapter.getVolumeId() + "");
        // Chapters in state 2 or 3 get a toast instead of the history screen, and the history icon
        // is dimmed for them in initChapterData.
        if (chapter.getChapterState() == 2 || chapter.getChapterState() == 3) {
            ToastHelper.showToast("本地章节无法查看历史版本");
        } else {
            Intent intent = new Intent(this, ListHistoryChapterActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
            startActivity(intent);
        }
    }

    @Override
    public void initChapterData() {
        toolbarChapter.setShowSaveTips(true);
        // The undo helper is created before any content is loaded, and clearHistory runs after
        // loading, so loading itself cannot be undone.
        chapterPresenter = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable lastEditable) {
                super.onEditableChanged2(lastEditable);
            }
        };
        // Both branches below dismiss this loading dialog: directly here, or in either callback of
        // onRestoreChapter.
        LoadingDialog.showInstance(this);
        if (chapter != null) {
            etChapterTitle.setText(chapter.getChapterTitle());
        }
        // State 0 fetches the server draft. Any other state shows the stored local content
        // straight away.
        if (chapter.getChapterState() == 0) {
            onRestoreChapter();
        } else {
            toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
            spanEditText.setSpanText(chapter.getChapterContent());
            LoadingDialog.dismissInstance();
            if (chapterPresenter != null) {
                chapterPresenter.clearHistory();
            }
            bindToolbarCallbacks();
            refreshAuthorWords();
            refreshChapter();
            spanEditText.addTextChangedListener(this);
            etChapterTitle.addTextChangedListener(this);
        }
        if (chapter.getChapterState() == 2 || chapter.getChapterState() == 3) {
            manageChapterView.setIvChapterHistoryAlpha(0.4f);
        } else {
            manageChapterView.setIvChapterHistoryAlpha(1f);
        }
        selectChapterAttrView.setOnClickListener(this::openChapterSetting);
    }


    /**
     * 加载审核指导
     */
    @Override
    public void initListeners() {
        // Only the audit guide is requested here; no view listeners are set in this method.
        loadAuditGuide();
    }

    @Override
    void proceedToPublish() {
        logEventWithExtra("点击章节详情页发布按钮 当前字数：" + currentWordCount, this.chapter.getNovelId() + "", this.chapter.getChapterId() + "", this.chapter.getVolumeId() + "");
        // The result returns under request code 1, and chapter and novel are passed as JSON as in
        // openChapterSetting.
        Intent intent = new Intent(context, PublishChapterActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        // 是否封闭式创作
        intent.putExtra("isCloseAll", isCloseAll);
        startActivityForResult(intent, 1);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both the title and the body fire this watcher, so every keystroke in either field marks
        // the chapter edited and runs an autosave.
        edited = true;
        updateWordCount();
    }

    @Override
    void refreshChapter() {
        // A positive volume sort marks a normal volume. Other chapters show their volume title, or
        // "暂无分卷信息" when it is empty.
        if (chapter.getVolumeSort() > 0) {
            toolbarChapter.setNormalVolume(true);
            selectChapterAttrView.setTvVolumeTitle(chapter.getVolShowTitle());
        } else {
            toolbarChapter.setNormalVolume(false);
            selectChapterAttrView.setTvVolumeTitle(!MiscUtils.isEmptyOrNull(chapter.getVolShowTitle()) ? chapter.getVolShowTitle() : "暂无分卷信息");
        }
        // The word count, and the autosave it triggers, run before updateChapterType.
        updateWordCount();
        updateChapterType();
    }

    public void requestContentCheck(String bid) {
        // bid is the novel id as a string. A success shows the server message in the exit dialog,
        // and a network or server error leaves the screen.
        contentRepository = new ResultRepository(new RecordStatusApi());
        addDisposable(contentRepository.submitRequest(bid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult)
                            throws Exception {
                        showExitDialog(apiResult.getMessage());
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        LoadingDialog.dismissInstance();
                        postDeleteEventAndFinish();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        LoadingDialog.dismissInstance();
                        postDeleteEventAndFinish();
                    }

                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending results from reaching callbacks of a destroyed screen.
        if (compositeDisposable != null) { //关闭当前页面的所有request请求
            compositeDisposable.dispose();
        }
        // 编辑章节结束时的日期时间
        statsSession.setEndTime(TimeUtils.getCurrentDateTime());

        // The word change is signed. Opening at 1200 and leaving at 1500 gives "300"; deleting
        // text gives a negative value.
        statsSession.setWordChange(String.valueOf(currentWordCount - initialWordCount));
        EventTracker.trackEvent("ZJ_C64", novel.getNovelId() + "", chapter.getChapterId() + "",
                statsSession.getStartTime(), statsSession.getEndTime(), statsSession.getWordChange());

        logEventWithExtra("退出章节详情页" + " 当前字数：" + currentWordCount, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause as long as the title or body has text, even if nothing was typed.
        updateWordCount();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_caogaoxiezuoye");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logging and the backup file are wrapped so any failure is reported to crash reporting
        // and never breaks stopping.
        try {
            logEventWithExtra("从章节详情页进入后台" + " 当前字数：" + currentWordCount, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
            // The file is named after the chapter title and holds the count followed by the last
            // content snapshot.
            FileUtils.writeFileText(chapter.getChapterTitle() + ".txt", currentWordCount + "字   " + lastContent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every character change, before afterTextChanged marks the chapter edited and
        // saves.
        bindToolbarCallbacks();
    }

    /**
     * 请求审核指导
     */
    public void loadAuditGuide() {
        // Requested by novel CBID. The toolbar keeps the threshold and the server total, so
        // updateWordCount can recompute progress on later edits.
        addDisposable(RetrofitClient.getInstance().getChapterApi().checkAuditWords(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<AuditGuideBean>>() {
                    @Override
                    public void accept(HttpResponse<AuditGuideBean> response)
                            throws Exception {
                        AuditGuideBean data = response.getResults();
                        String hasAuditWordsGuide = data.getHasAuditWordsGuide();
                        // Only the exact string "true" enables the guide. Null, "TRUE" or any
                        // other value shows the save tips instead.
                        if (hasAuditWordsGuide != null && hasAuditWordsGuide.equals("true")) {
                            int guideWordNum = 0;
                            if (chapter.getVolumeSort() > 0) {
                                // Here this chapter's words come from the toolbar's current count
                                // rather than from currentWordCount.
                                guideWordNum = Integer.parseInt(data.getAllWords()) + toolbarChapter.getNowCount();
                            } else {
                                guideWordNum = Integer.parseInt(data.getAllWords());
                            }
                            int auditNum = Integer.parseInt(data.getAuditWords());

                            toolbarChapter.setGuideAuditNum(auditNum);
                            toolbarChapter.setAllAuditWords(Integer.parseInt(data.getAllWords()));
                            if (guideWordNum == 0) {
                                // 初始状态
                                toolbarChapter.updateGuideAudit(1);
                            } else if (guideWordNum > 0 && guideWordNum < auditNum) {
                                // 进行中状态
                                toolbarChapter.updateGuideAudit(2);
                            } else {
                                // 完成状态
                                toolbarChapter.updateGuideAudit(3);
                            }
                            toolbarChapter.showGuideAudit();
                        } else {
                            toolbarChapter.updateSaveTips();
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        e.printStackTrace();
                        // Network and server errors both fall back to the save tips, so the
                        // toolbar is never left without either display.
                        toolbarChapter.updateSaveTips();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        e.printStackTrace();
                        toolbarChapter.updateSaveTips();
                    }
                }));
    }


}
