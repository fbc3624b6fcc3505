/*
 * Lets an author edit a chapter that is already published, then save it, delete it, view its
 * history or apply to lift a block. initChapterData either loads the chapter from the server
 * through onRestoreChapter or binds the chapter already held; bindChapter then fills the editor,
 * sets the word counters and attaches this activity as the text watcher. Edits flow through the
 * watcher into the shared chapter object and the word count, and proceedToPublish sends that
 * object to the server. Rx subscriptions are gathered by addDisposable into one
 * CompositeDisposable that onDestroy disposes.
 */
package com.app.activity.write.chapter;

import de.greenrobot.event.EventBus;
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
import com.app.activity.CaringCardActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.message.CaringCardBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.RemoveBanInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.ValueHandler;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.utils.UndoRedoHelper;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.NovelApi;
import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/writer/publishedChapter")
public class ManagePublishedChapterActivity extends BaseChapterDetailActivity implements TextWatcher {

    /**
     * Used only by saveChapter, to fetch a caring card after a successful save.
     */
    private MessageApi chapterModel = new MessageApi();
    /**
     * Created lazily by addDisposable and disposed by clearDisposables in onDestroy.
     */
    protected CompositeDisposable compositeDisposable;


    /**
     * Asks the server to review the novel, sending {"cbid": id} as a JSON body; for novel id 123
     * the body is {"cbid":"123"}. It is reached only from the positive button of the dialog in
     * saveChapter's third handler.
     */
    private void submitReview() {

        Map<String, String> params = new HashMap<>();
        params.put("cbid", chapter.getNovelId() + "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(params));
        addDisposable(RetrofitClient.getInstance().getNovelApi().submitCbid(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse baseResponse) throws Exception {
                        // Only code 2000 gives feedback. Any other code in a normal response shows
                        // nothing, while server errors show their message through onServerError.
                        if (baseResponse.getCode() == 2000) {
                            ToastHelper.showToast("提交成功");
                        }

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }


    /**
     * Final confirmation before the chapter goes to the recycle bin. It is skipped while the
     * activity is finishing, because onDeleteChapter can reach it from a network callback after
     * the screen has started closing.
     */
    private void showDeleteDialog() {
        if (!isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("要将该章节移至回收站吗？");
            builder.content("回收站内的章节可以在30天内恢复，超过30天将被永久删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    LoadingDialog.showInstance(context);
                    // The first handler runs on success and the second on failure. The loading
                    // dialog shown above is dismissed in both branches.
                    App.getInstance().moduleRegistry.deleteChapterOnServer(chapter, new ValueHandler<String>(App.getInstance()) {
                        @Override
                        public void onValue(String value) {
                            // The event carries true, and it is posted before the delay, so
                            // listeners see the deletion while this screen is still open.
                            EventBus.getDefault().post(new EventBusType<>(36871, true));
                            // The loading dialog stays up for one second before the toast is shown
                            // and the screen closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissInstance();
                                    ToastHelper.showLongToast("删除成功，可在回收站内找回");
                                    finish();
                                }
                            }, 1000);
                        }
                    }, new ValueHandler<String>(App.getInstance()) {
                        @Override
                        public void onValue(String message) {
                            LoadingDialog.dismissInstance();
                            ToastHelper.showToast(message);
                        }
                    });
                }
            });
            builder.show();
        }
    }

    private void checkBanStatus() {
        // Blocked chapter: the toolbar action applies for unblocking
        if (chapter.getStatus() == 4) {
            // Runs only for status 4. The toolbar shows the save label and a notification holding
            // the block reason, and tapping the notification starts the unblock flow below.
            toolbarChapter.setOptingText(getString(R.string.save));
            toolbarChapter.showNotification(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventTracker.trackClick("ZJ_C142");
                            // Checks with the server whether an unblock application may be made
                            // for this novel and chapter. Both ids are sent as strings.
                            addDisposable(RetrofitClient.getInstance().getAuthorApplyApi().checkChapterApplyPass(String.valueOf(chapter.getNovelId()), String.valueOf(chapter.getChapterId()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                                        @Override
                                        public void accept(HttpResponse<RemoveBanInfo> removeBanInfoHttpResponse) throws Exception {
                                            Intent intent = new Intent();
                                            // The whole result object is passed to
                                            // ApplyRemoveBanActivity as JSON under BAN_ENTITY.
                                            intent.putExtra("BAN_ENTITY", GsonUtil.getGson().toJson(removeBanInfoHttpResponse.getResults()));
                                            intent.setClass(context, ApplyRemoveBanActivity.class);
                                            startActivity(intent);
                                        }
                                    }, new ApiErrorCallback() {
                                        @Override
                                        public void onServerError(ServerException se) {
                                            // Code 3001 gets a dialog with the server message that
                                            // can only be closed with its button. Every other
                                            // error code gets a toast.
                                            if (se.getCode() == 3001) {
                                                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                                                builder.title("解禁申请中");
                                                builder.content(se.getMessage());
                                                builder.cancelable(false);
                                                builder.positiveText(R.string.roger);
                                                builder.show();
                                            } else {
                                                ToastHelper.showToast(se.getMessage());
                                            }
                                        }
                                    }));
                        }
                    }
                    , chapter.getBlockReason());

        }
    }


    /**
     * Makes aChapter the activity's chapter and pushes its data into every view. The text watchers
     * are attached only near the end, so filling the title and content here does not run
     * onTextChanged or afterTextChanged.
     */
    private void bindChapter(Chapter aChapter) {
        chapter = aChapter;
        // When the base class holds restored content, it replaces the chapter's content. The word
        // count is then taken from the editor's current text, with line breaks normalized.
        if (!MiscUtils.isEmptyOrNull(restoredContent)) {
            chapter.setChapterContent(restoredContent);
            this.pendingCounter.setText(pendingCounter.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
            chapter.setActualWords(pendingCounter.getCharCount());
        }

        toolbarChapter.setCount(chapter.getActualWords());
        // All three counters start at the same value. onDestroy reports currentWordCount minus
        // initialWordCount as the session's word change.
        currentWordCount = lastWordCount = initialWordCount = chapter.getActualWords();
        // The state is set to 4 on every bind, whatever value the server sent.
        chapter.setChapterState(4);
        etChapterTitle.setText(aChapter.getChapterTitle());
        spanEditText.setSpanText(aChapter.getChapterContent());


        // A positive volume sort shows the volume title as it is. Otherwise an empty title is
        // replaced by a placeholder saying there is no volume info.
        if (chapter.getVolumeSort() > 0) {
            selectChapterAttrView.setTvVolumeTitle(chapter.getVolShowTitle());
        } else {
            selectChapterAttrView.setTvVolumeTitle(MiscUtils.isEmptyOrNull(chapter.getVolShowTitle()) ? "暂无分卷信息" : chapter.getVolShowTitle());
        }

        selectChapterAttrView.setTvChapterType(aChapter.getChapterTypeName());
        refreshAuthorWords();

        LoadingDialog.dismissInstance();
        // Both icons are fully opaque only when isCanEdit() returns 1, and dimmed to 0.4 for any
        // other value.
        manageChapterView.setIvChapterHistoryAlpha(aChapter.isCanEdit() == 1 ? 1.0F : 0.4F);
        manageChapterView.setIvChapterEditAlpha(aChapter.isCanEdit() == 1 ? 1.0F : 0.4F);

        spanEditText.addTextChangedListener(this);
        etChapterTitle.addTextChangedListener(this);


        // Clears the undo history after the text is loaded, so undo starts from the loaded
        // chapter. chapterPresenter must already exist, which initChapterData ensures.
        chapterPresenter.clearHistory();
        checkBanStatus();
        bindToolbarCallbacks();
    }


    /**
     * Saves the current chapter object, which afterTextChanged keeps in step with the editor. The
     * server call takes three handlers: a saved chapter, a failure message, and a string that
     * opens the review dialog. Nothing happens when chapter is null.
     */
    private void saveChapter() {
        if (chapter != null) {
            LoadingDialog.showInstance(context);
            mApp.moduleRegistry.saveChapterToServer(chapter,
                    new ValueHandler<Chapter>(mApp) {
                        // A null card from the server means nothing is shown.
                        private void showCaringCard(CaringCardBean caringCardBean) throws Exception {
                            if (caringCardBean != null) {
                                Intent intent = new Intent(context, CaringCardActivity.class);
                                intent.putExtra("CARING_CARD", GsonUtil.getGson().toJson(caringCardBean));
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onValue(Chapter value) {
                            // A null result returns at once, before hasEdit is cleared or the
                            // loading dialog is dismissed.
                            if (value == null) {
                                return;
                            }
                            try {
                                // Clearing hasEdit lets exitEditor close the screen without
                                // asking.
                                hasEdit = false;
                                ToastHelper.showToast("修改章节成功");
                                LoadingDialog.dismissInstance();
                                EventBus.getDefault().post(new EventBusType<Void>(36870));
                                HashMap<String, String> params = new HashMap<>();
                                params.put("CBID", chapter.getNovelId() + "");
                                params.put("CCID", chapter.getChapterId() + "");
                                // Looks up a caring card for the saved chapter using CBID and
                                // CCID. A server error here is ignored and shows nothing.
                                addDisposable(chapterModel.getCaringCardWithParams(params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(caringCardBean -> showCaringCard(caringCardBean),
                                                new ApiErrorCallback() {
                                                    @Override
                                                    public void onServerError(ServerException se) {

                                                    }
                                                }));

                            } catch (Exception e) {
                                // Any exception in the success path is caught and its stack trace
                                // is written into a local string, so the callback returns
                                // normally.
                                StringWriter errors = new StringWriter();
                                e.printStackTrace(new PrintWriter(errors));
                            }
                        }
                    }, new ValueHandler<String>(mApp) {
                        @Override
                        public void onValue(String msg) {
                            ToastHelper.showToast(msg);
                            LoadingDialog.dismissInstance();
                        }
                    }, new ValueHandler<String>(mApp) {
                        @Override
                        public void onValue(String errorCode) {
                            // This branch also clears hasEdit. The string it receives becomes the
                            // dialog body, and the user can submit for review now or later.
                            hasEdit = false;
                            LoadingDialog.dismissInstance();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                            builder.title(R.string.modify_content_publish_success);
                            builder.titleColor(getResources().getColor(R.color.gray_6));
                            builder.content(errorCode);
                            builder.negativeText(R.string.apply_later);
                            builder.negativeColor(getResources().getColor(R.color.brand1_1));
                            builder.positiveText(R.string.submit_review);
                            builder.positiveColor(getResources().getColor(R.color.brand1_1));
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    submitReview();
                                }
                            });
                            // Tapping outside cannot close the dialog, so the user must pick one
                            // of its buttons.
                            builder.canceledOnTouchOutside(false);
                            builder.show();
                        }
                    }
            );
        }
    }


    @Override
    void onDeleteChapter() {
        // Logs the tap together with the current word count and the novel, chapter and volume ids.
        logEventWithExtra("点击已发布章节详情页删除按钮 当前字数：" + currentWordCount,
                chapter.getNovelId() + "",
                chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
        NovelApi novelApi = new NovelApi(context);
        HashMap<String, String> chapterParam = new HashMap<>();
        chapterParam.put("CBID", chapter.getNovelId() + "");
        chapterParam.put("CCID", chapter.getChapterId() + "");
        // Asks the server about the deletion first. A failed call goes straight to the
        // confirmation dialog. Code 3000 shows the server's message, read from getData as a
        // String, and the confirmation opens only if the user accepts. Any other code goes
        // straight to confirmation. Every path needs showDeleteDialog to be confirmed before
        // anything is deleted.
        novelApi.deleteChapter(chapterParam, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onFail(Exception ex) {
                showDeleteDialog();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 3000) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.content((String) response.getData());
                    builder.negativeText(R.string.cancel);
                    builder.positiveText(R.string.sure);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(
                                @NonNull MaterialDialog dialog,
                                @NonNull
                                DialogAction which) {
                            showDeleteDialog();
                        }
                    });
                    builder.show();
                } else {
                    showDeleteDialog();
                }
            }
        });
    }


    @Override
    void onRestoreChapter() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> map = new HashMap<String, String>();
        // The novel and chapter ids are long values sent as decimal strings.
        map.put("novelId", Long.toString(chapter.getNovelId()));
        map.put("chapterId", Long.toString(chapter.getChapterId()));
        // On failure the editor keeps whatever it showed. If it shows nothing yet, the user is
        // told and the screen closes, so an empty editor cannot be saved over the published
        // content.
        syncHelper.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), map, new BaseApi.ResultCallback<Chapter>() {
            @Override
            public void onFail(Exception ex) {
                ex.printStackTrace();
                LoadingDialog.dismissInstance();
                if (MiscUtils.isEmptyOrNull(spanEditText.getRemoveSpanText())) {
                    ToastHelper.showToast("章节内容加载失败，请稍后重试");
                    finish();
                }
            }

            @Override
            public void onSuccess(Chapter value) {
                // The server content goes into the editor before bindChapter runs.
                spanEditText.setSpanText(value.getChapterContent());
                bindChapter(value);
            }
        });
    }


    @Override
    void refreshChapter() {


    }


    @Override
    void exitEditor() {
        // The user is asked only when hasEdit is set, and both save paths clear it. With no edits,
        // the screen closes at once.
        if (hasEdit) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("确认退出编辑章节");
            builder.content("退出后修改的内容不会被保存。");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.quit);
            // The quit button uses a red color taken from a library's resources.
            builder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_red));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }
            });
            builder.show();
        } else {
            finish();
        }
    }


    @Override
    void openHistory() {
        logEventWithExtra("点击已发布章节详情页查看历史版本按钮 当前字数：" + currentWordCount,
                chapter.getNovelId() + "",
                chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
        Intent intent = new Intent(this, ListHistoryChapterActivity.class);
        // The history screen receives the whole current chapter, including any unsaved edits, as
        // JSON under this key.
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        startActivity(intent);
    }

    @Override
    public void initChapterData() {
        // The undo helper is bound to spanEditText and must exist before bindChapter runs, because
        // bindChapter calls clearHistory.
        chapterPresenter = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable ss) {
                super.onEditableChanged2(ss);
            }
        };
        // When the extra is missing it defaults to true, so the chapter is fetched from the
        // server. Only an explicit false binds the chapter already held without a network call.
        boolean needLoadDetail = getIntent().getBooleanExtra("NEED_LOAD_DETAIL", true);
        if (needLoadDetail) {
            onRestoreChapter();
        } else {
            bindChapter(chapter);
        }
    }


    /**
     * Creates the container on first use, so callers never need to create it.
     */
    @Override
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void clearDisposables() {
        // Once this is disposed, RxJava's CompositeDisposable disposes at once anything added
        // later, because the field is not reset.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    void proceedToPublish() {
        // Publishing from this screen is the same as saving the edited chapter.
        saveChapter();
    }


    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start, int m, int count) {}

    /**
     * Both the title field and the content editor share this watcher, so every edit to either one
     * copies both into the chapter. A blank or whitespace-only title is stored as a placeholder
     * title, and the title field itself is left as typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(etChapterTitle.getText().toString()))) {
            chapter.setChapterTitle("无标题章节");
        } else {
            chapter.setChapterTitle(etChapterTitle.getText().toString());
        }
        // The content is stored without spans, as returned by getRemoveSpanText.
        chapter.setChapterContent(spanEditText.getRemoveSpanText());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads chapter right after super.onCreate, so the base class must have set chapter by
        // then.
        logEventWithExtra("进入已发布章节详情页 当前字数：" + chapter.getActualWords(),
                chapter.getNovelId() + "",
                chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statsSession.setEndTime(TimeUtils.getCurrentDateTime());
        // The subtraction runs before the string concatenation. Going from 1200 to 1350 words
        // gives "150", and from 1350 to 1200 gives "-150".
        statsSession.setWordDiff(currentWordCount - initialWordCount + "");
        // Subscriptions are disposed before the exit is tracked and logged; those two calls use
        // only values already in memory.
        clearDisposables();
        EventTracker.trackEvent("ZJ_C64",
                chapter.getNovelId() + "",
                chapter.getChapterId() + "",
                statsSession.getStartTime(),
                statsSession.getEndTime(),
                statsSession.getWordDiff());
        logEventWithExtra("退出已发布章节详情页 当前字数：" + currentWordCount,
                chapter.getNovelId() + "",
                chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hasPendingEdit is true only between onResume and onPause.
        hasPendingEdit = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasPendingEdit = true;
        EventTracker.trackClick("ZJ_P_yifabuxiezuoye");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs the move to the background with the current word count and the ids.
        logEventWithExtra("从已发布章节详情页进入后台 当前字数：" + currentWordCount,
                chapter.getNovelId() + "",
                chapter.getChapterId() + "",
                chapter.getVolumeId() + "");
    }

    @Override
    public void onTextChanged(CharSequence s, int mStart, int mBefore, int mCount) {
        // Recounts the whole content on every change, even when only the title changed, because
        // both fields share this watcher. The toolbar callbacks are then bound again.
        pendingCounter.setText(pendingCounter.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
        currentWordCount = pendingCounter.getCharCount();
        toolbarChapter.setCount(currentWordCount);
        bindToolbarCallbacks();

    }

}
