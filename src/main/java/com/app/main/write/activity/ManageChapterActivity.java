/*
 * Runs the chapter editing screen for a draft. It loads the chapter from local state or from the
 * server, and it records MD5 hashes of the loaded title and normalized content. It attaches itself
 * as a text watcher so that every edit re-hashes, recounts and saves the chapter locally. When a
 * sync is requested it either creates the chapter on the server or pushes an update. Chapters in
 * states 2, 3 or 5 are handed to ManageConflictChapterActivity. The original hashes must be set
 * before the watchers are attached, because saveInRealTime decides isModified by comparing against
 * them.
 */
package com.app.main.write.activity;

import com.app.network.RetrofitClient;
import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.UndoRedoHelper;
import com.app.utils.KeyboardUtils;
import com.app.utils.DateUtils;
import com.app.utils.FileCacheUtils;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.write.SpanEditText;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;

import app.login.params.BaseApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;


import app.api.RecordStatusApi;
import app.api.VolumeApi;

import app.repository2.ResultRepository;
import com.app.network.ApiResult;
import app.repository2.VolumeRepository;


import com.app.utils.prefs.PreferenceUtils;


// 编辑草稿,编辑冲突稿
public class ManageChapterActivity extends BaseChapterDetailActivity implements TextWatcher {
    private static final String TAG = "ManageChapterActivity";
    /**
     * Recomputed on every edit by saveInRealTime. fillChapter reads it to pick the chapter state,
     * handleEmptyBack reads it to allow a silent exit, and refreshNetworkStatus reads it to decide
     * whether to push an update.
     */
    boolean isModified = false;
    /**
     * Hash of the normalized content as loaded, set in onBeforeExit or in the setEditable
     * callbacks. saveInRealTime hashes the live text the same way, so equal hashes mean the
     * content is unchanged.
     */
    private String originalContentMd5 = "";
    private String originalTitleMd5 = "";
    /**
     * State of the chapter at load time. A loaded -1 becomes 1, and a server load sets it to 0.
     * fillChapter falls back to this value when it does not promote the chapter to 1.
     */
    private int originalChapterState = 0;
    /**
     * Replaced with a new repository on every checkNeedWords call.
     */
    ResultRepository chapterApi = null;
    /**
     * Created lazily by addDisposable and disposed in onDestroy, so pending network callbacks stop
     * when the screen is destroyed.
     */
    protected CompositeDisposable compositeDisposable ;
    /**
     * Source of the volume list that loadVolumes uses when the chapter has no volume id yet.
     */
    VolumeRepository volumeRepository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());
    /**
     * Set by saveAndPublish to skip the image checks when publishing.
     */
    private boolean forcePublish =false;

    /**
     * Logs entry with the current word count, then sends chapters in states 2, 3 or 5 straight to
     * the conflict screen with request code 51. This activity stays on the stack underneath that
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            // When the chapter is null, the log gets a placeholder instead of a count, so it
            // cannot throw here.
            String chapterWords = chapter == null ? "未知" : String.valueOf(chapter.getActualWords());
            logEventWithExtra("进入章节详情页 当前字数：" + chapterWords,
                    novel==null? "" : novel.getNovelId()+"",
                    chapter==null? "章节id未知" : chapter.getChapterId()+"",
                    chapter==null? "" : chapter.getVolumeId()+"");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // 冲突状态的章节直接进入冲突处理页面
        if (chapter != null && (chapter.getChapterState() == 2
                || chapter.getChapterState() == 3
                || chapter.getChapterState() == 5)) {
            Intent intent = new Intent(context, ManageConflictChapterActivity.class);
            try {
                // If serialization fails, the conflict screen is still started, only without the
                // CHAPTER extra.
                String chapterJson = JsonUtils.getInstance().toJson(chapter);
                intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
            } catch (Exception exception) {
            }
            startActivityForResult(intent, 51);
        }
    }

    /**
     * Disposes pending requests first, then reports the session's timing and word delta, and logs
     * the exit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(compositeDisposable!=null){
            compositeDisposable.dispose();
        }

        if (reportHelper != null) {
            reportHelper.setEndTime(DateUtils.currentTime());
            // The delta is the live count minus the count recorded at load. For example, loaded at
            // 1200 and now at 1350 gives "150"; deleting text gives a negative value.
            int len = correctEndIndex - cachedWordCount;
            reportHelper.setWordDelta("" + len);
        }
        // The report needs novel, helper and chapter together; any one of them missing skips it.
        if (novel != null && reportHelper != null && chapter != null) {
            ReportUtils.reportEvent("ZJ_C64", "" + novel.getNovelId(), "" + chapter.getChapterId(),
                    reportHelper.getStartTime(),
                    reportHelper.getEndTime(),
                    reportHelper.getWordDelta());
        }

        if (novel != null && chapter != null)
            logEventWithExtra("退出章节详情页 当前字数：" + correctEndIndex,
                    novel.getCBID(),
                    chapter.getChapterId() + "",
                    chapter.getVolumeId() + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause,行数319,finalCount:" + correctEndIndex + ",finalContent:" + lastText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_caogaoxiezuoye");
    }

    /**
     * On going to the background, logs the count and writes the count plus the last text to a
     * cache file as a local backup.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {

            if (novel != null && chapter != null)
                logEventWithExtra("从章节详情页进入后台 当前字数：" + correctEndIndex,
                        novel.getCBID(),
                        chapter.getChapterId() + "",
                        chapter.getVolumeId() + "");

            // The file is named after the chapter title, with a fixed name when there is no
            // chapter. The content looks like "1350字   " followed by the text.
            if (chapter != null)
                FileCacheUtils.saveToFile(correctEndIndex + "字   " + lastText, chapter.getChapterTitle() + ".txt");
            else
                FileCacheUtils.saveToFile(correctEndIndex + "字   " + lastText, "章节.txt");
        } catch (RuntimeException e) {
            Logger.error(TAG, "onStop异常", e);
        }
    }

    /**
     * Builds the editor and fills the fields. A chapter with a non-zero state is shown from its
     * local copy; state 0 is fetched from the server through setEditable(false).
     */
    @Override
    public void onBeforeExit() {
        if (toolbarChapter != null) {
            toolbarChapter.setShowSaveTips(true);
        }

        // The undo helper wraps spanEditText; the override adds nothing beyond the superclass
        // call.
        contentEditor = new UndoRedoHelper(spanEditText) {
            @Override
            protected void onEditableChanged2(Editable editable) {
                super.onEditableChanged2(editable);
            }
        };

        // 初始化editText
        setupEditor();

        if (chapter != null) {
            if (etChapterTitle != null) {
                etChapterTitle.setText(chapter.getChapterTitle());
                setCachedTexts(chapter.getChapterContent(), chapter.getChapterTitle());
            }
        }

        // Any non-zero state means a local copy is trusted as is. This dereferences chapter, so a
        // chapter is required here even though the block above checks it for null.
        if (chapter.getChapterState() != 0) {
            applyPictureMode(chapter);
            toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
            Logger.debug(TAG, "setSpanText文本3:" + chapter.getChapterContent());
            spanEditText.setSpanText(chapter.getChapterContent());
            // Uses the same normalize-then-md5 step as saveInRealTime, so the first edit compares
            // like with like.
            originalContentMd5 = StringUtils.md5(StringUtils.normalize(chapter.getChapterContent()));
            originalTitleMd5 = StringUtils.md5(chapter.getChapterTitle());
            originalChapterState = chapter.getChapterState();
            // A loaded -1 is stored as 1 in both the field and the chapter, so fillChapter keeps
            // it as 1 from then on.
            if (originalChapterState == -1) {
                originalChapterState = 1;
                chapter.setChapterState(1);
            }
            Logger.debug(TAG, "originalMD5：1 ：" + originalContentMd5 + "  chapterState:" + chapter.getChapterState());
            Logger.debug(TAG, "本地内容：" + chapter.getChapterContent());
            hideLoading();

            // Clearing history after the text is set keeps the initial load from being undoable.
            if (contentEditor != null)
                contentEditor.clearHistory();

            initToolbarListeners();

            refreshAuthorWords();
            // stopTimers ends in saveInRealTime, which runs once here before the watchers are
            // attached, so the loaded text is saved with isModified false.
            stopTimers();
            // Watchers go on only after the original hashes exist; from now on every keystroke in
            // either field runs saveInRealTime.
            spanEditText.addTextChangedListener(this);
            etChapterTitle.addTextChangedListener(this);

            checkPictureChapter();
            initFlutterView();
        }
        else
        {
            setEditable(false);
        }
        // 冲突状态下历史版本按钮置灰
        if (chapter.getChapterState() == 2
                || chapter.getChapterState() == 3
                || chapter.getChapterState() == 5) {
            // The history icon is dimmed for states 2, 3 and 5 and fully opaque otherwise.
            manageChapterView.setIvChapterHistoryAlpha(0.4f);
        } else {
            manageChapterView.setIvChapterHistoryAlpha(1f);
        }

        selectChapterAttrView.setOnClickListener(view -> openChapterSettings(view));
    }

    /**
     * Shows the volume title, with a placeholder when a non-normal volume has none. It then saves
     * through saveInRealTime and refreshes the chapter type. A volume sort above 0 counts as a
     * normal volume.
     */
    @Override
    void stopTimers() {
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

    /**
     * Each finished edit re-hashes, recounts and saves locally.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        saveInRealTime();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Toolbar listeners are set up again on every text change, before afterTextChanged saves.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        initToolbarListeners();
    }

    @Override
    void saveAndPublish() {
        // The flag is set before the publish flow runs again, so both image checks are bypassed.
        // It is cleared right after, so later publishes from this screen run the checks again.
        this.forcePublish = true;
        onPauseSave();
        this.forcePublish = false;
    }

    /**
     * Runs the publish flow. Picture chapters are first checked for non-standard image tags and
     * for deleted rich images, unless forcePublish is set. The chapter then goes to volume
     * selection when it has no volume, otherwise to the publish screen.
     */
    @Override
    void onPauseSave() {
        try {
            if (chapter != null) {
                logEventWithExtra("点击章节详情页发布按钮 当前字数：" + correctEndIndex, "" + chapter.getNovelId(), "" + chapter.getChapterId(), "" + chapter.getVolumeId());
            }
            // Matches img tags that lack the data-ywcc-imgId attribute, meaning images not
            // inserted through the rich image path.
            List<SpanEditText.SpanSegment> picTag = spanEditText.findSpans("<img(?!.*" + "data-ywcc-imgId).*?" + ">"); //非标准上传的图片

            List<SpanEditText.SpanSegment> picR = spanEditText.findSpans(spanEditText.getRichImgRegexHigh().toString());

            // Non-standard tags only block picture chapters; for ordinary chapters the match is
            // ignored.
            boolean isContainImgTag = isPictureChapter && picTag != null && picTag.size() > 0;
            if (isContainImgTag && !forcePublish) {
                hideLoading();
                showIllegalImgTagDialog();
                return;
            }


            // richImageTags holds the images known to the chapter. If more are known than are
            // found in the text, some were removed; for example, 3 known and 2 found asks for
            // confirmation first.
            if (isPictureChapter && richImageTags.size() > picR.size()
                    && !forcePublish) {
                hideLoading();
                showImageDeleteConfirm();
                return;
            }

            Intent intent;
            // Volume id 0 means the chapter has no volume, so the user picks one first (request
            // 50) before publishing.
            if (0 == chapter.getVolumeId()) {
                intent = new Intent(this, VolumeSelectActivity.class);
                chapter.setNovelId(chapter.getNovelId());
                // Filter is true once the chapter has a server id; -1 means it has not been
                // created on the server yet.
                if (chapter.getChapterId() != -1)
                    intent.putExtra("Filter", true);
                else
                    intent.putExtra("Filter", false);
                intent.putExtra("IS_DRAFT", isDraft);

                String chapterJson = null;
                try {
                    chapterJson = JsonUtils.getInstance().toJson(chapter);
                    String novelJson = JsonUtils.getInstance().toJson(novel);
                    intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
                    intent.putExtra("NOVEL", BundleUtils.getInstance().put("PARAMS_KEY", novelJson));
                } catch (Exception exception) {
                    Logger.debug("publish1", exception.toString());
                }
                startActivityForResult(intent, 50);
            } else {
                // The publish screen receives raw JSON strings under its own keys, not the bundle
                // wrapper used for the volume screen.
                intent = new Intent(context, com.app.activity.write.chapter.PublishChapterActivity.class);
                String chapterJson = null;
                try {
                    chapterJson = JsonUtils.getInstance().toJson(chapter);
                    String novelJson = JsonUtils.getInstance().toJson(novel);
                    intent.putExtra("ChapterFragment.CHAPTER_KEY", chapterJson);
                    intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson);
                } catch (Exception exception) {
                    Logger.debug("publish2", exception.toString());
                }
                intent.putExtra("isCloseAll", isCloseAll);
                startActivityForResult(intent, 1);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Hides the keyboard, then branches on whether the body has any non-blank text once spans are
     * removed.
     */
    @Override
    void goBack() {
        if (chapter != null) {
            logEventWithExtra("点击章节详情页返回按钮 当前字数：" + correctEndIndex, "" + chapter.getNovelId(), "" + chapter.getChapterId(), "" + chapter.getVolumeId());
        }

        KeyboardUtils.hideKeyboard(activity);

        // A null editor or blank text takes the empty path, which may delete the chapter; anything
        // else takes the content path.
        if (!(spanEditText == null || StringUtils.isEmpty(StringUtils.trim(spanEditText.getRemoveSpanText())))) {
            handleBackWithContent();
        } else {
            handleEmptyBack();
        }
    }

    // 检测书籍词汇标签
    public void checkNeedWords(String novelId) {
        // Asks the server about the book's word check. A success shows the exit dialog with the
        // server's message. A server or network error exits directly, so a failed check never
        // traps the user on the screen.
        chapterApi = new ResultRepository(new RecordStatusApi());
        addDisposable(chapterApi
                .submitRequest(novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResponse) throws Exception {
                        showExitDialog(apiResponse.getMessage());
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        hideLoading();
                        exitEditor();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        hideLoading();
                        exitEditor();
                    }
                }));
    }

    /**
     * Fetches the audit-guide data for the novel and sets the toolbar's guide state. When the
     * guide is off or the request fails, the toolbar shows the usual save tips instead.
     */
    public void loadAuditGuide() {
        if (novel != null) {
            addDisposable(RetrofitClient
                    .getInstance()
                    .getChapterApi()
                    .checkAuditWords(novel.getCBID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResponse<AuditGuideBean>>() {
                        @Override
                        public void accept(HttpResponse<AuditGuideBean> listHttpResponse) throws Exception {
                            try {
                                AuditGuideBean auditGuideBean = listHttpResponse.getResults();
                                String hasAuditWordsGuide = auditGuideBean.getHasAuditWordsGuide();
                                if (hasAuditWordsGuide != null && hasAuditWordsGuide.equals("true")) { //正在审核中新书
                                    int auditNumFlag = 0;
                                    // In a normal volume the live chapter count is added to the
                                    // server total. For example, total 800 plus 300 here gives
                                    // 1100; outside a normal volume only the server total counts.
                                    if (chapter.getVolumeSort() > 0) {
                                        auditNumFlag = (Integer.parseInt(auditGuideBean.getAllWords())) + toolbarChapter.getNowCount();
                                    } else {
                                        auditNumFlag = Integer.parseInt(auditGuideBean.getAllWords());
                                    }
                                    int guideAuditNum = Integer.parseInt(auditGuideBean.getAuditWords());
                                    toolbarChapter.setGuideAuditNum(guideAuditNum);
                                    // These stored values are what saveInRealTime reuses to
                                    // recompute the band on every edit.
                                    toolbarChapter.setAllAuditWords(Integer.parseInt(auditGuideBean.getAllWords()));
                                    // Three bands against the guide threshold: 0 gives state 1,
                                    // from 1 up to the threshold minus one gives state 2, and
                                    // everything else gives state 3. With a threshold of 1000,
                                    // 1100 gives 3 and 950 gives 2; a negative sum also falls to
                                    // 3.
                                    if (auditNumFlag == 0) {//不能提交
                                        toolbarChapter.updateGuideAudit(1);
                                    } else if (auditNumFlag > 0 && auditNumFlag < guideAuditNum) {// 提交不进审核(锁住发布审核按钮)
                                        toolbarChapter.updateGuideAudit(2);
                                    } else {//提交进审核
                                        toolbarChapter.updateGuideAudit(3);
                                    }
                                    toolbarChapter.showGuideAudit();
                                } else {
                                    toolbarChapter.updateSaveTips();
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    }, new ErrorCallback() {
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
                    }));
        }
    }

    /**
     * Opens the chapter's history screen, unless showRevertPreAuditDialog returns true and takes
     * over the action.
     */
    @Override
    void refreshToolbar() {
        try {
            if (showRevertPreAuditDialog()) return;
            if (chapter != null) {
                logEventWithExtra("点击章节详情页查看历史版本按钮 当前字数：" + correctEndIndex, "" + chapter.getNovelId(), "" + chapter.getChapterId(), "" + chapter.getVolumeId());
            }
            // 打开历史记录
            Intent intent = new Intent(this, HistoryChapterActivity.class);
            String chapterJson = JsonUtils.getInstance().toJson(chapter);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
            // IS_DRAFT here comes from the novel's personal flag, not from the isDraft field used
            // by the other screens.
            intent.putExtra("IS_DRAFT", novel.isPersonalNovel());
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Asks before deleting the chapter. A chapter that has a server id and is not in state 2, 3 or
     * 5 gets the recycle-bin wording; any other chapter gets the permanent-delete wording. Both
     * confirmations call deleteChapter.
     */
    @Override
    void saveChapter() {
        try {
            ReportUtils.report("ZJ_C20");
            if (chapter != null) {
                logEventWithExtra("点击章节详情页删除按钮 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
            }
            if (chapter.getChapterId() != -1 && chapter.getChapterState() != 2
                    && chapter.getChapterState() != 3
                    && chapter.getChapterState() != 5) {
                new MaterialDialog.Builder(context)
                        .title("将此章移至回收站")
                        .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.sure)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deleteChapter();
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                 // Dismissing the dialog sets ignoreBack to true, which lets
                                 // refreshNetworkStatus push again.
                                 ignoreBack = true;
                            }
                        })
                        .show();
            } else {
                new MaterialDialog.Builder(context)
                        .title("删除\"" + chapter.getChapterTitle() + "\"")
                        .content("彻底删除不可恢复")
                        .negativeText(R.string.cancel)
                        .positiveText("彻底删除")
                        .positiveColorRes(R.color.error_1)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deleteChapter();
                            }
                        }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                         ignoreBack = true;
                    }
                })
                        .show();
            }
        } catch (Throwable e) {
             // A failure while building the dialog still sets ignoreBack to true, so syncing is
             // not left blocked.
             ignoreBack = true;
            e.printStackTrace();
        }
    }

    /**
     * Reloads the chapter from the server and rebuilds the editor from the result, falling back to
     * the local copy on failure. The flag only controls the refresh toasts.
     */
    @Override
    void setEditable(boolean flag) {

        HashMap<String, String> paramMap = new HashMap<>();
        if (chapter != null) {
            paramMap.put("novelId", Long.toString(chapter.getNovelId()));
            paramMap.put("chapterId", Long.toString(chapter.getChapterId()));
        }
        String url = "";
        if (novel != null) {
            // Personal novels are read from a different draft endpoint, and the same flag goes to
            // the presenter as its last argument.
            url = novel.isPersonalNovel() ? HttpTool.Url.GET_DRAFT_DETAIL_CONT.toString() : HttpTool.Url.GET_DRAFT_DETAIL.toString();
            presenter.getChapter(url, paramMap, new BaseApi.ResultCallback<Chapter>() {
                @Override
                public void onSuccess(Chapter o) {
                    try {
                        if(flag){
                            ToastHelper.showToast("已刷新");
                        }

                        applyPictureMode(o);
                        // The server copy becomes the new baseline for both hashes, and the state
                        // resets to 0, so fillChapter only marks the chapter as 1 after a real
                        // edit.
                        originalContentMd5 = StringUtils.md5(StringUtils.normalize(o.getChapterContent()));
                        Logger.debug(TAG, "originalMD5：2 ：" + originalContentMd5);
                        originalTitleMd5 = StringUtils.md5(o.getChapterTitle());
                        originalChapterState = 0;
                        toolbarChapter.setNormalVolume(o.getVolumeSort() > 0);
                        etChapterTitle.setText(o.getChapterTitle());
                        Logger.debug(TAG, "setSpanText文本1:" + o.getChapterContent());
                        spanEditText.setSpanText(o.getChapterContent());
                        setCachedTexts(o.getChapterContent(), o.getChapterTitle());
                        // Carries the local row id and inner sort over to the server copy before
                        // it replaces chapter, so local saves still update the same row.
                        o.setId(chapter.getId());
                        o.setVolInnerSort(chapter.getVolInnerSort());
                        chapter = o;
                        toolbarChapter.setCount(o.getActualWords());
                        cachedWordCount = chapter.getActualWords();
                        // All three counters start at the server word count; onDestroy later
                        // measures the word delta from cachedWordCount.
                        chapterIndex = correctEndIndex = cachedWordCount;

                        // A locked chapter shows the server message and closes after 300 ms
                        // through b(), which only calls finish; no watchers are attached in this
                        // case.
                        if(o.isLocked()){
                            ToastHelper.showToast(o.getLockedMsg());
                            new Handler().postDelayed(()->{
                                b();
                            },300L);
                            return;
                        }

                        // The server's content MD5 is kept as the old-version hash for later
                        // syncs.
                        chapter.setOldVersionContentMD5(o.getChapterContentMD5());

                        // Stores the fresh server copy locally as state 0.
                        presenter.saveNewChapter(0, o);

                        hideLoading();

                        refreshAuthorWords();

                        spanEditText.addTextChangedListener(ManageChapterActivity.this);
                        etChapterTitle.addTextChangedListener(ManageChapterActivity.this);

                        contentEditor.clearHistory();
                        initToolbarListeners();

                        // A chapter without a volume id gets one from loadVolumes; otherwise
                        // stopTimers shows the volume title and saves.
                        if (chapter.getVolumeId() == 0) {
                            loadVolumes();
                        } else {
                            stopTimers();
                        }
                        // Hash of the raw, not normalized, content. refreshNetworkStatus compares
                        // against the same raw hash to see whether anything is left to push.
                        chapterContentCache = StringUtils.md5(o.getChapterContent());
                        Logger.debug(TAG, "同步服务端章节内容：" + o.toString());
                    } catch (RuntimeException e) {
                        Logger.error(TAG, "getChapter报错：", e);
                    }

                    // These run even after a caught exception, so the picture-chapter state and
                    // the audit colour are always refreshed.
                    checkPictureChapter();
                    showAuditState(currentColorId);
                }

                private void b(){
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    if(flag){
                        ToastHelper.showToast("刷新失败，请稍后再试");
                    }

                    // Fetch failure: the local chapter stays in place, its hashes become the
                    // baseline, and the watchers are attached so editing continues offline.
                    // originalChapterState is left unchanged.
                    applyPictureMode(chapter);
                    try {
                        e.printStackTrace();
                        originalTitleMd5 = StringUtils.md5(chapter.getChapterTitle());
                        originalContentMd5 = StringUtils.md5(StringUtils.normalize(chapter.getChapterContent()));
                        toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
                        Logger.debug(TAG, "setSpanText文本2:" + chapter.getChapterContent());
                        spanEditText.setSpanText(chapter.getChapterContent());
                        hideLoading();

                        contentEditor.clearHistory();
                        initToolbarListeners();

                        refreshAuthorWords();

                        etChapterTitle.addTextChangedListener(ManageChapterActivity.this);

                        spanEditText.addTextChangedListener(ManageChapterActivity.this);
                        stopTimers();
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }

                    checkPictureChapter();
                }
            }, new BaseApi.ResultCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    applyPictureMode(chapter);
                    try {
                        originalTitleMd5 = StringUtils.md5(chapter.getChapterTitle());
                        originalContentMd5 = StringUtils.md5(StringUtils.normalize(chapter.getChapterContent()));
                        hideLoading();

                        if (response.getCode() == 1130016) {
                            finish();
                            ToastHelper.showLongToast(response.getInfo());
                        } else {
                            ToastHelper.showToast(response.getInfo());
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    checkPictureChapter();
                }

                // Second failure path: only the loading indicator and picture mode are reset.
                @Override
                public void onFail(Exception e) {

                    if(flag){
                        ToastHelper.showToast("刷新失败，请稍后再试");
                    }
                    hideLoading();

                    applyPictureMode(chapter);
                    checkPictureChapter();
                }
            }, novel.isPersonalNovel());
        }
    }

    /**
     * Loads the audit-guide data once the chapter has loaded.
     */
    @Override
    public void onChapterLoaded() {
        loadAuditGuide();
    }

    /**
     * 章节内容变化时及时更新及设置
     */
    private void saveInRealTime() {

        try {
            String currentMD5 = StringUtils.md5(StringUtils.normalize(spanEditText.getRemoveSpanText()));
            Logger.debug(TAG, "currentMD5：1 ：" + currentMD5);
            // Modified means either hash differs from its baseline. For example, typing a
            // character and deleting it again restores equal hashes and makes this false.
            isModified = !originalContentMd5.equals(currentMD5) || !originalTitleMd5.equals(StringUtils.md5(etChapterTitle.getText().toString()));

            Logger.debug(TAG, "isModify： ：" + isModified);
            // For picture chapters the rich-image markup is stripped before counting, so images
            // add nothing to the word count.
            if (isPictureChapter) {
                textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText().replaceAll(spanEditText.getRichImgRegexHigh().toString(),"")));
            } else {
                textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
            }

            correctEndIndex = textHelper.getCharCount();
            lastText = spanEditText.getRemoveSpanText();

            // 设置数字
            toolbarChapter.setCount(correctEndIndex);
            toolbarChapter.setNormalVolume(chapter.getVolumeSort() > 0);
            // Saving needs a count or a title length above 0; a blank body with a blank title is
            // never written.
            if (correctEndIndex + etChapterTitle.getText().toString().length() > 0) {
                try {
                    chapter.setActualWords(correctEndIndex);
                    fillChapter();
                    // The state saved here is the one fillChapter just chose.
                    presenter.saveExistingChapter(chapter.getChapterState(), chapter);
                } catch (Throwable exception) {
                    Logger.error(TAG, "saveInRealTime中保存异常chapterId:" + chapter.getChapterId() + " localId:" + chapter.getId(), exception);
                }
            }

            // Same bands as loadAuditGuide, but using the live count. For example, server total
            // 800 plus 150 typed gives 950, which is below a 1000 threshold and gives state 2.
            if (toolbarChapter.getIsNeedOneThousandWordsGuide()) {
                int auditNumFlag = 0;
                if (chapter.getVolumeSort() > 0) {
                    auditNumFlag = correctEndIndex + toolbarChapter.getAllAuditWords();
                } else {
                    auditNumFlag = toolbarChapter.getAllAuditWords();
                }

                if (auditNumFlag == 0) {//不能提交
                    toolbarChapter.updateGuideAudit(1);
                } else if (auditNumFlag > 0 && auditNumFlag < toolbarChapter.getGuideAuditNum()) {// 提交不进审核(锁住发布审核按钮)
                    toolbarChapter.updateGuideAudit(2);
                } else {//提交进审核
                    toolbarChapter.updateGuideAudit(3);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "saveInRealTime异常chapterId:" + chapter.getChapterId() + " localId:" + chapter.getId(), e);
        }
    }

    /**
     * 用编辑框中的标题和正文填充章节
     */
    private void fillChapter() {
        try {
            if (StringUtils.isEmpty(StringUtils.trim(etChapterTitle.getText().toString()))) {
                chapter.setChapterTitle("无标题章节");
            } else {
                chapter.setChapterTitle(etChapterTitle.getText().toString());
            }
            chapter.setChapterContent(spanEditText.getRemoveSpanText());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            chapter.setUpdateTime(format.format(new Date()));
            // 冲突状态保持不变，其余状态在有修改时标记为待同步
            if (!(chapter.getChapterState() == 2
                    || chapter.getChapterState() == 3
                    || chapter.getChapterState() == 5)) {
                // States 2, 3 and 5 are never overwritten. Otherwise the chapter becomes 1 only
                // when it is modified and was 0; unmodified 0 stays 0, and a loaded 1 stays 1 even
                // when unmodified.
                chapter.setChapterState(isModified & originalChapterState == 0 ? 1 : originalChapterState);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "fillChapter异常", e);
        }
    }

    /**
     * 删除章节
     */
    private void deleteChapter() {
        if (novel != null) {
            App.getInstance().moduleRegistry.deleteChapter(chapter, new ResultCallback<String>(activity) {
                @Override
                public void onResult(String o) {
                    // States 2, 3 and 5 get the plain deletion message; the others get the
                    // recycle-bin message.
                    if (chapter.getChapterState() != 2
                            && chapter.getChapterState() != 3
                            && chapter.getChapterState() != 5) {
                        ToastHelper.showLongToast("删除成功，可在回收站内找回");
                    } else {
                        ToastHelper.showLongToast("已删除");
                    }

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("isPublished", false);
                    hashMap.put("content", chapter);
                    EventBus.getDefault().post(new EventBusType<HashMap<String, Object>>(36871, hashMap));
                    finish();
                }
            }, new ResultCallback<String>(activity) {
                @Override
                public void onResult(String o) {
                    ToastHelper.showToast(o);
                }
            }, new ResultCallback<String>(activity) {
                @Override
                public void onResult(String o) {

                }
            }, novel.isPersonalNovel());
        }
    }

    /**
     * Creates the container on first use. A disposable added after onDestroy disposed the
     * container is disposed immediately by RxJava's CompositeDisposable.
     */
    @Override
    protected void addDisposable(Disposable disposable) {
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private void applyPictureMode(Chapter chapter) {

        // A null chapter keeps the previous isPictureChapter value and still applies it to the
        // editor.
        if (chapter != null)
            isPictureChapter = chapter.isImg();
        if (isPictureChapter) {
            ReportUtils.report("ZJ_371_A1");
        }
        if (spanEditText != null) {
            spanEditText.setInsertImgId(R.drawable.icon_rich_chapter_tips);
            spanEditText.setIsRichText(isPictureChapter);
        }
    }

    /**
     * Copies the volume sort for the chapter's volume from the list. If the chapter has no volume
     * id, or its id matches no volume in the list, the last volume is assigned instead.
     */
    private void applyVolumes(List<Volume> volumes){
        if (chapter.getVolumeId() > 0) {
            boolean volumeMatched = false;
            for (Volume volume : volumes) {
                if (chapter.getVolumeId() == volume.getVolumeId()) {
                    chapter.setVolumeSort(volume.getVolumeSort());
                    volumeMatched = true;
                    break;
                }
            }
            if (!volumeMatched) {
                fillVolume(volumes);
                return;
            }
            stopTimers();
        } else {
            fillVolume(volumes);
        }
    }

    /**
     * Receives the untyped list from the volume request and passes it straight to applyVolumes.
     */
    private void onVolumesResult(List volumes) throws Exception {
        applyVolumes(volumes);
    }

    /**
     * The keep choice in the empty-content dialog closes the dialog and leaves without deleting.
     */
    private void onKeepChapterConfirm(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        exitEditor();
    }

    /**
     * Back with a blank body. With a title, an unmodified chapter that has a server id exits
     * silently; otherwise the user chooses between keeping and deleting. With no title either, the
     * local row is deleted before exiting.
     */
    private void handleEmptyBack() {
        Logger.debug(TAG, "点击章节详情页返回按钮,行数500" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));

        if (etChapterTitle != null && !StringUtils.isEmpty(StringUtils.trim(etChapterTitle.getText().toString()))) {
            if (!isModified && chapter != null && chapter.getChapterId() != -1) {
                Logger.debug(TAG, "点击章节详情页返回按钮,行数514" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));
                exitEditor();
                return;
            }
            // While isEditing is true no dialog appears and the screen stays open.
            if (!isEditing) {
                try {
                    new MaterialDialog.Builder(context)
                            .content("内容为空，是否保留此章")
                            .negativeText(R.string.retain)
                            .positiveText(R.string.delete)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    deleteChapter();
                                }
                            })
                            .onNegative(this::onKeepChapterConfirm).show();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug(TAG, "点击章节详情页返回按钮,行数539" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));
        } else {
            Logger.debug(TAG, "点击章节详情页返回按钮,行数505");
            // Only a chapter with a local row id, meaning not -1, is removed from the local store.
            if (chapter != null && chapter.getId() != -1) {
                chapter.delete(App.getComponent().getChapterDao());
            }
            Logger.debug(TAG, "点击章节详情页返回按钮,行数509" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));
            exitEditor();
        }
    }

    /**
     * Posts the chapter as an event only when the stored system mode, which defaults to -1, equals
     * this screen's systemMode. It always closes the screen.
     */
    private void exitEditor(){
        int systemModeType = ((Integer) PreferenceUtils.getPreference("config", PerManager.Key.SYSTEM_MODE.toString(), Integer.valueOf(-1))).intValue();
        if (systemModeType == systemMode) {
            EventBus.getDefault().post(new EventBusType<Chapter>(36872, chapter));
        }
        ManageChapterActivity.this.finish();
    }

    /**
     * Used for the continue-writing button. Because the exit dialog has auto-dismiss off, it must
     * dismiss the dialog itself.
     */
    private static void dismissAndTrack(MaterialDialog dialog, DialogAction which){
        try{
            dialog.dismiss();
            ReportUtils.report("ZJ_C146");
        }catch(RuntimeException e){
        }
    }

    /**
     * Used for the exit button: it reports, dismisses and leaves through exitEditor.
     */
    private void onExitDialogConfirm(MaterialDialog dialog, DialogAction which) {
        try {
            ReportUtils.report("ZJ_C147");
            dialog.dismiss();
            exitEditor();
        } catch (RuntimeException e) {
        }
    }

    /**
     * Back with content. A novel missing from the local store, or a temp novel, exits directly.
     * Otherwise a word check runs only when the stored check bean has status 1, still needs a
     * check, and the chapter is not a draft.
     */
    private void handleBackWithContent() {
        Novel findNovel = null;
        if (chapter != null) {
            findNovel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
        }
        if (findNovel == null || findNovel.getIsTempNovel() == 1) {
            exitEditor();
            Logger.debug(TAG, "点击章节详情页返回按钮,行数568" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));
        } else {
            NovelNeedCheckWordsBean novelNeedCheckWordsBean = NovelNeedCheckWordsBean.queryByNovelId("" + chapter.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao());
            if (novelNeedCheckWordsBean == null || novelNeedCheckWordsBean.getStatus() != 1 || !novelNeedCheckWordsBean.isNeed() || isDraft) { //从标准稿进入或者不需要违规检查
                exitEditor();
                Logger.debug(TAG, "点击章节详情页返回按钮,行数563" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));
            } else { // 检查违规词
                // The need flag is cleared and saved right after the request starts, so the check
                // runs once until something sets the flag again. The dialog appears later from the
                // callback.
                checkNeedWords("" + chapter.getNovelId());
                novelNeedCheckWordsBean.setNeed(false);
                novelNeedCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), novelNeedCheckWordsBean);
                Logger.debug(TAG, "点击章节详情页返回按钮,行数559" + (spanEditText == null ? "spanEditText为null" : spanEditText.getRemoveSpanText()));
            }
        }
    }

    /**
     * Skipped while isEditing is true. Both buttons dismiss the dialog themselves because
     * auto-dismiss is off.
     */
    private void showExitDialog(String content){
        try {
            if (isEditing) {
                return;
            }

            new MaterialDialog.Builder(context)
                    .title("退出作品创作")
                    .titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .content(content)
                    .contentColor(getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                    .negativeText("退出")
                    .positiveText("继续创作")
                    .positiveColor(getResources().getColor(R.color.brand_1_1))
                    .onPositive(ManageChapterActivity::dismissAndTrack)
                    .onNegative(this::onExitDialogConfirm)
                    .autoDismiss(false)
                    .show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * Handles a conflict reported by an update. It copies the server's conflict state onto the
     * local chapter and saves it locally with that state. It then opens the conflict screen with a
     * backup subtitle under request code 51; ignoreBack goes back to true so syncing can resume.
     */
    private void onConflictLocal(Chapter chapter) {
         ignoreBack = true;
        if (backPressedFlag) {
            backPressedFlag = false;
            hideLoading();
        }
        toolbarChapter.setShowTips(getResources().getString(R.string.save_local_chapter_tips));
        this.chapter.setChapterState(chapter.getChapterState());
        etChapterTitle.setText(this.chapter.getChapterTitle());
        presenter.saveExistingChapter(chapter.getChapterState(), this.chapter);

        Intent intent = new Intent(context, ManageConflictChapterActivity.class);
        try {
            String chapterJson = JsonUtils.getInstance().toJson(this.chapter);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
            intent.putExtra("subTitle","（备份）");
        } catch (Exception exception) {
        }
        startActivityForResult(intent, 51);
    }

    /**
     * After an update, a result in state 0 means the server accepted it. The server's extra, MD5
     * and title become the old version, the chapter is saved locally as 0, and the cache hash is
     * refreshed. Any other state leaves the save local only.
     */
    private void onSyncResult(Chapter chapter, boolean exit, Chapter result) {
        if (backPressedFlag) {
            hideLoading();
        }
        if (result.getChapterState() == 0) {
            toolbarChapter.setShowTips(DateUtils.formatDateTime(result.getUpdateTime()) + "同步");
            this.chapter.setOldVersionExtra(result.getChapterExtra());
            this.chapter.setOldVersionContentMD5(result.getChapterContentMD5());
            this.chapter.setOldVersionTitle(result.getChapterTitle());
            presenter.saveExistingChapter(0, this.chapter);
            chapterContentCache = StringUtils.md5(chapter.getChapterContent());
            if (backPressedFlag) {
                ToastHelper.showToast("最新内容已同步");
            }
        } else {
            toolbarChapter.setShowTips(getResources().getString(R.string.save_local_chapter_tips));
            if (backPressedFlag) {
                ToastHelper.showToast("本地保存成功，最新内容会在网络恢复后同步");
            }
        }
        // ignoreBack is restored before continuing the exit, so the next sync is no longer
        // blocked.
        ignoreBack = true;
        onExitRequested(exit, true);
    }

    /**
     * Creates the chapter on the server. A returned id other than -1 is copied onto the local
     * chapter together with status, old-version data and create time, keeping the local row id,
     * and the chapter is saved as state 0. A -1 id means the save stayed local.
     */
    private void saveNewChapter(Chapter chapter, boolean exit, boolean byUser){
        presenter.addChapter(chapter,
                isDraft,
                byUser,
                new ResultCallback<Chapter>(App.getAppContext()) {
                    @Override
                    public void onResult(Chapter res) {
                        if (backPressedFlag) {
                            hideLoading();
                        }
                        if (res.getChapterId() != -1) {
                            ManageChapterActivity.this.chapter.setChapterId(res.getChapterId());
                            res.setId(ManageChapterActivity.this.chapter.getId());
                            ManageChapterActivity.this.chapter.setStatus(res.getStatus());
                            ManageChapterActivity.this.chapter.setOldVersionExtra(res.getChapterExtra());
                            ManageChapterActivity.this.chapter.setOldVersionContentMD5(res.getChapterContentMD5());
                            ManageChapterActivity.this.chapter.setOldVersionTitle(res.getChapterTitle());
                            ManageChapterActivity.this.chapter.setCreateTime(res.getCreateTime());
                            presenter.saveExistingChapter(0, ManageChapterActivity.this.chapter);
                            toolbarChapter.setShowTips(DateUtils.formatDateTime(res.getUpdateTime()) + "同步");
                            chapterContentCache = StringUtils.md5(chapter.getChapterContent());
                            if (backPressedFlag) {
                                ToastHelper.showToast("最新内容已同步");
                            }
                        } else {
                            toolbarChapter.setShowTips(getResources().getString(R.string.save_local_chapter_tips));
                            if (backPressedFlag) {
                                ToastHelper.showToast("本地保存成功，最新内容会在网络恢复后同步");
                            }
                        }
                        ignoreBack = true;
                        onExitRequested(exit, true);
                    }
                },
                new ResultCallback<Chapter>(App.getAppContext()) {
                    @Override
                    public void onResult(Chapter o) {
                        // The failure path only releases the sync guard; the exit request is not
                        // continued.
                        ignoreBack = true;
                    }
                }
        );
    }

    /**
     * Decides whether a push is needed and which kind. Offline, or with a matching content hash,
     * it goes straight to onExitRequested without a push.
     */
    @Override
    void refreshNetworkStatus(boolean exit, boolean manual) {
        if (NetworkUtils.isConnected(context)) {
            // A push is attempted when no synced hash exists yet or when it differs from the hash
            // of the current content.
            if (StringUtils.isEmpty(chapterContentCache)
                    || !chapterContentCache.equals(StringUtils.md5(chapter.getChapterContent()))) {
                // ignoreBack works as an in-flight guard. It is set to false before each request
                // and back to true in every callback, so a second call during a request returns
                // without doing anything.
                if (ignoreBack) {
                    toolbarChapter.setShowTips("同步中");
                    if (backPressedFlag) {
                        showLoading(true);
                    }
                    // No server id means create first; ensureChapterId runs before the add
                    // request.
                    if (chapter.getChapterId() == -1) {
                        ignoreBack = false;
                        ensureChapterId();
                        saveNewChapter(chapter, exit, manual);
                    } else if (isModified && chapter.getChapterState() == 1) {
                        ignoreBack = false;
                        presenter.updateChapter(chapter,
                                isDraft,
                                manual,
                                new ResultCallback<Chapter>(App.getAppContext()) {
                                    @Override
                                    public void onResult(Chapter chapterModel) {
                                        onSyncResult(chapter, exit, chapterModel);
                                    }
                                },
                                new ResultCallback<Chapter>(App.getAppContext()) {
                                    @Override
                                    public void onResult(Chapter o) {
                                        onConflictLocal(o);
                                    }
                                },
                                new ResultCallback<Chapter>(App.getAppContext()) {
                                    @Override
                                    public void onResult(Chapter o) {
                                         ignoreBack = true;
                                    }
                                });
                    } else {
                        onExitRequested(exit, false);
                        toolbarChapter.setShowTips("本地保存");
                    }
                } else {
                    return;
                }
            } else {
                onExitRequested(exit, false);
            }
        } else {
            if (backPressedFlag) {
                ToastHelper.showToast("本地保存成功，最新内容会在网络恢复后同步");
            }
            onExitRequested(exit, false);
        }
    }

    /**
     * Drafts open volume selection, with the same Filter rule as publishing; other chapters open
     * chapter settings. Both get the chapter and novel JSON under request code 48.
     */
    private void openChapterSettings(View v) {
        ReportUtils.report("ZJ_C115");
        // 选择分卷页
        Intent intent = new Intent();
        if (isDraft) {
            intent.setClass(context, VolumeSelectActivity.class);
            if (chapter.getChapterId() != -1)
                intent.putExtra("Filter", true);
            else
                intent.putExtra("Filter", false);
        } else {
            intent.setClass(context, ChapterSettingActivity.class);
        }
        intent.putExtra("IS_DRAFT", isDraft);
        String chapterJson = JsonUtils.getInstance().toJson(chapter);
        String novelJson = JsonUtils.getInstance().toJson(novel);
        intent.putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", chapterJson));
        intent.putExtra("NOVEL", BundleUtils.getInstance().put("PARAMS_KEY", novelJson));
        startActivityForResult(intent, 48);
    }

    /**
     * Fetches the novel's volumes on the IO scheduler and applies them on the main thread. Only
     * server errors are overridden, with an empty handler; network errors get ErrorCallback's
     * default handling.
     */
    void loadVolumes(){
        try {
            if(chapter!=null&&novel!=null){
                addDisposable(volumeRepository
                        .getVolumes(Long.toString(chapter.getNovelId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onVolumesResult, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                    }
                }));
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Assigns the last volume in the list and copies its id, titles, VIP flag and sort onto the
     * chapter; the chapter type is set from the VIP flag. An empty list changes nothing. After
     * stopTimers the chapter is saved with state 1.
     */
    private void fillVolume(List<Volume> volumes){
        try {
            if (volumes.size() >= 1) {
                int len = volumes.size();
                Volume volume = volumes.get(len - 1);
                chapter.setVolume(volume);
                chapter.setVolumeId(volume.getVolumeId());
                chapter.setVolTitle(volume.getVolumeTitle());
                chapter.setVolShowTitle(volume.getShowTitle() + " " + volume.getVolumeTitle());
                chapter.setVipFlag(volume.getVipFlag());
                chapter.setChapterType(volume.getVipFlag());
                chapter.setVolumeSort(volume.getVolumeSort());
                stopTimers();
                presenter.saveExistingChapter(1, chapter);
            }
        } catch (RuntimeException e) {}
    }


}
