/*
 * Runs the editor for a newly created chapter: it fills the title and body editors from the
 * chapter, fetches the novel's volumes to attach the chapter to one, and on every text change
 * recounts words, saves the chapter through syncHelper and refreshes a toolbar guide that compares
 * word totals with an audit threshold. The volume list, the audit guide and the exit prompt are
 * requested on the io scheduler and delivered on the main thread. Their subscriptions go into one
 * CompositeDisposable, which onDestroy disposes. Leaving the editor takes one of three paths,
 * chosen by whether the body or the title holds non-whitespace text.
 */
package com.app.activity.write.chapter;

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
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.Volume;
import com.app.commponent.ValueHandler;
import app.api.RecordStatusApi;
import app.api.VolumeApi;
import app.repository2.ResultRepository;
import app.repository2.VolumeRepository;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.utils.UndoRedoHelper;
import com.app.view.ToastHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ManageNewChapterActivity extends BaseChapterDetailActivity implements TextWatcher {

    /**
     * Created lazily by addDisposable, so it stays null until the first request is subscribed;
     * onDestroy disposes it only when it is non-null.
     */
    protected CompositeDisposable compositeDisposable;


    /**
     * Source of the novel's volume list, built when the activity object is constructed and read
     * only by loadVolumes.
     */
    VolumeRepository volumeListRequest = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());

    /**
     * Replaced with a new repository on each requestExitPrompt call.
     */
    ResultRepository checkRequest;


    /**
     * The count comes from the body text with spans removed and line breaks normalized. The save
     * is skipped only when both the count and the raw length are zero, so a body of only spaces
     * (count 0, length 3) is still saved. Guide state here reuses the threshold and total that
     * loadAuditGuide stored on the toolbar, so no request is made per keystroke.
     */
    private void updateWordCount() {
        pendingCounter.setText(pendingCounter.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
        currentWordCount = pendingCounter.getCharCount();
        toolbarChapter.setCount(currentWordCount);
        if(currentWordCount+spanEditText.getRemoveSpanText().length() > 0){
            // A failed save is caught so a typing event cannot crash the editor; the user only
            // sees a toast.
            try {
                chapter.setActualWords(currentWordCount);
                fillChapterFields();
                syncHelper.saveExistingChapter(chapter.getChapterState(), chapter);
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                ToastHelper.showToast("章节保存失败");
            }
        }


        // Chapters in a volume with positive sort add the current count to the stored total,
        // others show the stored total alone. Example: current 300, stored 700, threshold 1000
        // gives 1000, which is not below 1000, so state 3.
        if(toolbarChapter.getIsNeedOneThousandWordsGuide()){
            int nowShowCount = 0;
            if(chapter.getVolumeSort() > 0){
                nowShowCount = currentWordCount + toolbarChapter.getAllAuditWords();
            }else{
                nowShowCount = toolbarChapter.getAllAuditWords();
            }

            // guide state: 1 = no words, 2 = below the audit threshold, 3 = threshold reached
            if (nowShowCount == 0){
                toolbarChapter.updateGuideAudit(1);
            }else if (nowShowCount > 0 && nowShowCount < toolbarChapter.getGuideAuditNum()){
                toolbarChapter.updateGuideAudit(2);
            }else{
                toolbarChapter.updateGuideAudit(3);
            }
        }
    }


    /**
     * On a volume id match, the sort is copied, isLoading marks the match and the display is
     * refreshed. With no volume id, or an id missing from the list, the chapter falls back to the
     * last volume through selectDefaultVolume.
     */
    private void applyVolumes(List<Volume> volumes) {
        if (chapter.getVolumeId() > 0) {
            for (Volume volume : volumes) {

                if (chapter.getVolumeId() == volume.getVolumeId()) {
                    chapter.setVolumeSort(volume.getVolumeSort());
                    isLoading = true;
                    break;
                }
            }
            if (!isLoading) {
                selectDefaultVolume(volumes);
            } else {
                refreshChapter();
            }
        } else {
            selectDefaultVolume(volumes);
        }
    }

    /**
     * The message shown comes from the server. With autoDismiss off, each button must close the
     * dialog itself: continue dismisses and stays, exit goes through confirmExit, which dismisses
     * and then finishes.
     */
    private void showExitDialog(String message){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("退出作品创作");
        builder.titleColor(getResources().getColor(com.ixlefen.authorapp.R.color.gray_6));
        builder.content(message);
        builder.contentColor(getResources().getColor(com.ixlefen.authorapp.R.color.gray_5));
        builder.negativeText("退出");
        builder.positiveText("继续创作");
        builder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));

        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            EventTracker.trackClick("ZJ_C146");
        });//继续创作


        builder.onNegative((dialog, which) -> {
            confirmExit(dialog, which);

        });//退出

        builder.autoDismiss(false);
        builder.show();
    }

    private void confirmExit(MaterialDialog dialog, DialogAction which){
        EventTracker.trackClick("ZJ_C147");
        dialog.dismiss();
        postEventAndFinish();
    }

    /**
     * Posts bus event 36872 and then finishes; exitEditor's paths end here, except the
     * blank-title-and-body path, which posts the same code itself, and the title-only path, which
     * goes to deletion.
     */
    private void postEventAndFinish(){
        EventBus.getDefault().post(new EventBusType<>(36872));
        finish();
    }

    /**
     * Deletion is handed to moduleRegistry with one handler for success and one for failure.
     * Success posts a different bus event (36871 with false) and finishes; failure shows the
     * returned text and leaves the editor open.
     */
    private void deleteChapter() {
        mApp.moduleRegistry.deleteChapterOnServer(chapter, new ValueHandler<String>(mApp) {
            @Override
            public void onValue(String value) {
                ToastHelper.showLongToast("删除成功");
                EventBus.getDefault().post(new EventBusType<>(36871,false));
                finish();
            }
        }, new ValueHandler<String>(mApp) {
            @Override
            public void onValue(String value) {
                ToastHelper.showToast(value);
            }
        });

    }

    /**
     * A title that is blank after whitespace removal gets a placeholder, while a non-blank title
     * is stored exactly as typed, surrounding spaces included. Both timestamps are set to the
     * current time on every call.
     */
    private void fillChapterFields() {
        if (MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(etChapterTitle.getText().toString()))) {
            chapter.setChapterTitle("无标题章节");
        } else {
            chapter.setChapterTitle(etChapterTitle.getText().toString());
        }
        chapter.setNovelId(chapter.getNovelId());
        chapter.setChapterContent(spanEditText.getRemoveSpanText());
        chapter.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        chapter.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Override
    void onDeleteChapter() {
        EventTracker.trackClick("ZJ_C20");
        logEventWithExtra("点击章节详情页删除按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        MaterialDialog.Builder builder;
        builder = new MaterialDialog.Builder(context);
        builder.content("未同步、有冲突章节会彻底删除");
        builder.negativeText(com.ixlefen.authorapp.R.string.cancel);
        builder.positiveText(com.ixlefen.authorapp.R.string.sure);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                deleteChapter();
            }
        });
        builder.show();
    }

    @Override
    void exitEditor() {
        logEventWithExtra("点击章节详情页返回按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        applyStatusBarStyle();
        if (spanEditText != null &&
                !MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(spanEditText.getRemoveSpanText()))

        ) {
            Novel novel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
            // The prompt is requested only for a non-temporary novel whose stored check-words
            // record has status 1 and its need flag set. The flag is cleared and saved straight
            // after the request is sent, before any reply, so a later exit for the same record
            // finishes without asking again.
            if (novel != null && novel.getIsTempNovel() != 1) {
                NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId(chapter.getNovelId() + "", App.getComponent().getNovelNeedCheckWordsDao());
                if (bean != null) {
                    if (bean.getStatus() == 1 && bean.isNeed()) {
                        requestExitPrompt(chapter.getNovelId() + "");
                        bean.setNeed(false);
                        bean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), bean);
                    } else {
                        postEventAndFinish();
                    }
                } else {
                    postEventAndFinish();
                }

            } else {
                postEventAndFinish();
            }
        } else if (etChapterTitle != null &&
                !MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(etChapterTitle.getText().toString()))
        ) {
            MaterialDialog.Builder builder;
            builder = new MaterialDialog.Builder(context);
            builder.content("内容为空，章节不保留");
            builder.negativeText(com.ixlefen.authorapp.R.string.cancel);
            builder.positiveText(com.ixlefen.authorapp.R.string.sure);

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                    deleteChapter();
                }
            });
            builder.show();
        } else {
            if (chapter != null) {
                // An id of -1 means the chapter has no local row, so the delete call is skipped.
                if (chapter.getId() != -1) {
                    chapter.delete(App.component.getChapterDao());
                }
            }

            EventBus.getDefault().post(new EventBusType<>(36872));

            finish();
        }
    }

    @Override
    public void initChapterData() {
        toolbarChapter.setShowSaveTips(true);

        chapterPresenter = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable s) {
                super.onEditableChanged2(s);
            }
        };
        if (chapter != null) {
            etChapterTitle.setText(chapter.getChapterTitle());
            loadVolumes();
            spanEditText.setSpanText(chapter.getChapterContent());
            if (chapterPresenter != null) {
                chapterPresenter.clearHistory();
            }
            bindToolbarCallbacks();
            refreshAuthorWords();
            etChapterTitle.addTextChangedListener(this);
            spanEditText.addTextChangedListener(this);
        }

        manageChapterView.setIvChapterHistoryAlpha(0.4f);

        selectChapterAttrView.setOnClickListener(this::openChapterSetting);
    }

    @Override
    public void initListeners() {
        loadAuditGuide();
    }

    @Override
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    @Override
    void proceedToPublish() {
        logEventWithExtra("点击章节详情页发布按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        Intent intent = new Intent(context, PublishChapterActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        intent.putExtra("isCloseAll", isCloseAll);
        startActivityForResult(intent, 1);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        bindToolbarCallbacks();
        updateWordCount();
    }

    @Override
    void refreshChapter() {
        if (chapter.getVolumeSort() > 0) {
            toolbarChapter.setNormalVolume(true);
            selectChapterAttrView.setTvVolumeTitle(chapter.getVolShowTitle());
        } else {
            toolbarChapter.setNormalVolume(false);
            selectChapterAttrView.setTvVolumeTitle(!MiscUtils.isEmptyOrNull(chapter.getVolShowTitle()) ? chapter.getVolShowTitle() : "暂无分卷信息");
        }
        updateWordCount();
        updateChapterType();
    }

    /**
     * On success the server's message fills the exit dialog. A network or server error skips the
     * dialog and exits directly, so a failed request does not keep the user in the editor.
     */
    public void requestExitPrompt(String novelId) {
        checkRequest = new ResultRepository(new RecordStatusApi());
        addDisposable(checkRequest.submitRequest(novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {

                        showExitDialog(result.getMessage());
                    }
                }, new ApiErrorCallback() {

                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                postEventAndFinish();
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                postEventAndFinish();
                            }
                        }

                ));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEventWithExtra("进入新建章节详情页 " + "当前字数：" + chapter.getActualWords(), novel.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        chapterPresenter = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable s) {
                super.onEditableChanged2(s);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        statsSession.setEndTime(TimeUtils.getCurrentDateTime());
        statsSession.setAddedWords(currentWordCount - initialWordCount + "");
        EventTracker.trackEvent("ZJ_C64", novel.getNovelId() + "", chapter.getChapterId() + "", statsSession.getStartTime(), statsSession.getEndTime(), statsSession.getAddedWords());
        logEventWithExtra("退出章节详情页 当前字数：" + currentWordCount, novel.getCBID(), chapter.getChapterId() + "", chapter.getVolumeId() + "");
    }




    @Override
    void openHistory() {
    }

    @Override
    void onRestoreChapter() {
    }

    /**
     * The last volume in the list is chosen, and an empty list leaves the chapter unchanged. The
     * display title joins the show title and the volume title with one space. The VIP flag is
     * written both as the VIP flag and as the chapter type. The display is refreshed and then the
     * chapter is saved explicitly.
     */
    private void selectDefaultVolume(List<Volume> Volumes) {
        if (Volumes.size() >= 1) {
            Volume volume = Volumes.get(Volumes.size() - 1);

            chapter.setVolume(volume);
            chapter.setVolumeId(volume.getVolumeId());
            chapter.setVolTitle(volume.getVolumeTitle());
            chapter.setVolShowTitle(volume.getShowTitle() + " " + volume.getVolumeTitle());
            chapter.setVipFlag(volume.getVipFlag());
            chapter.setChapterType(volume.getVipFlag());
            chapter.setVolumeSort(volume.getVolumeSort());
            refreshChapter();
            syncHelper.saveExistingChapter(chapter.getChapterState(), chapter);
        }
    }

    /**
     * A server error is ignored, so the chapter keeps its current volume and the volume display is
     * not refreshed.
     */
    void loadVolumes() {
       Disposable disposable = volumeListRequest.getVolumes(Long.toString(chapter.getNovelId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(volumes -> onVolumesLoaded(volumes), new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException exception) {
            }
        });
       addDisposable(disposable);
    }

    /**
     * When the guide flag is the string "true", the threshold and the total are parsed from text
     * and stored on the toolbar, so updateWordCount can recompute the state locally later. The
     * state uses the same 1/2/3 rule. Example: sort 0, total "500", threshold "1000" gives 500, so
     * state 2. With any other flag, or on a server or network error, only the save tips are shown.
     */
    private void loadAuditGuide() {

         Disposable disposable = RetrofitClient.getInstance()
                .getChapterApi()
                .checkAuditWords(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<AuditGuideBean>>() {
                    @Override
                    public void accept(HttpResponse<AuditGuideBean> auditGuideBeanHttpResponse) throws Exception {

                        AuditGuideBean auditGuideBean = auditGuideBeanHttpResponse.getResults();
                        String status = auditGuideBean.getHasAuditWordsGuide();
                        if (status != null && status.equals("true")) {
                            int nowShowCount = 0;
                            if(chapter.getVolumeSort() > 0){
                                nowShowCount = toolbarChapter.getNowCount() + Integer.parseInt(auditGuideBean.getAllWords());
                            }else{
                                nowShowCount = Integer.parseInt(auditGuideBean.getAllWords());
                            }

                            int  auditWords = Integer.parseInt(auditGuideBean.getAuditWords());
                            toolbarChapter.setGuideAuditNum(auditWords);

                            toolbarChapter.setAllAuditWords(Integer.parseInt(auditGuideBean.getAllWords()));



                            if(nowShowCount == 0){
                                toolbarChapter.updateGuideAudit(1);
                            }else if(nowShowCount > 0 && nowShowCount < auditWords){
                                toolbarChapter.updateGuideAudit(2);
                            }else{
                                toolbarChapter.updateGuideAudit(3);
                            }

                            toolbarChapter.showGuideAudit();
                        }else {
                            toolbarChapter.updateSaveTips();
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                        exception.printStackTrace();
                        toolbarChapter.updateSaveTips();
                    }
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {

                        exception.printStackTrace();
                        toolbarChapter.updateSaveTips();
                    }
                });

        addDisposable(disposable);
    }



    /**
     * Passes the untyped list from the volume request to applyVolumes.
     */
    private void onVolumesLoaded(List result) throws Exception {
        applyVolumes(result);
    }

    /**
     * Chapter and novel are passed as JSON, and the settings result returns with request code 48.
     */
    private void openChapterSetting(View v) {
        EventTracker.trackClick("ZJ_C115");
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        startActivityForResult(intent, 48);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, including the first display after onCreate.
        EventTracker.trackClick("ZJ_P_caogaoxiezuoye");
    }
}
