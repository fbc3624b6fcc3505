/*
 * An Android screen for editing a newly created rich-text chapter draft, built on a base
 * draft-detail activity. On creation it fills in empty content, reads the isCloseAll extra and
 * records the entry time and word count. It then loads the novel's volumes and links the chapter
 * to its volume, or to the last volume when no match is found. Publishing sends the chapter and
 * novel as JSON to the publish screen. Exiting either deletes an empty chapter, asks before
 * discarding it, or saves it and may show a server message before closing. All Rx subscriptions go
 * into one container that is disposed in onDestroy.
 */
package com.app.richeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ChapterSettingActivity;
import com.app.activity.write.chapter.PublishChapterActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.Volume;
import com.app.commponent.ValueHandler;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.report.ReportInfo;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.view.dialog.ChapterUploadReminderDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.RecordStatusApi;
import app.api.VolumeApi;
import app.repository2.ResultRepository;
import app.repository2.VolumeRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EditRichNewActivity extends BaseRichDraftDetailActivity {

    /**
     * Created lazily by addDisposable, so it stays null until the first subscription; that is why
     * onDestroy checks it for null before disposing.
     */
    protected CompositeDisposable disposables; // rxjava的容器工具,保存所有RXjava任务

    /**
     * 启动参数 isCloseAll 的值，发布时传给发布页。
     */
    boolean isCloseAll = false;
    /**
     * Set only by matchVolume when the chapter's volume id is found in the loaded list, and never
     * reset afterwards.
     */
    boolean volumeExists = false; // 章节所属分卷是否存在

    /**
     * Replaced with a new instance on every requestExitReminder call.
     */
    ResultRepository resultRepository;

    /**
     * Built at field initialization from a remote API and the app.repository VolumeRepository,
     * before onCreate runs.
     */
    VolumeRepository volumeRepository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());
    //上传提醒是否已显示过
    private boolean reminderShown = false;

    @Override
    void initSubclassViews() {
        // Draft content loads first, then the volume list; loadVolumes shows a loading dialog that
        // its success and error paths dismiss.
        loadDraftContent();
        loadVolumes();
        toolbar.bindChapter(chapter.getNovelId(), chapter.getChapterId());
    }

    /**
     * Creates the container on first use, so subscriptions started from initSubclassViews or later
     * all end up in the same container.
     */
    @Override
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    void onDraftReady() {
        // Logs the publish click with the current word count and the novel, chapter and volume
        // ids.
        logEventWithExtra("点击新建章节详情页发布按钮 当前字数：" + currentWordCount,
                chapter.getNovelId() + "", chapter.getChapterId() + "",
                chapter.getVolumeId() + "");

        // Copies the cached editor content and the title field into the chapter before serializing
        // it, so the publish screen receives the current edits.
        chapter.setChapterContent(cachedContent);
        chapter.setChapterTitle(chapterTitleEdit.getText().toString());
        Intent intent = new Intent(context, PublishChapterActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(
                chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(
                novel));
        intent.putExtra("isCloseAll", isCloseAll);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Empty or null content becomes a minimal paragraph, which gives the later contains("img")
        // and contains("iframe") checks a non-null string.
        if (MiscUtils.isEmptyOrNull(chapter.getChapterContent())) {
            chapter.setChapterContent("<p><br></p>");
        }

        isCloseAll = getIntent()
                .getBooleanExtra("isCloseAll", false);
        // Repurposes the report object's fields: deviceId holds the entry timestamp, token the
        // novel id and nonce the chapter id. onDestroy later fills channel and appKey with the
        // exit timestamp and the word-count difference.
        reportHelper = new ReportInfo();
        reportHelper.setDeviceId(TimeUtils.getCurrentDateTime()); //进入时间戳
        reportHelper.setToken(chapter.getNovelId() + "");
        reportHelper.setNonce(chapter.getChapterId() + "");
        // Both counters start at the stored word count. currentWords keeps that starting value, so
        // onDestroy can report the change; for example, 1200 on entry and 1500 on exit reports
        // 300.
        currentWordCount = currentWords = chapter.getActualWords();
        logEventWithExtra("进入章节详情页 当前字数：" + chapter.getActualWords(),
                novel.getCBID(), chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
        // Tapping the attribute view opens the chapter settings screen.
        chapterAttrView.setOnClickListener(this::openChapterSetting);

    }

    /**
     * Starts a loading dialog and fetches the volume list on the IO scheduler, with results
     * delivered on the main thread. The onServerError override only dismisses the dialog and does
     * not call the base handler, unlike the other two overrides.
     */
    private void loadVolumes() {
        LoadingDialog.showInstance(context);
        addDisposable(
                volumeRepository.getVolumes(Long.toString(chapter.getNovelId()))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onVolumesLoaded, new ApiErrorCallback() {
                            @Override
                            public void onError(Throwable model) {
                                super.onError(model);
                                LoadingDialog.dismissInstance();
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException model) {
                                super.onNetError(model);
                                LoadingDialog.dismissInstance();
                            }

                            @Override
                            public void onServerError(ServerException model) {
                                LoadingDialog.dismissInstance();
                            }
                        }));
    }

    /**
     * Matches first and dismisses the dialog afterwards, so the volume title is refreshed before
     * the dialog closes.
     */
    private void onVolumesLoaded(List list) throws Exception {
        matchVolume(list);
        LoadingDialog.dismissInstance();
    }

    private void openChapterSetting(View view) {
        EventTracker.trackClick("ZJ_C115");
        // Passes the chapter and novel as JSON, using the same extra keys as the publish intent.
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(
                chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY",
                GsonUtil.getGson().toJson(novel));

        // Uses request code 48, which differs from the publish code (1) and the reminder code (69)
        // used in this class.
        startActivityForResult(intent, 48);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops pending volume-loading or exit-reminder callbacks from running
        // against a destroyed activity.
        if (disposables != null) {
            disposables.dispose();
        }

        reportHelper.setChannel(TimeUtils.getCurrentDateTime());//上报退出时间戳
        // Stores the word-count change as a string, which is then sent with the entry and exit
        // timestamps under event ZJ_C64.
        reportHelper.setAppKey((currentWordCount - currentWords) + ""); //字数差
        EventTracker.trackEvent("ZJ_C64", novel.getNovelId() + "",
                chapter.getChapterId() + "", reportHelper.getDeviceId(),
                reportHelper.getChannel(), reportHelper.getAppKey());
        logEventWithExtra("退出章节详情页 当前字数：" + currentWordCount, novel.getCBID(),
                chapter.getChapterId() + "", chapter.getVolumeId() + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_caogaoxiezuoye");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logEventWithExtra("从章节详情页进入后台 当前字数：" + currentWordCount,
                novel.getCBID(), chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While the reminder dialog class reports that it was already shown, gaining focus on a
        // chapter with no title, no words and no img or iframe markup moves the cursor to the
        // title. Otherwise the reminder is launched.
        if (ChapterUploadReminderDialog.isReminderShown()) {
            boolean isNoneContent = MiscUtils.isEmptyOrNull(chapter
                    .getChapterTitle())
                    && wordCount == 0
                    && !chapter.getChapterContent().contains("img")
                    && !chapter.getChapterContent().contains("iframe");
            if (hasFocus && isNoneContent) {
                showTitleKeyboard();
            }
        } else {
            showUploadReminder();
        }
    }

    private void showUploadReminder() {
        // reminderShown limits the reminder to one launch per activity instance, even though focus
        // changes fire repeatedly.
        if (!reminderShown) {
            Intent intent = new Intent(this,
                    ChapterUploadReminderDialog.class);
            startActivityForResult(intent,
                    69);
            reminderShown = true;
        }
    }

    @Override
    void confirmExit() {
        logEventWithExtra("点击章节详情页返回按钮 当前字数：" + currentWordCount,
                chapter.getNovelId() + "", chapter.getChapterId() + "",
                chapter.getVolumeId() + "");

        hideSoftKeyboard();

        // The content counts as empty when the editor is null, or when the word count is zero and
        // the HTML has no img or iframe tag. Pictures or embeds alone therefore keep the chapter.
        if (editor == null
                || (wordCount == 0
                && !chapter.getChapterContent().contains("img") && !chapter
                .getChapterContent().contains("iframe"))) {
            if (chapterTitleEdit == null
                    || MiscUtils.isEmptyOrNull(chapterTitleEdit.getText()
                    .toString().trim().replaceAll("　", "")
                    .replaceAll(" ", ""))) {
                // An id of -1 marks a chapter that was never stored locally, so only stored
                // chapters are deleted from the local database.
                if (chapter != null && chapter.getId() != -1) {
                    chapter.delete(App.component.getChapterDao());
                }
                finish();
            } else {
                // With a title but no content, the user must confirm before the chapter is deleted
                // on the server; cancelling leaves the activity open.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(
                        context);
                builder.content(
                        "内容为空，章节不保留");
                builder.negativeText(
                        R.string.cancel);
                builder.positiveText(
                        R.string.sure);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        requestDeleteChapter();
                    }
                });
                builder.show();
            }
        } else {
            // Non-empty content is written back to the chapter fields, and the chapter is saved
            // locally first when it has no id yet.
            syncChapterFields();

            if (chapter.getId() == -1) {
                int chapterId = chapterPresenter.saveNewChapter(1, chapter);
                chapter.setId(chapterId);
            }

            Novel currentNovel = Novel.queryNovelByNovelId(
                    chapter.getNovelId(), App.getComponent().getNovelDao());
            // When the novel is missing locally or is a temporary novel, the screen closes with no
            // server reminder.
            if (currentNovel == null || currentNovel.getIsTempNovel() == 1) {
                closeAndNotify();
            } else {
                NovelNeedCheckWordsBean novelNeedCheckWordsBean = NovelNeedCheckWordsBean.queryByNovelId(chapter.getNovelId() + "", App.getComponent().getNovelNeedCheckWordsDao());

                // The reminder is requested only when the stored bean has status 1 and its need
                // flag set. The flag is cleared and saved right away, so later exits close
                // directly until the flag is set again.
                if (novelNeedCheckWordsBean != null
                        && novelNeedCheckWordsBean.getStatus() == 1
                        && novelNeedCheckWordsBean.isNeed()) {
                    // The request is asynchronous, so the activity stays open until its callbacks
                    // either show the dialog or close the screen.
                    requestExitReminder(chapter.getNovelId() + "");
                    novelNeedCheckWordsBean.setNeed(false);

                    novelNeedCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), novelNeedCheckWordsBean);
                } else {
                    closeAndNotify();
                }
            }

        }
    }

    @Override
    void confirmDelete() {
        // Confirmation always precedes the server delete; cancelling leaves the chapter untouched.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(
                context);
        builder.content(
                "未同步、有冲突章节会彻底删除");
        builder.negativeText(
                R.string.cancel);
        builder.positiveText(
                R.string.sure);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                                @NonNull DialogAction which) {
                requestDeleteChapter();
            }
        });
        builder.show();
    }

    /**
     * On success it posts event 36871 with FALSE and finishes. On failure it shows the returned
     * message as a toast and the screen stays open.
     */
    private void requestDeleteChapter() {
        LoadingDialog.showInstance(context);
        mApp.moduleRegistry.deleteChapterOnServer(chapter, new ValueHandler<String>(
                mApp) {
            @Override
            public void onValue(String val) {
                LoadingDialog.dismissInstance();
                ToastHelper.showLongToast("删除成功");
                EventBus.getDefault().post(
                        new EventBusType<>(
                                36871, Boolean.FALSE));
                finish();
            }
        }, new ValueHandler<String>(mApp) {
            @Override
            public void onValue(String val) {
                LoadingDialog.dismissInstance();
                ToastHelper.showToast(val);
            }
        });
    }

    /**
     * 自动添加章节至最后一个分卷
     */
    private void addToLastVolume(List<Volume> list) {
        // An empty volume list returns with no change, leaving the chapter's volume fields and the
        // title display as they were.
        if (list.size() < 1) {
            return;
        }
        Volume volume = list.get(list.size() - 1);
        chapter.setVolume(volume);
        chapter.setVolumeId(volume.getVolumeId());
        chapter.setVolTitle(volume.getVolumeTitle());
        chapter.setVolShowTitle(volume.getShowTitle());
        chapter.setVipFlag(volume.getVipFlag());
        // The chapter type is set from the same volume VIP flag as vipFlag.
        chapter.setChapterType(volume.getVipFlag());
        chapter.setVolumeSort(volume.getVolumeSort());

        refreshVolumeTitle();
    }

    /**
     * 更新章节的分卷名称，未添加至分卷则自动添加至分卷列表的最后一个分卷
     */
    private void matchVolume(List<Volume> list) {
        // Only a positive volume id counts as assigned. For example, id 7 with loaded volumes [3,
        // 5] is not found, so the chapter moves to volume 5; an id of 0 goes straight to the last
        // volume.
        if (chapter.getVolumeId() > 0) {
            for (Volume vol : list) {
                if (chapter.getVolumeId() == vol.getVolumeId()) {
                    // Only the sort order is refreshed from the matched volume; the title comes
                    // from refreshVolumeTitle.
                    chapter.setVolumeSort(vol.getVolumeSort());
                    volumeExists = true;
                    break;
                }
            }
            if (!volumeExists) {
                //找不到所属分卷时自动添加至最后一个分卷
                addToLastVolume(list);
            } else {
                refreshVolumeTitle();
            }
        } else {
            addToLastVolume(list);
        }
    }

    public void requestExitReminder(String novelId) {

        resultRepository = new ResultRepository(new RecordStatusApi());

        // On success the server message becomes the dialog body. Network and server errors close
        // the screen directly, and any other error is left to the base ApiErrorCallback.
        addDisposable(resultRepository.submitRequest(novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        showExitCreationDialog(apiResult.getMessage());
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException model) {
                        super.onNetError(model);
                        LoadingDialog.dismissInstance();
                        closeAndNotify();
                    }

                    @Override
                    public void onServerError(ServerException model) {
                        LoadingDialog.dismissInstance();
                        closeAndNotify();
                    }
                }));

    }

    private void showExitCreationDialog(String content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(
                EditRichNewActivity.this);
        builder.title("退出作品创作");
        // Title and body use gray colours, and the continue button uses a blue colour taken from
        // the matisse library's resources.
        builder.titleColor(
                getResources().getColor(R.color.gray_6));
        builder.content(content);
        builder.contentColor(getResources().getColor(
                R.color.gray_5));
        builder.negativeText("退出");
        builder.positiveText(
                "继续创作");
        builder.positiveColor(getResources().getColor(
                com.zhihu.matisse.R.color.global_blue));
        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            EventTracker.trackClick("ZJ_C146");
        });
        builder.onNegative((dialog, which) -> onExitConfirmed(dialog, which));
        // Automatic dismissal is off, so each button handler dismisses the dialog itself. "继续创作"
        // keeps the user editing, and "退出" closes the screen.
        builder.autoDismiss(false);
        builder.show();

    }

    /**
     * Tracks the exit click before dismissing the dialog, then takes the shared close path.
     */
    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        EventTracker.trackClick("ZJ_C147");
        dialog.dismiss();
        closeAndNotify();
    }

    private void showTitleKeyboard() {
        // Waits 500 ms before focusing the title and asking the input method to show the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chapterTitleEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) chapterTitleEdit
                        .getContext().getSystemService(
                                INPUT_METHOD_SERVICE);
                imm.showSoftInput(chapterTitleEdit, 0);
            }
        }, 500);
    }

    /**
     * The shared exit path for saved chapters: it posts event 36872 before finishing so that
     * listeners hear about the close.
     */
    private void closeAndNotify() {
        EventBus.getDefault().post(
                new EventBusType<>(
                        36872));
        finish();
    }


}
