/*
 * Edits a chapter that has already been published: it gets the chapter from the server or uses the
 * one it already holds, fills the title and body editors, recounts characters as the user types,
 * and saves through the module registry with a different dialog for each server outcome. Deleting
 * first asks the server whether a confirmation is needed, then moves the chapter to the recycle
 * bin and posts an EventBus event. Every Rx request goes into one lazily created
 * CompositeDisposable, which onDestroy disposes. onBeforeExit must create the undo helper before
 * bindChapter runs, and bindChapter finishes by requesting the user's corrections.
 */
package com.app.main.write.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.message.CaringCardBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.commponent.HttpTool;
import com.app.activity.CaringCardActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.BundleUtils;
import com.app.utils.UndoRedoHelper;
import com.app.utils.DateUtils;
import com.app.utils.FileCacheUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.write.SpanEditText;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.functions.Consumer;



import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.login.params.BaseApi;

import app.write.request.NovelApi;

import com.app.network.RetrofitClient;
import app.login.params.ApiResponse;

import com.app.commponent.ResultCallback;

/**
 * 已发布章节的编辑页
 */
@Route(path = "/writer/publishedChapter")
public class ManagePublishedChapterActivity extends BaseChapterDetailActivity implements TextWatcher {

    /**
     * Used only after a successful save, to fetch the caring card for the chapter.
     */
    private MessageApi correctionApi = new MessageApi();
    /**
     * Stays null until the first addDisposable call; clearDisposables disposes it when the page is
     * destroyed.
     */
    protected CompositeDisposable disposables2;

    /**
     * Sends the novel ID as a JSON body, e.g. {"cbid":"123"}. A toast appears only when the
     * response code is 2000, so other codes give no feedback. Server errors show their message.
     * Reached from the positive button of the dialog that the third save callback shows.
     */
    private void submitForReview() {
        // No request is started for a page that is already closing.
        if (this.isActivityFinishing()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cbid", "" + this.chapter.getNovelId());

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(params));
        // Runs on the io scheduler and delivers on the main thread so the toasts run on the UI
        // thread; it is registered so that onDestroy cancels it.
        this.addDisposable(RetrofitClient.getInstance().getNovelApi().submitCbid(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse response) throws Exception {
                        if (response.getCode() == 2000) {
                            ToastHelper.showToast("提交成功");
                        }
                    }
                }, new ErrorCallback() {
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Shows a confirmation dialog, and only the positive button starts the delete. The
     * RuntimeException catch covers building or showing the dialog on a page that is going away.
     */
    void moveToRecycleBin() {
        try {
            if (this.isActivityFinishing()) {
                return;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("将此章移至回收站")
                    .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除").negativeText(R.string.cancel).positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Loading stays visible until one of the three callbacks below hides it or the
                    // page finishes.
                    showLoading(false);
                    // The three callbacks are, in order: success, failure with a message, and a
                    // third outcome that marks the chapter preForbidden.
                    App.getInstance().moduleRegistry.deleteChapter(chapter, new ResultCallback<String>(App.getInstance()) {
                        @Override
                        public void onResult(final String result) {
                            HashMap<String, Object> objectHashMap = new HashMap<>();
                            objectHashMap.put("isPublished", true);
                            objectHashMap.put("content", chapter);
                            // Event 36871 carries the chapter and isPublished=true so that
                            // subscribers elsewhere can update their copy of the chapter.
                            EventBus.getDefault().post(new EventBusType<>(36871, objectHashMap));
                            // finish is delayed by 1000 ms, and the page is checked again inside
                            // the Runnable because it may already be closing by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActivityFinishing()) {
                                        hideLoading();
                                        ToastHelper.showLongToast("删除成功，可在回收站内找回");
                                        finish();
                                    }
                                }
                            }, 1000);

                        }
                    }, new ResultCallback<String>(App.getInstance()) {
                        @Override
                        public void onResult(final String result) {
                            hideLoading();
                            ToastHelper.showToast(result);
                        }
                    }, new ResultCallback<String>(mApp) {
                        @Override
                        public void onResult(final String result) {
                            // The third outcome posts the same event with preForbidden=true and
                            // closes the page at once, without the delay or a toast.
                            hideLoading();
                            HashMap<String, Object> objectHashMap = new HashMap<>();
                            objectHashMap.put("isPublished", true);
                            objectHashMap.put("content", chapter);
                            objectHashMap.put("preForbidden", true);
                            EventBus.getDefault().post(new EventBusType<>(36871, objectHashMap));
                            finish();
                        }
                    }, false);
                }
            }).show();
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Requests the user's corrections for this novel and chapter. Success goes to
     * handleCorrections, and errors clear hasCorrections and hide loading.
     */
    private void loadUserCorrections() {
        // With no chapter there is nothing to request, so only the loading that setEditable showed
        // is closed.
        if (chapter == null) {
            hideLoading();
            return;
        }
        this.addDisposable(RetrofitClient.getInstance().getChapterApi().getUserCorrect(String.valueOf(chapter.getNovelId()), String.valueOf(chapter.getChapterId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleCorrections(response), new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // checkPictureChapter runs after the base error handling, so the picture
                        // check still happens when the request fails.
                        super.accept(throwable);
                        checkPictureChapter();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        hasCorrections = false;
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        hasCorrections = false;
                        hideLoading();
                    }
                }));
    }

    /**
     * A null chapter keeps the previous isPictureChapter value but still configures the editor.
     * setEditable calls this before bindChapter so that rich-text mode is set before the content
     * is loaded.
     */
    private void applyChapterMode(Chapter loadedChapter) {
        if (loadedChapter != null) {
            isPictureChapter = loadedChapter.isImg();
        }
        if (spanEditText != null) {
            spanEditText.setInsertImgId(R.drawable.icon_rich_chapter_tips);
            spanEditText.setIsRichText(isPictureChapter);
        }
        if (isPictureChapter) {
            ReportUtils.trackEvent("ZJ_355_A1");
        }
    }

    /**
     * Registered as the toolbar's common callback in refreshToolbarState; it undoes the margin
     * change made there.
     */
    private void unlockToolbar() {
        adjustTitleMargin(false);
    }

    /**
     * Requires a non-null chapter. Status 4 shows the warning banner, a save label and the block
     * reason. Otherwise, a chapter with auditor changes gets a history listener, and the server is
     * told that the change was seen.
     */
    void refreshToolbarState() {
        if (chapter.getStatus() == 4) {
            tvWarn.setText(getResources().getString(R.string.apply_unban));
            llWarn.setVisibility(View.VISIBLE);
            toolbarChapter.setOptingText(getString(R.string.save));
            toolbarChapter.setOpt1Data(chapter.getBlockReason());
        } else {
            if (chapter.isAuditorChange()) {
                toolbarChapter.setHistoryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshToolbar();
                    }
                });
                // The response is passed to a no-op and server errors are swallowed, so a failed
                // mark-as-read has no effect on the page.
                this.addDisposable(RetrofitClient.getInstance().getChapterApi().markAuditorChangeRead(String.valueOf(chapter.getNovelId()), String.valueOf(chapter.getChapterId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> ignoreResponse(response), new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                            }
                        }));
            }
        }
        // Runs for both branches; the common callback set next reverses it with
        // adjustTitleMargin(false).
        adjustTitleMargin(true);
        this.toolbarChapter.setCommonCallBack(() -> unlockToolbar());
    }

    /**
     * Hides loading, applies the corrections, and reports one event per correction, so 3
     * corrections give 3 identical events. Any Throwable is swallowed, and checkPictureChapter
     * runs afterwards in every case.
     */
    private void handleCorrections(HttpResponse response) throws Exception {
        hideLoading();
        try {
            // The cast assumes the results hold a CorrectionBean; if they do not, the
            // ClassCastException goes to the catch below.
            List<CorrectionBean.CorrectBean> correctList = ((CorrectionBean) response.getResults()).getUserCorrect();
            applyCorrections(correctList, false, false);
            if (correctList != null && chapter != null) {
                for (CorrectionBean.CorrectBean bean : correctList) {
                    ReportUtils.trackChapterEvent("ZJ_347_A2", chapter.getNovelId() + "", chapter.getChapterId() + "");
                }
            }
        } catch (Throwable ignored) {
            hideLoading();
        }
        checkPictureChapter();
    }

    @Override
    public void onBeforeExit() {
        // contentEditor must exist before bindChapter runs, because bindChapter calls
        // contentEditor.clearHistory().
        contentEditor = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable s) {
                super.onEditableChanged2(s);
            }
        };
        // A missing extra counts as true, so by default details are fetched by setEditable and
        // bindChapter runs in its success callback; with false, the chapter already held is bound
        // directly.
        if (getIntent().getBooleanExtra("NEED_LOAD_DETAIL", true)) {
            setEditable(false);
        } else {
            bindChapter(chapter);
        }
    }

    /**
     * Makes the loaded chapter the current one and fills every field from it. The text listeners
     * and the correction request are set up last.
     */
    private void bindChapter(Chapter loadedChapter) {
        chapter = loadedChapter;
        // Non-empty oldContent replaces the loaded body, and the word count is recomputed from the
        // editor's span-free text with normalised line breaks.
        if (!StringUtils.isEmpty(this.oldContent)) {
            loadedChapter.setChapterContent(this.oldContent);
            this.spanEditText.setSpanText(this.oldContent);
            textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
            loadedChapter.setActualWords(textHelper.getCharCount());
        }
        toolbarChapter.setCount(chapter.getActualWords());
        // cachedWordCount is the baseline for the word change that onDestroy reports. For example,
        // 1200 at load and 1250 at exit gives "50".
        cachedWordCount = chapter.getActualWords();
        correctEndIndex = cachedWordCount;
        chapterIndex = cachedWordCount;
        // State 4 is written to the chapter on every bind.
        chapter.setChapterState(4);
        etChapterTitle.setText(loadedChapter.getChapterTitle());
        this.spanEditText.setSpanText(loadedChapter.getChapterContent());
        setCachedTexts(loadedChapter.getChapterContent(), loadedChapter.getChapterTitle());
        // When volumeSort is 0 or less and the volume title is empty, a placeholder text is shown
        // in its place.
        if (chapter.getVolumeSort() > 0) {
            selectChapterAttrView.setTvVolumeTitle(chapter.getVolShowTitle());
        } else {
            selectChapterAttrView.setTvVolumeTitle(!StringUtils.isEmpty(chapter.getVolShowTitle()) ? chapter.getVolShowTitle() : "暂无分卷信息");
        }
        selectChapterAttrView.setTvChapterType(loadedChapter.getChapterTypeName());
        refreshAuthorWords();
        // Both icons are fully opaque only when isCanEdit() returns 1; any other value dims them
        // to 0.4.
        manageChapterView.setIvChapterHistoryAlpha(loadedChapter.isCanEdit() == 1 ? 1.0f : 0.4f);
        manageChapterView.setIvChapterEditAlpha(loadedChapter.isCanEdit() == 1 ? 1 : 0.4f);
        // The watchers are added after the fields are filled, so on the first bind the text set
        // above does not reach this class's TextWatcher methods.
        spanEditText.addTextChangedListener(this);
        this.etChapterTitle.addTextChangedListener(this);

        // Clearing here keeps the freshly loaded text from being an undoable step.
        contentEditor.clearHistory();
        refreshToolbarState();
        initToolbarListeners();
        loadUserCorrections();
    }

    /**
     * 保存已发布章节的修改，并按服务端返回的结果弹出相应提示
     * try/catch 防止页面销毁后再弹出对话框时崩溃
     */
    private void saveChapter(boolean checkIllegalImg, boolean checkImageDelete) {
        if (isPictureChapter) {
            ReportUtils.trackEvent("ZJ_355_A2");
        }
        KeyboardUtils.hideKeyboard(this.activity);
        // Matches <img> tags that lack the data-ywcc-imgId attribute.
        List<SpanEditText.SpanSegment> illegalImgTagList = spanEditText.findSpans("<img(?!.*data-ywcc-imgId).*?>");
        List<SpanEditText.SpanSegment> richImgTagList = spanEditText.findSpans(spanEditText.getRichImgRegexHigh().toString());
        // Only picture chapters are checked, and only when checkIllegalImg is true (onPauseSave).
        // saveAndPublish passes false and skips both checks.
        if (isPictureChapter && (illegalImgTagList != null && illegalImgTagList.size() > 0) && checkIllegalImg) {
            hideLoading();
            showIllegalImgTagDialog();
            return;
        }
        // Fewer rich image tags in the editor than in richImageTags means images were removed. For
        // example, 5 recorded and 3 present opens the delete confirmation instead of saving.
        if (isPictureChapter && richImageTags.size() > richImgTagList.size() && checkImageDelete) {
            hideLoading();
            showImageDeleteConfirm();
            return;
        }
        // The update is skipped when there is no chapter or the page is closing.
        if (chapter != null && !this.isActivityFinishing()) {
            showLoading(false);
            // Five callbacks follow: success with the saved chapter, a failure message, a result
            // offering to submit for review, a save-success warning, and a banned-management
            // notice.
            mApp.moduleRegistry.updateChapter(chapter, new ResultCallback<Chapter>(mApp) {
                @Override
                public void onResult(final Chapter result) {
                    try {
                        if (result == null || isActivityFinishing()) {
                            return;
                        }
                        // Clearing hasEdited lets goBack close the page without asking.
                        hasEdited = false;
                        ToastHelper.showToast("修改章节成功");
                        chapter.setCorrectIDX(0L);
                        hideLoading();
                        // Event 36870 is posted without data after each successful save.
                        EventBus.getDefault().post(new EventBusType<>(36870));
                        final HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("CBID", "" + chapter.getNovelId());
                        parameters.put("CCID", "" + chapter.getChapterId());
                        // A caring card is fetched after each save; a null card shows nothing, and
                        // server errors are ignored.
                        addDisposable(correctionApi.getCaringCardWithParams(parameters)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(bean -> showCaringCard(bean), new ErrorCallback() {
                                    @Override
                                    public void onServerError(ServerException e) {
                                    }
                                }));
                    } catch (Exception e) {
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                    }
                }

                // The card bean goes to CaringCardActivity as a JSON string under the CARING_CARD
                // extra.
                private void showCaringCard(CaringCardBean data) throws Exception {
                    if (data == null || isActivityFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(context, CaringCardActivity.class);
                    intent.putExtra("CARING_CARD", JsonUtils.getInstance().toJson(data));
                    context.startActivity(intent);
                }
            }, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(final String result) {
                    // The failure path only shows the server's message; hasEdited stays set.
                    ToastHelper.showToast(result);
                    hideLoading();
                }
            }, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(final String result) {
                    // The edits count as saved here, and the dialog lets the user call
                    // submitForReview at once or later.
                    hasEdited = false;
                    hideLoading();
                    try {
                        if (isActivityFinishing()) {
                            return;
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(R.string.modify_content_publish_success)
                                .titleColor(ManagePublishedChapterActivity.this.getResources()
                                        .getColor(com.zhihu.matisse.R.color.gray_6)).content(result)
                                .negativeText(R.string.apply_later).negativeColor(ManagePublishedChapterActivity.this
                                        .getResources().getColor(R.color.brand_1_1)).positiveText(R.string.submit_review)
                                .positiveColor(ManagePublishedChapterActivity.this.getResources().getColor(R.color.brand_1_1));

                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                submitForReview();
                            }
                        }).canceledOnTouchOutside(false)
                                .show();
                    } catch (RuntimeException ignored) {
                    }
                }
            }, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(final String result) {
                    // Informational only: the dialog's single button just dismisses it.
                    hasEdited = false;
                    hideLoading();
                    try {
                        if (isActivityFinishing()) {
                            return;
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                                .title("保存成功")
                                .titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                                .content("请勿频繁删除或修改已发布章节，避免作品管理被封禁")
                                .positiveText("知道了").positiveColor(ManagePublishedChapterActivity.this
                                        .getResources().getColor(R.color.brand_1_1));
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).canceledOnTouchOutside(false)
                                .show();
                    } catch (RuntimeException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }, new ResultCallback<String>(mApp) {
                @Override
                public void onResult(final String result) {
                    // hasEdited is not cleared on this path, so leaving the page still asks for
                    // confirmation.
                    hideLoading();
                    try {
                        if (isActivityFinishing()) {
                            return;
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                                .title("作品管理被封禁").titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                                .content("请联系你的责编或去作家咨询联系专员")
                                .negativeText("作家咨询").negativeColor(ManagePublishedChapterActivity.this
                                        .getResources().getColor(R.color.brand_1_1));
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The negative button opens an ActionPopup on the in-app message
                                // link, and the positive button only dismisses the dialog.
                                ActionPopup popup = new ActionPopup(context);
                                popup.setUrl("authorapp://writer/message?messageType=5");
                                popup.show();
                            }
                        }).positiveText("知道了")
                                .positiveColor(ManagePublishedChapterActivity.this.getResources().getColor(R.color.brand_1_1))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).canceledOnTouchOutside(false).show();
                    } catch (RuntimeException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }, false);
        }
    }

    /**
     * 删除前先向服务端确认，需要提示时弹框确认后再移至回收站
     */
    @Override
    void saveChapter() {
        // The log line includes the current character count correctEndIndex.
        if (chapter != null) {
            logEventWithExtra("点击已发布章节详情页删除按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
        NovelApi repository = new NovelApi(context);
        HashMap<String, String> parameters = new HashMap<>();
        // With no chapter the request is still sent, with an empty parameter map.
        if (chapter != null) {
            parameters.put("CBID", "" + chapter.getNovelId());
            parameters.put("CCID", "" + chapter.getChapterId());
        }
        // Response code 3000 shows the server's text and moves the chapter to the recycle bin only
        // after confirmation. Any other code, or a failed request, moves it straight away.
        repository.deleteChapter(parameters, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (result.getCode() == 3000) {
                    try {
                        if (!isActivityFinishing()) {
                            // result.getData() is cast to String for the dialog content.
                            new MaterialDialog.Builder(context).content((String) result.getData())
                                    .negativeText(R.string.cancel).positiveText(R.string.sure)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            try {
                                                if (!isActivityFinishing()) {
                                                    // Chapters with status 3 or 4 are not moved; the
                                                    // dialog just closes.
                                                    if (chapter.getStatus() != 4 && chapter.getStatus() != 3) {
                                                        moveToRecycleBin();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            } catch (RuntimeException ignored) {
                                            }
                                        }
                                    }).show();
                        }
                    } catch (RuntimeException ignored) {
                    }
                } else {
                    moveToRecycleBin();
                }
            }

            @Override
            public void onFail(Exception e) {
                moveToRecycleBin();
            }
        });
    }

    @Override
    void setEditable(boolean isEditable) {
        // Reads the chapter's IDs, so a null chapter throws inside the try and only hides loading.
        // The first callback handles the loaded chapter, and the second handles responses with a
        // non-success code.
        try {
            showLoading(false);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("novelId", Long.toString(chapter.getNovelId()));
            parameters.put("chapterId", Long.toString(chapter.getChapterId()));
            presenter.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), parameters, new BaseApi.ResultCallback<Chapter>() {
                @Override
                public void onSuccess(Chapter result) {
                    // A locked chapter shows the lock message, and the page is closed 300 ms later
                    // instead of being bound.
                    if (result.isLocked()) {
                        ToastHelper.showToast(result.getLockedMsg());
                        new Handler().postDelayed(() -> closeActivity(), 300);
                        return;
                    }
                    // The editor mode is applied before binding so the content is loaded into an
                    // editor that is already in the right rich-text mode.
                    applyChapterMode(result);
                    bindChapter(result);
                }

                private void closeActivity() {
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    hideLoading();
                }
            }, new BaseApi.ResultCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse result) {
                    hideLoading();
                    // Code 1130016 closes the page with the server's info, 3300 shows the
                    // banned-management dialog, and any other code shows the info as a toast.
                    if (result.getCode() == 1130016) {
                        finish();
                        ToastHelper.showLongToast(result.getInfo());
                    } else if (result.getCode() == 3300) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                                .title("作品管理被封禁").titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                                .content("请联系你的责编或去作家咨询联系专员")
                                .negativeText("作家咨询").negativeColor(ManagePublishedChapterActivity.this
                                        .getResources().getColor(R.color.brand_1_1));
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                ActionPopup popup = new ActionPopup(context);
                                popup.setUrl("authorapp://writer/message?messageType=5");
                                popup.show();
                            }
                        }).positiveText("知道了")
                                .positiveColor(ManagePublishedChapterActivity.this.getResources().getColor(R.color.brand_1_1))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).canceledOnTouchOutside(false).show();
                    } else {
                        ToastHelper.showToast(result.getInfo());
                    }
                }

                @Override
                public void onFail(Exception e) {
                    hideLoading();
                }
            }, false);
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    void refreshToolbar() {
        // Opens HistoryChapterActivity with the chapter as JSON in a BundleUtils bundle under
        // PARAMS_KEY. If building the extras throws, the exception is swallowed and the activity
        // starts with only the extras set before the failure.
        if (isActivityFinishing()) {
            return;
        }
        if (chapter != null) {
            logEventWithExtra("点击已发布章节详情页查看历史版本按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
        Intent intent = new Intent(this, HistoryChapterActivity.class);
        try {
            if (chapter != null) {
                intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", JsonUtils.getInstance().toJson(chapter)));
            }
            intent.putExtra("isFromPublish", true);
            intent.putExtra("IS_DRAFT", false);
        } catch (Exception e) {
        }
        startActivity(intent);
    }

    @Override
    void saveAndPublish() {
        // Passes false for both flags, so both image checks are skipped and the save goes straight
        // to the server.
        saveChapter(false, false);
    }

    @Override
    void onPauseSave() {
        // Passes true for both flags, so an illegal image tag or a removed image shows a dialog
        // instead of saving.
        saveChapter(true, true);
    }

    @Override
    void goBack() {
        // Any RuntimeException while hiding the keyboard or showing the dialog still ends in
        // finish below.
        try {
            if (this.activity != null) {
                KeyboardUtils.hideKeyboard(this.activity);
            }
            // 无编辑时直接退出，有编辑时询问
            if (!hasEdited || this.isActivityFinishing()) {
                finish();
            } else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("确认退出编辑章节").content("退出后修改的内容不会被保存。")
                        .negativeText(R.string.cancel).positiveText(R.string.quit).positiveColor(getResources().getColor(R.color.error_1));

                builder.onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
            }
        } catch (RuntimeException ignored) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chapter is checked only after super.onCreate, and the entry log is skipped when it
        // is still null.
        super.onCreate(savedInstanceState);
        if (chapter != null) {
            logEventWithExtra("进入已发布章节详情页 当前字数：" + chapter.getActualWords(), chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
    }

    @Override
    protected void onDestroy() {
        // The word change is computed before the string concatenation, e.g. 1250 − 1200 gives
        // "50"; it is negative when text was removed. The stats are reported only when both the
        // chapter and reportHelper exist.
        super.onDestroy();
        if (null != reportHelper) {
            reportHelper.setEndTime(DateUtils.getCurrentTime());
            reportHelper.setWordChange(correctEndIndex - cachedWordCount + "");
        }
        // Cancels any requests still pending, including the caring-card and correction requests.
        clearDisposables();
        if (chapter != null && reportHelper != null) {
            ReportUtils.trackChapterStats("ZJ_C64", chapter.getNovelId() + "", chapter.getChapterId() + "", reportHelper.getStartTime(), reportHelper.getEndTime(), reportHelper.getWordChange());
        }
        if (chapter != null) {
            logEventWithExtra("退出已发布章节详情页 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hasPendingChange is true only between onResume and onPause.
        hasPendingChange = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasPendingChange = true;
        ReportUtils.trackEvent("ZJ_P_yifabuxiezuoye");
    }

    @Override
    public void clearDisposables() {
        // After dispose, the composite is kept, so under RxJava's CompositeDisposable rules any
        // later add is disposed at once.
        if (this.disposables2 != null) {
            this.disposables2.dispose();
        }
    }

    /**
     * Network changes have no effect on this page; the same holds for the two empty overrides that
     * follow.
     */
    @Override
    void refreshNetworkStatus(boolean isNetworkAvailable, boolean isWiFiNetwork) {

    }

    @Override
    void stopTimers() {

    }

    @Override
    public void onChapterLoaded() {

    }

    @Override
    protected void onStop() {
        // Writes the current count and lastText, e.g. "1250字   <text>", to a file named after the
        // chapter title. Without a chapter, the file is named after the current time.
        super.onStop();
        if (chapter != null) {
            logEventWithExtra("从已发布章节详情页进入后台 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
            //临时保存正文文件
            FileCacheUtils.saveToFile(correctEndIndex + "字   " + lastText, chapter.getChapterTitle() + ".txt");
        } else {
            FileCacheUtils.saveToFile(correctEndIndex + "字   " + lastText, DateUtils.getCurrentTime() + "章节.txt");
        }
    }

    /**
     * 字数统计
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same watcher is registered on both the title and the body, so editing either one
        // recounts the body text. The result goes to correctEndIndex and the toolbar, and the
        // toolbar listeners are set up again each time.
        try {
            if (isPictureChapter) {
                // 图片标签不计入字数
                textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText()
                        .replaceAll(spanEditText.getRichImgRegexHigh().toString(), "")));
            } else {
                textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
            }
            correctEndIndex = textHelper.getCharCount();
            toolbarChapter.setCount(correctEndIndex);
            initToolbarListeners();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addDisposable(Disposable disposable) {
        // The composite is created on first use, so requests made before any other setup are still
        // tracked.
        if (this.disposables2 == null) {
            this.disposables2 = new CompositeDisposable();
        }
        this.disposables2.add(disposable);
    }

    /**
     * A no-op consumer for the mark-as-read response in refreshToolbarState.
     */
    private static void ignoreResponse(HttpResponse response) throws Exception {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A title that is empty after trimming is stored as a fixed placeholder. The span-free
        // body goes into the chapter and into lastText, which onStop writes to file. A null
        // chapter throws a RuntimeException, which is caught below.
        try {
            if (StringUtils.isEmpty(StringUtils.trim(etChapterTitle.getText().toString()))) {
                chapter.setChapterTitle("无标题章节");
            } else {
                chapter.setChapterTitle(etChapterTitle.getText().toString());
            }
            chapter.setChapterContent(spanEditText.getRemoveSpanText());
            lastText = spanEditText.getRemoveSpanText();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * No work is needed before a change; this method exists only because TextWatcher requires it.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
