package com.app.main.write.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;

import butterknife.BindView;

import client.HttpClientFactory;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.Novel;
import com.app.beans.write.RemoveBanInfo;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.main.common.other.CorrectionSpan;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.WordCountReportManage;
import com.app.utils.WordCounter;
import com.app.view.ListeningScrollView;
import com.app.view.RealNameDialog;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.CorrectionDialog;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.app.view.write.SpanTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.ixlefen.authorapp.R;

import converter.JsonConverter;

import io.flutter.embedding.android.FlutterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import presenter.ChapterPresenter;

import repository.DataRepository;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {

    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    @BindView(R.id.lsv_block)
    ListeningScrollView lsvBlock;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    @BindView(R.id.ll_warn)
    LinearLayout llWarn;
    @BindView(R.id.et_chapter_title_block)
    TextView etChapterTitleBlock;
    @BindView(R.id.set_chapter_content_block)
    SpanTextView spanEditTextBlock;
    @BindView(R.id.ll_block)
    LinearLayout llBlock;
    @BindView(R.id.author_words_view_block)
    AuthorWordsView authorWordsViewBlock;
    @BindView(R.id.select_chapter_attr_view)
    SelectChapterAttrView selectChapterAttrView;
    public Chapter chapter;
    public Novel novel;
    public String currentText = "";
    HashMap extras = new HashMap();
    Context context;
    boolean hasPendingChange;
    ChapterPresenter presenter = new ChapterPresenter(this);
    RealNameDialog verifyDialog;
    WordCounter textHelper = new WordCounter();
    int chapterIndex;
    int correctEndIndex = 0;
    String lastText = "";
    boolean isDirty = false;
    String oldContent = "";
    Activity activity;
    DataRepository presenter2 = new DataRepository(new HttpClientFactory(), new JsonConverter());
    private int inputMode;
    private boolean ignoreScroll = false;
    public boolean isDraft = false;
    /** 有纠错 */
    public boolean hasCorrections = false;
    public CorrectionDialog correctionDialog;
    private boolean autoApplyCorrection = false;
    private ImageView floatingIcon = null;
    private FlutterView flutterView;
    public BaseCorrectionSpan currentCorrectionSpan;
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };

    public ColoredBackgroundColorSpan currentBackgroundSpan;
    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    public int correctionMode = 0;
    public int correctionCount = 0;
    boolean isEarlyBirdEntry = false;
    boolean backPressedFlag = false;

    /**
     * 编辑页提交章节
     */
    public void submitChapter() {
        // Editing is locked before the agreement check so the text cannot change while it is being
        // published; each failure path below either saves or leaves it locked.
        setEditable(false, false);
        // Counting stops before the report so the reported figure covers the whole session and
        // nothing is added after it is sent.
        WordCountReportManage.INSTANCE.stopCounting();
        WordCountReportManage.INSTANCE.reportCount();
        HashMap<String, String> params = new HashMap<>();
        if (chapter != null) {
            params.put("CBID", chapter.getNovelId() + "");
        }
        // With no toolbar the request carries no chapterword at all; with a toolbar whose count is
        // not ready it sends "0".
        if (toolbarChapter != null) {
            if (toolbarChapter.isCountReady()) {
                params.put("chapterword", toolbarChapter.getNowCount() + "");
            } else {
                params.put("chapterword", 0 + "");
            }
        }
        showLoading(false);
        addDisposable(
                presenter2.checkAgreement(params).r(ij.a_2.a()).g(bj.a_2.a()).n(agreement -> checkAgreementThenPublish(agreement), new ErrorCallback() {
                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        hideLoading();
                        onPauseSave();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        hideLoading();
                        onPauseSave();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        hideLoading();
                        // For 3301 nothing is saved right away; onPauseSave runs only after the
                        // real-name dialog reports success.
                        if (e.getCode() == 3301 && !isActivityDestroyed()) {
                            hideLoading();
                            verifyDialog = new RealNameDialog(context);
                            verifyDialog.show();
                            verifyDialog.setOnVerifiedListener(new RealNameDialog.OnVerifiedListener() {
                                @Override
                                public void onSuccess() {
                                    onPauseSave();
                                }
                            });
                        } else if (e.getCode() == 3302) {
                            try {
                                if (!isActivityDestroyed()) {
                                    new MaterialDialog.Builder(context)
                                            .O(R.string.need_perfect_info)
                                            .i(e.getMessage())
                                            .A(R.string.stage_draft)
                                            .L(R.string.perfect_info)
                                            .H((dialog, which) -> openNovelSettings(dialog, which))
                                            .F((dialog, which) -> onSkipPerfectInfo(dialog, which))
                                            .e(false)
                                            .N();
                                }
                            } catch (RuntimeException exception) {
                            }
                        } else if (e.getCode() == 3303) {
                            // This branch assumes context is an Activity, and the cast throws
                            // otherwise. Only the two chapter-management screens go to novel
                            // creation; every other screen saves instead.
                            if (context != null) {
                                Activity activity = (Activity) context;
                                if (activity instanceof ManageNewChapterActivity || activity instanceof ManageChapterActivity) {
                                    openCreateNovelStepOne();
                                } else {
                                    onPauseSave();
                                }
                            } else {
                                onPauseSave();
                            }
                        } else if (e.getCode() == 3304
                                && !(context instanceof ManagePublishedChapterActivity)) {
                            showPublishErrorDialog(e);
                        } else if (e.getCode() == 3305
                                && !(context instanceof ManagePublishedChapterActivity)) {
                            showPublishConfirmDialog(e);
                        } else {
                            onPauseSave();
                        }
                    }

                    private void openNovelSettings(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent();
                        intent.setClass(context, NovelSettingsActivity.class);
                        // If the novel cannot be serialized, settings still opens but without the
                        // NOVEL extra.
                        try {
                            String json = JsonUtils.getInstance().toJson(novel);
                            intent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", json));
                        } catch (Exception ignored) {
                        }
                        startActivity(intent);
                    }

                    private void onSkipPerfectInfo(MaterialDialog dialog, DialogAction which) {
                        // Skipping leaves editing locked and sets backPressedFlag, so the chapter
                        // is neither saved nor published here.
                        backPressedFlag = true;
                        setEditable(false, false);
                    }
                })
        );
    }

    void requestVoiceInput() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The network is checked before the permission request, so no microphone prompt appears
        // while offline.
        if (!NetworkUtils.isConnected(this)) {
            ToastHelper.showToast("无网络连接，无法使用语音输入");
            return;
        }

        rxPermissions
                .l(Manifest.permission.RECORD_AUDIO)
                .E(isGranted -> startVoiceInput(isGranted), throwable -> logError(throwable));
    }

    /**
     * Runs only when the toolbar is bound; an exception, such as a null chapter, is logged and the
     * remaining UI updates are skipped.
     */
    public void showAuditState(int status) {
        try {
            if (toolbarChapter != null) {
                // A nonzero pre-audit status shows the read-only copy over the editor. Tapping it
                // offers to revert the pre-audit, and scrolling it moves the editor to the same
                // position.
                if (chapter.getPreAuditStatus() != 0) {
                    ignoreScroll = true;
                    authorWordsViewBlock.setData(chapter, null, novel);
                    etChapterTitleBlock.setText(chapter.getChapterTitle());
                    spanEditTextBlock.setSpanText(chapter.getChapterContent());
                    lsvBlock.setVisibility(View.VISIBLE);
                    llBlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRevertPreAuditDialog();
                        }
                    });
                    lsvBlock.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
                        @Override
                        public void onScrollEnabledChanged(boolean enabled, boolean isChangedByLpv) {
                        }

                        @Override
                        public void onScrolled(int dx, int dy, int oldl, int oldt) {
                            try {
                                // The dy value is passed as an absolute scroll target for the
                                // editor, not as a delta.
                                lsvEdit.scrollTo(0, dy);
                            } catch (Throwable throwable) {
                                Logger.error("BaseChapterDetailActivity", "updateHearingStatus中onScrolled异常", throwable);
                            }
                        }
                    });
                } else {
                    // Listeners are detached together with the overlay, so a hidden overlay cannot
                    // still drive the editor's scroll.
                    lsvBlock.setVisibility(View.GONE);
                    lsvBlock.setmOnScrollListener(null);
                    llBlock.setOnClickListener(null);
                    ignoreScroll = false;
                }
                toolbarChapter.updateStatus(status, chapter, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading(true);
                        startEditing(true);
                    }
                });

                // Status 5 always shows the warning bar; its text depends on whether a pre-audit
                // is pending.
                if (chapter.getStatus() == 5) {
                    llWarn.setVisibility(View.VISIBLE);
                    if (chapter.getPreAuditStatus() != 0) {
                        tvWarn.setText(getResources().getString(R.string.modify_and_cancel_audit));
                    } else {
                        tvWarn.setText(getResources().getString(R.string.pre_audit));
                    }

                } else {
                    llWarn.setVisibility(View.GONE);
                }

            }
        } catch (Throwable ex) {
            Logger.error("BaseChapterDetailActivity", "updateHearingStatus异常", ex);
        }
    }

    /**
     * 上传纠错
     */
    public void uploadCorrection(CorrectionBean.CorrectBean data) {
        Map<String, Object> map = new HashMap<>();
        // With null data the request body is built from an empty map.
        if (data != null) {
            map.put("IDX", data.getIDX());
            map.put("CBID", data.getCBID());
            map.put("CCID", data.getCCID());
            map.put("originWord", data.getOriginWord());
            map.put("correctWord", data.getCorrectWord());
            map.put("contentMd5", data.getContentMd5());
            map.put("position", data.getPosition());
            map.put("sectionId", data.getSectionId());
            map.put("oriContent", data.getOriginContent());
        }

        String json = JsonUtils.getInstance().toJson(map);
        RequestBody stringBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        addDisposable(ApiClient.getInstance().chapterService().uploadCorrection(stringBody)
                .r(ij.a_2.a())
                .g(bj.a_2.a())
                .n(responseBean -> {
                    handleUploadResponse(map, responseBean);
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        hideLoading();
                    }

                    // Server errors are dropped without a message or a hideLoading call here.
                    @Override
                    public void onServerError(ServerException e) {
                    }
                })
        );
    }

    public void scrollToCorrection() {
        if (spanEditText != null) {
            // The delay lets the editor lay out the text first. API 23 and below wait 300 ms,
            // newer versions 150 ms. If the layout is still null, the exception is caught and no
            // scroll happens.
            spanEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Layout layout = spanEditText.getLayout();
                        Rect bounds = new Rect();
                        // correctionMode holds the end offset of the highlighted span, set in
                        // highlightCorrection, so the line containing the correction's end is
                        // used.
                        layout.getLineBounds(layout.getLineForOffset(correctionMode), bounds);
                        // The result is clamped to 0. Example: line top 1200 px, correctionCount
                        // 0, 60 dp at density 3.0 = 180 px, target y = 1380.
                        int y = bounds.top - correctionCount + DensityUtils.dp2px(60.0F);
                        lsvEdit.smoothScrollTo(0, y < 0 ? 0 : y);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Build.VERSION.SDK_INT <= 23 ? 300 : 150);
        }
    }

    /**
     * A correction is stale once the text under its span no longer equals the word it was raised
     * for, meaning the user edited that word.
     */
    public void removeStaleCorrections() {
        try {
            if (!hasCorrections) {
                return;
            }

            // getSpans returns an array copy, so spans can be removed during the loop without
            // skipping entries.
            CorrectionSpan[] correctionSpans = spanEditText.getText().getSpans(0,
                    spanEditText.getText().length(), CorrectionSpan.class);
            for (CorrectionSpan span : correctionSpans) {
                // Each span is handled in its own try, so one failure does not stop the others
                // from being checked.
                try {
                    String originWord = span.getBean().getOriginWord();
                    int start = spanEditText.getText().getSpanStart(span);
                    int end = spanEditText.getText().getSpanEnd(span);
                    if (!spanEditText.getText().subSequence(start, end).toString().equals(originWord)) {
                        // false leaves oriContent out of the delete request.
                        deleteCorrection(span.getBean(), false);
                        // Sub-spans are collected before the outer span is removed, because their
                        // range is read from that span's start and end.
                        BaseCorrectionSpan[] correctionSpans1 = spanEditText.getText().getSpans(start, end, BaseCorrectionSpan.class);
                        for (BaseCorrectionSpan correctionSpan : correctionSpans1) {
                            spanEditText.getText().removeSpan(correctionSpan);
                        }
                        spanEditText.getText().removeSpan(span);
                        // Removal from the list depends on the bean's equals and only affects the
                        // first equal entry.
                        correctionList.remove(span.getBean());
                        updateCorrectionCount();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void requestRemoveBan() {
        ReportUtils.track("ZJ_C142");
        addDisposable(
                ApiClient.getInstance().banService().getRemoveBanInfo(
                        String.valueOf(chapter.getNovelId()),
                        String.valueOf(chapter.getChapterId())
                ).r(ij.a_2.a())
                        .g(bj.a_2.a())
                        .n(new dj.g_2<HttpResponse<RemoveBanInfo>>() {
                            @Override
                            public void accept(HttpResponse<RemoveBanInfo> response) throws Exception {
                                if (!isActivityDestroyed()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("BAN_ENTITY", JsonUtils.getInstance().toJson(response.getResults()));
                                    intent.setClass(context, ApplyRemoveBanActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                // 3001 means a removal request is already pending; it gets an info
                                // dialog instead of a toast.
                                if (e.getCode() == 3001) {
                                    try {
                                        if (!isActivityDestroyed()) {
                                            new MaterialDialog.Builder(context)
                                                    .P("解禁申请中")
                                                    .i(e.getMessage())
                                                    .d(false)
                                                    .L(R.string.roger)
                                                    .N();
                                        }
                                    } catch (RuntimeException exception) {
                                    }
                                } else {
                                    ToastHelper.showToast(e.getMessage());
                                }
                            }
                        })
        );
    }

    /**
     * 更新章节类型
     */
    public void updateChapterType() {

        // Non-VIP chapters are always shown with type 0, and the chapter's type is reset to 0 to
        // match.
        if (chapter.getVipFlag() == 1) {
            selectChapterAttrView.setChapterType(chapter.getChapterTypeName(),isDraft);
        } else {
            selectChapterAttrView.setChapterType(R.string.chapter_type_0,isDraft);
            chapter.setChapterType(0);
        }
    }

    /**
     * 加载编辑页详情
     */
    public void loadChapterDetail() {
        try {
            // The loading indicator is shown before the request, and the error callback hides it
            // again after the base handling.
            showLoading(true);
            addDisposable(
                    ApiClient.getInstance().chapterService().getChapterDetail(
                            String.valueOf(chapter.getNovelId()),
                            String.valueOf(chapter.getChapterId())
                    ).r(ij.a_2.a())
                            .g(bj.a_2.a())
                            .n(responseBean -> {
                                handleChapterDetailResponse(responseBean);
                            }, new ErrorCallback() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    super.accept(throwable);
                                    hideLoading();
                                }

                                @Override
                                public void onServerError(ServerException e) {
                                    ToastHelper.showToast(e.getMessage());
                                }
                            })
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void highlightCorrection(int id) {
        try {
            // 找到所有的纠错Span
            BaseCorrectionSpan[] subCorrectionSpans = spanEditText.getText().getSpans(
                    0, spanEditText.getText().length(),
                    BaseCorrectionSpan.class);
            // The previous highlight is removed first, so at most one background span exists at a
            // time.
            if (currentBackgroundSpan != null) {
                spanEditText.getText().removeSpan(currentBackgroundSpan);
            }
            for (BaseCorrectionSpan subSpan : subCorrectionSpans) {
                try {
                    if (subSpan.getData().getId() == id) {
                        currentCorrectionSpan = subSpan;
                        int start = spanEditText.getText().getSpanStart(currentCorrectionSpan);
                        int end = spanEditText.getText().getSpanEnd(currentCorrectionSpan);
                        // Stored for scrollToCorrection, which scrolls to the line holding this
                        // offset.
                        correctionMode = end;
                        currentBackgroundSpan = new ColoredBackgroundColorSpan(activity.getResources().getColor(R.color.error_1_1_16), subSpan.getData());
                        // INCLUSIVE_EXCLUSIVE makes text typed at the start of the word join the
                        // highlight, while text typed right after it does not.
                        spanEditText.getText().setSpan(currentBackgroundSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Only the first span with a matching id is highlighted.
                        break;
                    }
                } catch (Throwable e) {
                    Logger.error("BaseChapterDetailActivity", "setCorrectionBg:", e);
                }
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "setCorrectionBg:", e);
        }
    }


    /**
     * A correction is matched by real selection id, position and original word together. Every
     * list entry with that key is handled and removed, not only the first.
     */
    public void removeCorrection(CorrectionBean.CorrectBean bean, boolean resubmit) {
        try {
            showLoading(true);
            CorrectionSpan[] correctionSpans = spanEditText.getText().getSpans(0,
                    spanEditText.getText().length(), CorrectionSpan.class);
            for (CorrectionSpan correctionSpan : correctionSpans) {
                if (correctionSpan.getBean() == null) {
                    continue;
                }
                int realSelectionId = correctionSpan.getBean().getRealSelectionId();
                int position = correctionSpan.getBean().getPosition();
                String originWord = correctionSpan.getBean().getOriginWord();
                int start = spanEditText.getText().getSpanStart(correctionSpan);
                int end = spanEditText.getText().getSpanEnd(correctionSpan);
                if (realSelectionId == bean.getRealSelectionId() && position == bean.getPosition() && originWord.equals(bean.getOriginWord())) {
                    Iterator<CorrectionBean.CorrectBean> iterator = correctionList.iterator();
                    while (iterator.hasNext()) {
                        CorrectionBean.CorrectBean b = iterator.next();
                        try {
                            if (b.getRealSelectionId() == bean.getRealSelectionId()
                                    && b.getPosition() == bean.getPosition()
                                    && b.getOriginWord().equals(bean.getOriginWord())
                            ) {
                                // Priority is auto-apply, then resubmit as ignored, then the
                                // ignore-or-agree path. The same order is repeated in the catch
                                // block.
                                if (autoApplyCorrection) {
                                    deleteCorrection(b, true);
                                } else if (resubmit) {
                                    submitIgnoreCorrection(b);
                                } else {
                                    smartForIgnoreAndAgree(b, true);
                                }
                                iterator.remove();
                            }
                        } catch (RuntimeException e) {
                            if (autoApplyCorrection) {
                                deleteCorrection(b, true);
                            } else if (resubmit) {
                                submitIgnoreCorrection(b);
                            } else {
                                smartForIgnoreAndAgree(b, true);
                            }
                            iterator.remove();
                        }
                    }
                    // Only the first sub-span and the first background span in the range are
                    // removed; any others stay.
                    BaseCorrectionSpan[] subSpan = spanEditText.getText().getSpans(start, end, BaseCorrectionSpan.class);
                    ColoredBackgroundColorSpan[] spans = spanEditText.getText().getSpans(start, end, ColoredBackgroundColorSpan.class);
                    spanEditText.getText().removeSpan(correctionSpan);
                    if (subSpan != null && subSpan.length > 0) {
                        spanEditText.getText().removeSpan(subSpan[0]);
                    }
                    if (spans != null && spans.length > 0) {
                        spanEditText.getText().removeSpan(spans[0]);
                    }
                }
            }
            // The count and dialog are refreshed once after all spans, and the loading indicator
            // is always hidden in finally.
            updateCorrectionCount();
            correctionDialog.setCorrections(correctionList);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            hideLoading();
        }
    }

    public void deleteCorrection(CorrectionBean.CorrectBean data, boolean subSpan) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            map.put("IDX", data.getIDX());
            map.put("CBID", data.getCBID());
            map.put("CCID", data.getCCID());
            map.put("originWord", data.getOriginWord());
            map.put("correctWord", data.getCorrectWord());
            map.put("contentMd5", data.getContentMd5());
            map.put("position", data.getPosition());
            map.put("sectionId", data.getSectionId());
            // oriContent is sent only when subSpan is true; the stale-correction path passes
            // false.
            if (subSpan) {
                map.put("oriContent", data.getOriginContent());
            }
        }
        String json = JsonUtils.getInstance().toJson(map);
        RequestBody stringBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        addDisposable(ApiClient.getInstance().chapterService().deleteCorrection(stringBody)
                .r(ij.a_2.a())
                .g(bj.a_2.a())
                .n(responseBean -> {
                    handleCorrectIdxResponse(map, responseBean);
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        hideLoading();
                    }

                    // Server errors are ignored here; only other failures hide the loading
                    // indicator.
                    @Override
                    public void onServerError(ServerException e) {
                    }
                })
        );
    }

    public void adjustTitleMargin(boolean show) {
        // Only applies to the early-bird entry, and only while the correction bar is shown.
        if (!isEarlyBirdEntry) {
            return;
        }
        if (toolbarChapter.isCorrectBarShown()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) etChapterTitle.getLayoutParams();
            if (show) {
                // The margin is changed in place by 46 dp, so show and hide calls must alternate.
                // Two show calls in a row add 92 dp.
                lp.topMargin += DensityUtils.dp2px(46.0F);
            } else {
                lp.topMargin -= DensityUtils.dp2px(46.0F);
            }
            etChapterTitle.setLayoutParams(lp);
        }
    }

    /**
     * 监听点击纠错页按钮
     */
    public void setCorrectButtonListener() {
        try {
            toolbarChapter.setCorrectButtonClickListener(this::onCorrectClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
