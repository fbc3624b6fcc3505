/*
 * Shows an already-published rich-text chapter for editing and sends changes, deletions and review
 * requests to the server. The chapter comes either from a detail request or from JSON in the
 * launch intent. showChapter stores it, seeds the word counters, loads the content and sets up the
 * attribute views and toolbar. Publishing starts in onDraftReady, which copies cachedContent and
 * the title into chapter before publishChanges saves it; the save ends in a success path, an error
 * toast, or an alert dialog that offers submitForReview. Rx requests go into one
 * CompositeDisposable that onDestroy disposes, and onCreate and onDestroy record entry time, exit
 * time and the word-count change for a tracking event.
 */
package com.app.richeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.write.chapter.ApplyRemoveBanActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.RemoveBanInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.ValueHandler;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.report.ReportInfo;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import app.write.request.NovelApi;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Registered under this router path, so other screens open it through the router rather than by
 * class.
 */
@Route(path = "/writer/publishedEditRichChapter")
/**
 * @Description 富文本章节发布/编辑页
 *
 */
public class EditRichPublishActivity extends BaseRichDraftDetailActivity {


    /**
     * The chapter must hold the latest cached content and title before publishChanges sends it, so
     * these assignments come first. The loading dialog shown here is dismissed inside the handlers
     * passed by publishChanges.
     */
    @Override
    void onDraftReady() {
        chapter.setChapterContent(cachedContent);
        chapter.setChapterTitle(chapterTitleEdit.getText().toString());

        logEventWithExtra("点击已发布章节详情页发布按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        LoadingDialog.showInstance(EditRichPublishActivity.this.context);
        publishChanges();

    }

    /**
     * The ReportInfo setters are used as plain slots: entry time goes in the device-id field, the
     * novel id in token and the chapter id in nonce, and onDestroy reads them back. chapter must
     * already be set once super.onCreate returns, since its ids are read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportHelper = new ReportInfo();
        reportHelper.setDeviceId(TimeUtils.getCurrentDateTime());//进入时间
        reportHelper.setToken(chapter.getNovelId() + "");
        reportHelper.setNonce(chapter.getChapterId() + "");
        String temp = "进入章节详情页 当前字数：" + chapter.getActualWords();
        logEventWithExtra(temp, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");

    }


    /**
     * Pending requests are disposed first, so no callback touches views after destruction. Then
     * the exit time and edited word count are stored, and ZJ_C64 is sent with the ids, entry time,
     * exit time and count.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
        reportHelper.setChannel(TimeUtils.getCurrentDateTime());//离开时间
        // currentWords holds the count set when the chapter was shown, and currentWordCount the
        // latest count. For example, 1000 at load and 1250 now gives "250"; a net deletion gives a
        // negative string.
        reportHelper.setAppKey((currentWordCount - currentWords) + "");//本次修改字数
        EventTracker.trackEvent("ZJ_C64", chapter.getNovelId() + "", chapter.getChapterId() + "", reportHelper.getDeviceId(), reportHelper.getChannel(), reportHelper.getAppKey());
    }


    /**
     * wasEditing is true only between onResume and onPause, that is, while the screen is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasEditing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wasEditing = true;
        EventTracker.trackClick("ZJ_P_yifabuxiezuoye");
    }

    /**
     * Asks for confirmation only when hasEdit is set, and the positive button finishes without
     * saving. With no edits the screen closes at once. publishChanges clears hasEdit after a
     * successful save, so exiting right after publishing skips the dialog.
     */
    @Override
    void confirmExit() {
        if(hasEdit){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("确认退出编辑章节");
            builder.content("退出后修改的内容不会被保存。");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.quit);
            builder.positiveColor(EditRichPublishActivity.this.getResources().getColor(com.zhihu.matisse.R.color.global_red));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction){
                    finish();
                }
            });
            builder.show();
        }else {
            finish();
        }
    }

    /**
     * Calls the delete-chapter API as a first step, and every outcome leads to the recycle-bin
     * confirmation. A failed call goes straight there. Code 3000 first shows the returned data as
     * a message with a confirm step. Any other code also goes straight there.
     */
    @Override
    void confirmDelete(){
        NovelApi novelApi = new NovelApi(context);
        HashMap<String, String> deleteParams = new HashMap<>();
        deleteParams.put("CBID", chapter.getNovelId() + "");
        deleteParams.put("CCID", chapter.getChapterId() + "");
        novelApi.deleteChapter(deleteParams, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onFail(Exception e) {
                moveToRecycleBin();
            }

            @Override
            public void onSuccess(ApiResponse bean) {
                if(bean.getCode() == 3000){
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(EditRichPublishActivity.this.context);
                    // For code 3000 the payload is read as the message text by casting it to
                    // String.
                    String error = (String) bean.getData();
                    builder.content(error);
                    builder.negativeText(R.string.cancel);
                    builder.positiveText(R.string.sure);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction){
                            moveToRecycleBin();
                        }
                    });
                    builder.show();
                }else {
                    moveToRecycleBin();
                }
            }
        });
    }

    /**
     * Skipped while the activity is finishing, because no dialog can be shown on a closing window.
     * On confirmation, deleteChapterOnServer runs with one handler for success and one for errors.
     */
    private void moveToRecycleBin() {
        if(!this.isFinishing()){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("要将该章节移至回收站吗？");
            builder.content("回收站内的章节可以在30天内恢复，超过30天将被永久删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction){
                    LoadingDialog.showInstance(EditRichPublishActivity.this.context);
                    App.getInstance().moduleRegistry.deleteChapterOnServer(EditRichPublishActivity.this.chapter,
                            new ValueHandler<String>(App.getInstance()) {
                                @Override
                                public void onValue(String message) {
                            // Event 36871 with TRUE is posted on EventBus right away, before the
                            // one-second delay below, so subscribers learn of the deletion
                            // immediately.
                            EventBus.getDefault().post(new EventBusType<>(36871, Boolean.TRUE));

                                    // The Handler is bound to the looper of the thread running
                                    // this callback. The 1000 ms delay keeps the loading dialog up
                                    // for one second before the toast and finish.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDialog.dismissInstance();
                                            ToastHelper.showLongToast("删除成功，可在回收站内找回");
                                            finish();
                                        }
                                    }, 1000L);

                                }
                            }, new ValueHandler<String>(App.getInstance()) {
                                @Override
                                public void onValue(String errorMsg) {
                                    // On failure only the dialog is dismissed and the message
                                    // shown; the screen stays open so the user can retry.
                                    LoadingDialog.dismissInstance();
                                    ToastHelper.showToast(errorMsg);
                                }
                            });
                }
            });
            builder.show();
        }
    }


    /**
     * Binds the toolbar to the novel and chapter ids. Only for status 4 does it relabel the action
     * as save and add a notification that carries chapter.getBlockReason(); a click on it checks
     * the remove-ban application.
     */
    private void initToolbar() {
        toolbar.bindChapter(chapter.getNovelId(), chapter.getChapterId());
        if (chapter.getStatus() == 4) {
            toolbar.setOptingText(getString(R.string.save));
            toolbar.showNotification(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackClick("ZJ_C142");
                    // The check runs on the io scheduler and delivers on the main thread. On
                    // success, the results are serialized with Gson into the BAN_ENTITY extra for
                    // ApplyRemoveBanActivity. The subscription joins the composite so onDestroy
                    // disposes it.
                    addDisposable(RetrofitClient.getInstance().getAuthorApplyApi().checkChapterApplyPass(String.valueOf(chapter.getNovelId()), String.valueOf(chapter.getChapterId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                        @Override
                        public void accept(HttpResponse<RemoveBanInfo> removeBanInfoHttpResponse) throws Exception {
                            Intent intent = new Intent();
                            intent.putExtra("BAN_ENTITY", GsonUtil.getGson().toJson(removeBanInfoHttpResponse.getResults()));
                            intent.setClass(context, ApplyRemoveBanActivity.class);
                            startActivity(intent);
                        }
                    }, new ApiErrorCallback() {
                        @Override
                        public void onServerError(ServerException serverException) {
                            // Code 3001 gets a non-cancelable dialog with the server message and a
                            // single acknowledge button. Any other server error only shows a
                            // toast.
                            if (serverException.getCode() == 3001){
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                                builder.title("解禁申请中");
                                builder.content(serverException.getMessage());
                                builder.cancelable(false);
                                builder.positiveText(R.string.roger);
                                builder.show();
                            }else {
                                ToastHelper.showToast(serverException.getMessage());
                            }
                        }
                    }));
                }
            },chapter.getBlockReason());
        }
    }

    /**
     * 修改已发布章节
     */
    private void publishChanges(){
        // Saves the chapter with three handlers, in order: a saved Chapter, an error message and
        // an alert string. The loading dialog shown by onDraftReady is dismissed inside these
        // handlers.
        if(chapter != null){
            mApp.moduleRegistry.saveChapterToServer(chapter,
                    new ValueHandler<Chapter>(mApp) {
                        @Override
                        public void onValue(Chapter chapterResult) {
                            // A null result is ignored: no toast, no flag reset and no event.
                            if(chapterResult != null){
                                try {
                                    // Resetting hasEdit lets confirmExit close without the discard
                                    // prompt. Event 36870 is posted on EventBus after the loading
                                    // dialog is dismissed.
                                    hasEdit = false;
                                    //保存章节成功

                                    ToastHelper.showToast("修改章节成功");
                                    LoadingDialog.dismissInstance();
                                    EventBus.getDefault().post(new EventBusType<>(36870));

                                } catch (Exception e) {
                                    StringWriter errorStringWriter = new StringWriter();
                                    PrintWriter errorPrinterWriter = new PrintWriter(errorStringWriter);
                                    e.printStackTrace(errorPrinterWriter);
                                }
                            }
                        }
                    }, new ValueHandler<String>(mApp) {
                        @Override
                        public void onValue(String errorMsg) {
                            ToastHelper.showToast(errorMsg);
                            LoadingDialog.dismissInstance();
                        }
                    }, new ValueHandler<String>(mApp) {
                        @Override
                        public void onValue(String alert) {
                            // The alert text is shown in a dialog. The positive button calls
                            // submitForReview, while the negative button has no callback and only
                            // closes the dialog.
                            LoadingDialog.dismissInstance();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(EditRichPublishActivity.this);
                            builder.title(R.string.modify_content_publish_success);
                            builder.titleColor(EditRichPublishActivity.this.getResources().getColor(R.color.gray_6));
                            builder.content(alert);
                            builder.negativeText(R.string.apply_later);
                            builder.negativeColor(EditRichPublishActivity.this.getResources().getColor(R.color.brand1_1));
                            builder.positiveText(R.string.submit_review);
                            builder.positiveColor(EditRichPublishActivity.this.getResources().getColor(R.color.red_1));
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction){
                                    submitForReview();
                                }
                            });
                            builder.show();
                        }
                    });
        }

    }

    /**
     * For VIP flag 1 the label shows the chapter's type name. Any other flag forces the label to
     * the type-0 string and sets the chapter type to 0, so the next save sends type 0.
     */
    private void refreshChapterType(){
        if (chapter.getVipFlag() == 1) {
            chapterAttrView.setTvChapterType(chapter.getChapterTypeName());
        }else{
            chapterAttrView.setTvChapterType(R.string.chapter_type_0);
            chapter.setChapterType(0);
        }
    }

    @Override
    void initSubclassViews() {
        // NEED_LOAD_DETAIL defaults to true, so without the extra the chapter is fetched from the
        // server. With false, the chapter is parsed from the JSON under
        // ChapterFragment.CHAPTER_KEY and shown at once, with no request.
        boolean isNeedReqDraftDetail = getIntent().getBooleanExtra("NEED_LOAD_DETAIL", true);
        if(isNeedReqDraftDetail){
            fetchDraftDetail();
        }else {
            Chapter chapter = GsonUtil.getGson().fromJson(getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
            showChapter(chapter);
        }
    }

    /**
     * Adds a {@link Disposable} to the {@link CompositeDisposable}
     * @param d the disposable to add
     */
    @Override
    protected void addDisposable(Disposable d) {
        // Created lazily, so every subscription added before disposal shares one container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    /**
     * Releases the {@link Disposable}s held in the {@link CompositeDisposable}
     */
    @Override
    public void clearDisposables() {
        if(compositeDisposable != null){
            // The container stays disposed and is not set back to null. An RxJava
            // CompositeDisposable disposes any later addition immediately.
            compositeDisposable.dispose();
        }
    }

    /**
     * Holds every subscription started through addDisposable; it is null until the first one.
     */
    protected CompositeDisposable compositeDisposable;


    /**
     * 将章节提交到后台进行审核
     */
    private void submitForReview(){
        // The body is a JSON object with one cbid field holding the novel id, e.g. {"cbid":"123"}
        // for novel 123.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cbid", "" + chapter.getNovelId());

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(paramsMap));

        addDisposable(RetrofitClient.getInstance().getNovelApi().submitCbid(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse response) throws Exception {
                        // Only code 2000 shows a success toast; a delivered response with any
                        // other code shows nothing.
                        if (response.getCode() == 2000)
                            ToastHelper.showToast("提交成功");
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                        ToastHelper.showToast(serverException.getMessage());
                    }
                }));
    }

    @Override
    void fetchDraftDetail() {
        // Replaces chapterPresenter on each call and requests the draft detail by the novel and
        // chapter id of the current chapter, so chapter must already carry both ids. Success goes
        // through showChapter, which dismisses the loading dialog; failure only dismisses it.
        LoadingDialog.showInstance(context);
        chapterPresenter = new ChapterApi(this);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("novelId", Long.toString(chapter.getNovelId()));
        paramMap.put("chapterId", Long.toString(chapter.getChapterId()));
        chapterPresenter.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), paramMap, new BaseApi.ResultCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter result) {
                showChapter(result);
            }

            @Override
            public void onFail(Exception e) {
                LoadingDialog.dismissInstance();
            }
        });
    }

    void showChapter(Chapter chapter){
        // The loaded chapter replaces the current one. A non-empty cachedContent overrides the
        // server content, so local edits survive a reload.
        this.chapter = chapter;
        if (!MiscUtils.isEmptyOrNull(cachedContent)){
            this.chapter.setChapterContent(cachedContent);
        }
        // All three counters start from the server's actual word count. For example, 800 sets
        // currentWords, currentWordCount and lastWordCount to 800, so onDestroy reports 0 until
        // edits change currentWordCount.
        currentWords = currentWordCount = this.chapter.getActualWords();
        lastWordCount = this.chapter.getActualWords();
        // The state is set to 4 before loadDraftContent runs, so the content loads with the
        // chapter already in that state.
        this.chapter.setChapterState(4);
        loadDraftContent();
        chapterAttrView.setTvVolumeTitle(this.chapter.getVolShowTitle());

        // For non-VIP chapters, the call below overwrites this label with the type-0 string.
        chapterAttrView.setTvChapterType(this.chapter.getChapterTypeName());
        refreshChapterType();
        LoadingDialog.dismissInstance();
        // isCanEdit is an int flag. A value of 1 shows the history icon fully opaque, and any
        // other value dims it to 0.4.
        if (this.chapter.isCanEdit() == 1) {
            //Can be modified
            manageChapterView.setIvChapterHistoryAlpha(1f);
        }else {
            //Cannot be modified
            manageChapterView.setIvChapterHistoryAlpha(0.4f);
        }
        // Runs last so the toolbar reads the status and block reason of the chapter just loaded.
        initToolbar();
    }


}
