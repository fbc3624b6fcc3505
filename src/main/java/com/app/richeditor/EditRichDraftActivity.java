/*
 * Drives the screen where a rich-text chapter draft is edited, from loading its content to
 * leaving, publishing or deleting it. On setup it picks server or local content and records the
 * entry time and word count, which onDestroy turns into a tracked word delta. Leaving goes through
 * confirmExit, which does one of four things: saves the chapter locally, asks to overwrite the
 * server copy, asks to discard an empty chapter, or first runs a server word check and shows its
 * answer before closing. Deleting and overwriting call the module registry with success and
 * failure handlers, and each handler dismisses the shared loading dialog.
 */
package com.app.richeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ChapterSettingActivity;
import com.app.activity.write.chapter.PublishChapterActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.commponent.ValueHandler;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.report.ReportInfo;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.TimeUtils;
import com.app.utils.file.FileUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.repository2.ResultRepository;
import app.api.RecordStatusApi;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EditRichDraftActivity extends BaseRichDraftDetailActivity {
    /**
     * Holds the word-check request; checkNovelWords replaces it on each call.
     */
    ResultRepository wordsRequest;
    /**
     * Created on the first addDisposable and disposed in onDestroy.
     */
    protected CompositeDisposable disposables2;

    /**
     * Overrides the parent so subscriptions made here, such as the word check, go into
     * disposables2. Once that container is disposed in onDestroy, RxJava disposes anything added
     * to it at once.
     */
    @Override
    protected void addDisposable(Disposable disposable) {
        if (null == disposables2) {
            disposables2 = new CompositeDisposable();
        }
        disposables2.add(disposable);
    }

    /**
     * Fills the title, then chooses where the body comes from. Offline, it loads the local draft.
     * Online, it fetches the server detail only for a chapter with a server id (not -1) and state
     * 0; otherwise it loads locally and closes the loading dialog at once. On the fetch path the
     * dialog is still shown when this method returns.
     */
    @Override
    void initSubclassViews() {
        if (chapter != null) {
            chapterTitleEdit.setText(chapter.getChapterTitle());
        }
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            refreshVolumeTitle();
            loadDraftContent();
        } else {
            LoadingDialog.showInstance(context);
            refreshVolumeTitle();
            if (chapter.getChapterId() != -1 && chapter.getChapterState() == 0) {
                fetchDraftDetail();
            } else {
                loadDraftContent();
                LoadingDialog.dismissInstance();
            }
        }
        // The history icon is dimmed to 0.4 for a chapter with no server id or in state 2 or 3,
        // and is fully opaque otherwise.
        toolbar.bindChapter(chapter.getNovelId(), chapter.getChapterId());
        if (chapter.getChapterId() == -1 || chapter.getChapterState() == 2 || chapter.getChapterState() == 3) {
            manageChapterView.setIvChapterHistoryAlpha(0.4f);
        } else {
            manageChapterView.setIvChapterHistoryAlpha(1f);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry time goes in the report's device-id slot, the novel id in the token and the
        // chapter id in the nonce. onDestroy adds the exit time and the word delta before
        // tracking.
        reportHelper = new ReportInfo();
        reportHelper.setDeviceId(TimeUtils.getCurrentDateTime());
        reportHelper.setToken(chapter.getNovelId() + "");
        reportHelper.setNonce(chapter.getChapterId() + "");
        // Both counters start at the stored word count, and currentWords stays fixed as the
        // baseline for the delta sent on destroy.
        currentWordCount = currentWords = chapter.getActualWords();
        logEventWithExtra("进入章节详情页 当前字数：" + chapter.getActualWords(), novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
        chapterAttrView.setOnClickListener(
                (View view) -> {
                    openChapterSetting(view);
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables2 != null) {
            disposables2.dispose();
        }
        // The delta is the current count minus the entry baseline, sent as text. For example,
        // entering at 1200 words and leaving at 1500 sends "300", and deleting text can make it
        // negative.
        reportHelper.setChannel(TimeUtils.getCurrentDateTime());
        reportHelper.setAppKey((currentWordCount - currentWords) + "");
        EventTracker.trackEvent("ZJ_C64", novel.getNovelId() + "", chapter.getChapterId() + "", reportHelper.getDeviceId(), reportHelper.getChannel(), reportHelper.getAppKey());
        logEventWithExtra("退出章节详情页 当前字数：" + currentWordCount, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_caogaoxiezuoye");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logging and the snapshot write run in a try block. Any exception is printed and posted
        // to the crash reporter instead of escaping onStop.
        try {
            logEventWithExtra("从章节详情页进入后台 当前字数：" + currentWordCount, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
            // Writes a text file named after the chapter title, holding the current word count
            // followed by lastHtmlParam.
            FileUtils.writeFileText(chapter.getChapterTitle() + ".txt", currentWordCount + "字   " + lastHtmlParam);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Copies the cached editor content and the current title into chapter before serializing it,
     * so the publish screen gets the edited text. Novel and chapter travel as JSON strings under
     * the same keys that openChapterSetting uses.
     */
    @Override
    void onDraftReady() {
        logEventWithExtra("点击草稿章节详情页发布按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        chapter.setChapterContent(cachedContent);
        chapter.setChapterTitle(chapterTitleEdit.getText().toString());
        Intent intent = new Intent(context, PublishChapterActivity.class);
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        startActivityForResult(intent, 1);
    }

    /**
     * Opens chapter settings with the same JSON extras as publishing, under request code 48.
     */
    private void openChapterSetting(View view) {
        EventTracker.trackClick("ZJ_C115");
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        startActivityForResult(intent, 48);
    }

    @Override
    void confirmExit() {
        logEventWithExtra("点击章节详情页返回按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        hideSoftKeyboard();
        // The chapter counts as non-empty if the editor exists and either the word count is
        // non-zero or the stored content contains "img" or "iframe". So a chapter with zero words
        // but one image takes the save path.
        if (editor != null && (wordCount != 0 || chapter.getChapterContent().contains("img") || chapter.getChapterContent().contains("iframe"))) {//不是空章节
            syncChapterFields();
            // A state-2 chapter that has a server id asks whether to overwrite the server copy.
            // Discarding posts the event and finishes. Overwriting shows the loading dialog, which
            // stays until one of coverSaveChapter's handlers closes it.
            if (chapter.getChapterState() == 2 && chapter.getChapterId() != -1) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.content("该章节已发生修改，是否覆盖保存？");
                builder.negativeText("不保存直接退出");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new EventBusType<>(36872));
                        finish();
                    }
                });
                builder.positiveText("覆盖保存并退出");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LoadingDialog.showInstance(context);
                        coverSaveChapter();
                    }
                });
                builder.show();
            } else {
                // The word check is considered only when the stored novel exists and its temp flag
                // is not 1.
                Novel novel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
                if (novel != null && novel.getIsTempNovel() != 1) {
                    NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId(chapter.getNovelId() + "", App.getComponent().getNovelNeedCheckWordsDao());
                    // When the check record has status 1 and its flag is set, the check runs in
                    // place of closing. The flag is then cleared so it runs once per setting. This
                    // path saves the draft before it returns.
                    if (bean != null && bean.getStatus() == 1) {
                        if (bean.isNeed()) {
                            // Saves with the same state mapping used below (0 becomes 1, other
                            // states are kept). This branch returns early and never reaches that
                            // later save.
                            chapterPresenter.saveExistingChapter(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
                            checkNovelWords(chapter.getNovelId() + "");
                            bean.setNeed(false);
                            bean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), bean);
                            return;
                        }
                    }
                    // State 0 is saved as 1 and every other state is kept. Both outer branches
                    // save this way and then finish.
                    if (chapter.getChapterState() == 0) {
                        chapterPresenter.saveExistingChapter(1, chapter);
                    } else {
                        chapterPresenter.saveExistingChapter(chapter.getChapterState(), chapter);
                    }
                    finishWithEvent();
                } else {
                    if (chapter.getChapterState() == 0) {
                        chapterPresenter.saveExistingChapter(1, chapter);
                    } else {
                        chapterPresenter.saveExistingChapter(chapter.getChapterState(), chapter);
                    }
                    finishWithEvent();
                }
            }
        } else {
            // Runs when the body is empty. The title counts as filled only if something remains
            // after trimming and removing full-width (U+3000) and normal spaces, so a title made
            // only of such spaces counts as empty.
            if (chapterTitleEdit != null && !MiscUtils.isEmptyOrNull(chapterTitleEdit.getText().toString().trim().replaceAll("\u3000", "").replaceAll(" ", ""))) {
                // A filled title with no changes just closes the screen. With changes, the user
                // must confirm, and confirming deletes the chapter through deleteChapter.
                if (!hasChanged) {
                    EventBus.getDefault().post(new EventBusType<>(36872));
                    finish();
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.content("内容为空，章节不保留");
                    builder.negativeText(R.string.cancel);
                    builder.positiveText(R.string.sure);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteChapter();
                        }
                    });
                    builder.show();
                }
            } else {
                //标题和正文都为空时，删除本地章节
                if (chapter != null && chapter.getId() != -1) {
                    chapter.delete(App.component.getChapterDao());
                }
                finish();
            }
        }
    }

    @Override
    void confirmDelete() {
        // Both dialogs end in deleteChapter; only the wording differs. States 2 and 3, and state 1
        // without a server id, get the permanent-deletion notice. All other chapters get the
        // recycle-bin notice.
        if (chapter.getChapterState() == 2
            || chapter.getChapterState() == 3
            || (chapter.getChapterState() == 1 && chapter.getChapterId() == -1)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content("未同步、有冲突章节会彻底删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    deleteChapter();
                }
            });
            builder.show();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("要将该章节移至回收站吗？");
            builder.content("回收站内的章节可以在30天内恢复，超过30天将被永久删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    deleteChapter();
                }
            });
            builder.show();
        }
    }

    /**
     * Deletes through the module registry, with separate success and failure handlers that each
     * dismiss the loading dialog shown here.
     */
    private void deleteChapter() {
        LoadingDialog.showInstance(context);
        mApp.moduleRegistry.deleteChapterOnServer(chapter,
                new ValueHandler<String>(mApp) {
                    @Override
                    public void onValue(String res) {
                        LoadingDialog.dismissInstance();
                        // The success message mirrors confirmDelete: the recycle-bin wording
                        // appears only for a chapter with a server id and a state other than 2 or
                        // 3. A state-1 chapter without a server id therefore gets the plain
                        // message.
                        if (chapter.getChapterId() != -1 && chapter.getChapterState() != 2 && chapter.getChapterState() != 3) {
                            ToastHelper.showLongToast("删除成功，可在回收站内找回");
                        } else {
                            ToastHelper.showLongToast("删除成功");
                        }
                        EventBus.getDefault().post(new EventBusType<>(36871, false));
                        finish();
                    }

                },
                new ValueHandler<String>(mApp) {
                    @Override
                    public void onValue(String res) {
                        LoadingDialog.dismissInstance();
                        // On failure, the server's message is shown and the screen stays open.
                        ToastHelper.showToast(res);
                    }
                }
        );
    }

    /**
     * Shared by the save and word-check exits: posts event 36872 on the default EventBus, then
     * finishes.
     */
    private void finishWithEvent() {
        EventBus.getDefault().post(new EventBusType<>(36872));
        finish();
    }

    /**
     * Acts only for a chapter with a local id. Offline, it stops early and closes the loading
     * dialog that the caller opened.
     */
    private void coverSaveChapter() {
        if (chapter != null && chapter.getId() != -1) {
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                ToastHelper.showResToast(R.string.warning_network_unavailable);
                LoadingDialog.dismissInstance();
                return;
            }
            mApp.moduleRegistry.updateChapterOnServer(chapter,
                    new ValueHandler<Chapter>(mApp) {
                        @Override
                        public void onValue(Chapter result) {
                            //云端覆盖成功后，删除同一章节的其余本地副本
                            for (Chapter localCopy : Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), App.component.getChapterDao())) {
                                // After the server copy is overwritten, local rows with the same
                                // novel and chapter id but a different local id are deleted,
                                // leaving only the row being edited.
                                if (localCopy.getId() != chapter.getId()) {
                                    localCopy.delete(App.component.getChapterDao());
                                }
                            }
                            ToastHelper.showLongToast("章节覆盖操作成功");
                            LoadingDialog.dismissInstance();
                            EventBus.getDefault().post(new EventBusType<>(36872));
                            finish();
                        }

                    },
                    new ValueHandler<String>(mApp) {
                        @Override
                        public void onValue(String res) {
                            LoadingDialog.dismissInstance();
                            ToastHelper.showToast(res);
                        }
                    }
            );
        }

    }

    /**
     * Requests the word check for the novel on an IO thread and handles the result on the main
     * thread, registering the subscription through addDisposable. On success, the server's message
     * is shown in a dialog. On a network or server error, the loading dialog closes and the screen
     * leaves through finishWithEvent.
     */
    public void checkNovelWords(String novelId) {
        wordsRequest = new ResultRepository(new RecordStatusApi());
        addDisposable(wordsRequest.submitRequest(novelId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult result) throws Exception {
                showExitDialog(result.getMessage());
            }
        }, new ApiErrorCallback() {
            @Override
            public void onNetError(ExceptionHandler.NetException t) {
                // The default network-error handling runs first here; the server-error branch does
                // not call it.
                super.onNetError(t);
                LoadingDialog.dismissInstance();
                finishWithEvent();
            }

            @Override
            public void onServerError(ServerException t) {
                LoadingDialog.dismissInstance();
                finishWithEvent();
            }
        }));
    }

    /**
     * autoDismiss is off, so each button dismisses the dialog itself. Continuing only closes the
     * dialog and keeps the screen open, while leaving closes it and exits through finishWithEvent.
     */
    private void showExitDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(EditRichDraftActivity.this);
        builder.title("退出作品创作");
        builder.titleColor(getResources().getColor(R.color.gray_6));
        builder.content(message);
        builder.contentColor(getResources().getColor(R.color.gray_5));
        builder.negativeText("退出");
        builder.positiveText("继续创作");
        builder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            EventTracker.trackClick("ZJ_C146");
        });
        builder.onNegative((dialog, which) -> {
            dismissAndExit(dialog, which);
        });
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Tracks the click before dismissing and finishing.
     */
    private void dismissAndExit(MaterialDialog dialog, DialogAction which) {
        EventTracker.trackClick("ZJ_C147");
        dialog.dismiss();
        finishWithEvent();
    }


}
