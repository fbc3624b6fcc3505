package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

import b5.JsonConverter;

import butterknife.BindView;
import butterknife.ButterKnife;

import c5.DataRepository;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.write.CorrectionAdapter;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ChapterStats;
import com.app.report.ReportUtils;
import com.app.utils.AppConfig;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.DateUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.WordCounter;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.flutter.utils.WritingStatsTracker;
import com.app.view.DpUtil;
import com.app.view.ToolbarForChapter;
import com.app.view.dialog.GuideDialog;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.CorrectionDialog;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.ixlefen.authorapp.R;

import d5.HttpClientFactory;
import f5.PersistentStore;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import q5.DensityUtils;
import r4.ApiClient;

/**
 * Base screen for editing a chapter. onCreate reads the chapter and novel as JSON from the CHAPTER
 * and NOVEL intent bundles, and finishes when no chapter can be read. The subclass type decides
 * behaviour: ManagePublishedChapterActivity turns on autoApplyCorrection and always goes back
 * directly, and ManageNewChapterActivity syncs its local chapter id on every activity result.
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener,
        ManageChapterView.OnItemClickListener {

    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;

    @BindView(R.id.select_chapter_attr_view)
    SelectChapterAttrView selectChapterAttrView;

    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;//章节名称输入框

    @BindView(R.id.author_words_view)
    AuthorWordsView authorWordsView;//作者寄语

    @BindView(R.id.ll_add_author_words)
    LinearLayout llAddAuthorWords;

    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;//编辑框

    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;

    @BindView(R.id.hold_layout)
    View holdLayout;

    @BindView(R.id.rl_fv)
    FrameLayout rlFv;

    int chapterIndex;
    int scrollOffset;
    ChapterTextWatcher themeManager;
    ChapterStats reportHelper;
    private FlutterEngine flutterEngine;
    FlutterChannelManager flutterChannelManager = new FlutterChannelManager(App.getContext());
    public Chapter chapter;
    public Novel novel;
    public CorrectionDialog correctionDialog;

    Activity activity;
    private WeakReference<Activity> activityRef;
    Context context;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    int correctEndIndex = 0;

    WordCounter redoManager = new WordCounter();

    String oldContent = "";

    DpUtil dpUtil;

    DataRepository presenter2 = new DataRepository(new HttpClientFactory(), new JsonConverter());

    boolean hasEdited;

    boolean isBlockMode = false;
    public int currentColorId = 69888;
    public int currentThemeColor = 69888;

    public String currentText = "";

    private String cachedTitle = "";
    private String cachedContent = "";

    public boolean isDraft = false;

    public int defaultTextColor = Color.WHITE;
    /**
     * 是否为已发布章节页面
     */
    private boolean autoApplyCorrection = false;

    boolean ignoreBack = true;

    private GuideDialog dialogView;

    private boolean isNetworkConnected = false;//网络状态（true 已连接网络） 默认未连接

    int systemMode = -1;
    /**
     * 当前章节所有校对数据列表
     */
    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    /**
     * 关闭校对弹框后光标定位的位置
     */
    public int correctionMode = 0;
    public int correctionCount = 0;
    public boolean hasNoCorrections = false;
    //是否是文学早鸟
    boolean isEarlyBirdEntry = false;
    boolean backPressedFlag = false;

    protected String chapterContentCache = "";

    /**
     * 计算前导空格数
     */
    public int countLeadingSpaces(String str) {
        if (StringUtils.isEmpty(str)) return 0;

        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            try {
                char c = str.charAt(i);
                if (Character.isSpaceChar(c)) {
                    count++;
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * 刷新作者寄语
     */
    public void refreshAuthorWords() {
        authorWordsView.setData(chapter, llAddAuthorWords, novel);
        updateWarnVisibility();
    }

    public void initFlutterView() {
        // This runs at most once per activity, because the engine field stays set after the first
        // pass, and only for early-bird entry. If any step throws, the error is logged and rlFv
        // keeps its previous visibility, since showing it is the last step.
        if (isEarlyBirdEntry && flutterEngine == null) {
            hideLoading();
            try {
                flutterEngine = new FlutterEngine(activity);
                HashMap<String, Object> previewData = new HashMap<>();
                previewData.put("cbid", chapter.getNovelId() + "");
                previewData.put("ccid", chapter.getChapterId() + "");
                previewData.put("personalNovel", isDraft);
                flutterChannelManager.setPreviousPageData(previewData);
                flutterChannelManager.restoreFromIntent(getIntent());

                flutterChannelManager.bindMethodChannel(
                        flutterEngine,
                        new WeakReference<>(activity),
                        this::handleFlutterMethodCall
                );

                flutterEngine.getNavigationChannel().setInitialRoute("/richFloatingWindow");
                // The initial route and the method channel are set before the Dart entrypoint
                // runs. Flutter reads the initial route only when Dart starts, so setting it
                // afterwards would have no effect.
                flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

                // 附加到布局
                attachFlutterView();

                notifyAppResumed();

                rlFv.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                Logger.error("BaseChapterDetailActivity", "initFlutterView异常", e);
            }
        }
    }

    public void setCachedTexts(String title, String content) {
        // Null inputs are stored as "", so the cached texts are never null.
        try {
            this.cachedTitle = StringUtils.nullToEmpty(title);
            this.cachedContent = StringUtils.nullToEmpty(content);
        } catch (RuntimeException e) {
        }
    }

    public void showCorrectionDialog(int id) {
        // A negative id is treated as 0. Every item is deselected and only items whose id matches
        // are selected. With no match the dialog opens at position 0; with several matches, the
        // last one sets the position.
        if (id < 0) id = 0;
        try {
            int correctPosition = 0;
            for (int i = 0; i < correctionList.size(); i++) {
                CorrectionBean.CorrectBean correct = correctionList.get(i);
                correct.setSelect(false);
                if (correct.getId() == id) {
                    correct.setSelect(true);
                    correctPosition = i;
                }
            }
            // INVISIBLE keeps the hold layout's space, half the screen height as set in onCreate,
            // while the dialog is shown. It becomes GONE again on dismiss.
            holdLayout.setVisibility(View.INVISIBLE);
            correctionDialog = new CorrectionDialog(activity, correctionList, currentThemeColor, autoApplyCorrection, correctPosition);
            correctionDialog.show();
            correctionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        holdLayout.setVisibility(View.GONE);

                        //取消背景色渲染
                        Spanned text = spanEditText.getText();
                        int textLength = spanEditText.getText().length();
                        // getSpans returns an array, so removing spans inside the loop does not
                        // disturb the iteration. Every highlight over the whole text is removed.
                        ColoredBackgroundColorSpan[] spans = text.getSpans(0, textLength, ColoredBackgroundColorSpan.class);
                        for (ColoredBackgroundColorSpan span : spans) {
                            spanEditText.getText().removeSpan(span);
                        }

                        // With no corrections left, the highlights are still cleared, but focus,
                        // cursor and keyboard are left untouched.
                        if (hasNoCorrections) return;

                        // Focus, cursor and keyboard are applied after a delay of 300 ms on API 23
                        // and lower, and 150 ms otherwise. The null checks cover views that are
                        // gone by the time this runs.
                        spanEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (etChapterTitle != null) {
                                        etChapterTitle.clearFocus();
                                    }

                                    if (spanEditText != null) {
                                        spanEditText.requestFocus();

                                        // A negative correctionMode leaves the cursor where it is.
                                        // A position past the end of the text makes setSelection
                                        // throw, and the catch below then skips the keyboard and
                                        // the scroll.
                                        if (correctionMode >= 0) {
                                            spanEditText.setSelection(correctionMode);
                                        }

                                        showKeyboard();

                                        //滚动到校对位置
                                        scrollToCorrection();
                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, Build.VERSION.SDK_INT <= 23 ? 300 : 150);
                    } catch (Throwable e) {
                        Logger.error("BaseChapterDetailActivity", "showCorrectionDialog-onDismiss:", e);
                    }
                }
            });
            correctionDialog.setOnEventListener(new CorrectionDialog.OnEventListener() {
                @Override
                public void onEvent(@NonNull CorrectionAdapter.ClickType eventType, @NonNull CorrectionBean.CorrectBean correct) {
                    try {
                        switch (eventType) {
                            case IMAGE_PULL:
                                highlightCorrection(correct.getId());
                                //滚动到校对位置
                                scrollToCorrection();
                                break;
                            case IGNORE_THIS_TIME:
                                removeCorrection(correct, false);

                                if (autoApplyCorrection && chapter != null) {
                                    ReportUtils.reportEventWithIds("ZJ_347_A3", chapter.getNovelId() + "", chapter.getChapterId() + "");
                                } else {
                                    ReportUtils.reportEvent("ZJ_382_A3");
                                }
                                break;
                            case IGNORE_THIS_NOVEL:
                                ReportUtils.reportEvent("ZJ_382_A2");
                                removeCorrection(correct, true);
                                break;
                            case ADOPT:
                                // Adopting marks the chapter as edited. Loading is shown before
                                // applyCorrection and hidden right after it returns.
                                hasEdited = true;

                                showLoading(true);

                                applyCorrection(correct, false);

                                if (autoApplyCorrection && chapter != null) {
                                    ReportUtils.reportEventWithIds("ZJ_347_A4", chapter.getNovelId() + "", chapter.getChapterId() + "");
                                } else {
                                    ReportUtils.reportEvent("ZJ_382_A4");
                                }

                                hideLoading();
                                break;
                            case AGREE_ALL:
                                ReportUtils.reportEvent("ZJ_382_A5");
                                agreeAllCorrections();
                                break;
                        }
                    } catch (Throwable e) {
                        Logger.error("BaseChapterDetailActivity", "showCorrectionDialog-onEvent:", e);
                    }
                }
            });
            // This scrolls once on opening, so the correction selected above is brought into view.
            scrollToCorrection();
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "showCorrectionDialog:", e);
        }
    }

    void initToolbarListeners() {
        //添加回调
        toolbarChapter.setFirstAction(themeManager.getFirstAction(), this::onFirstActionClick);

        toolbarChapter.setSecondAction(themeManager.getSecondAction(), this::onSecondActionClick);
    }

    public boolean showRevertPreAuditDialog() {
        try {
            int preAuditStatus = chapter.getPreAuditStatus();
            // Status 0 means no dialog and a return of false. Any other status returns true, also
            // when building or showing the dialog throws.
            if (preAuditStatus == 0) {
                return false;
            }

            // 69893 为夜间主题
            String textColor = currentThemeColor != 69893 ? "#FFFFFF" : "#1E1E1E";
            String contentColor = currentThemeColor == 69893 ? "#A3A3A3" : "#7A7A7A";
            String btn2CancelFg = currentThemeColor == 69893 ? "#E0E0E0" : "#292929";
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                    .b(Color.parseColor(textColor))
                    .P("修改将取消预审状态")
                    .Q(currentThemeColor != 69893 ? Color.parseColor("#292929") : Color.parseColor("#E0E0E0"))
                    .i(chapter.getPreAuditChanceCount() > 0 ? "修改后可申请重新预审（剩余" + chapter.getPreAuditChanceCount() + "次免费重审机会）" : "修改后可申请重新预审")
                    .j(Color.parseColor(contentColor))
                    .M("修改")
                    .I(Color.parseColor(currentThemeColor != 69893 ? "#1E71EF" : "#4490F2"))
                    .H((dialog, action) -> onNegativeClick(dialog, action))
                    .B("不修改")
                    .y(Color.parseColor(btn2CancelFg));
            builder.N();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    void initGuideAndColorSettings() {
        try {
            if (isDestroyedOrFinishing()) {
                return;
            }

            //取出主题色的id
            currentColorId = (Integer) PersistentStore.get(
                    "PERSISTENT_DATA_INFO",
                    UserInfo.getAuthorid(App.getContext()) + "lastColorID",
                    69888
            );

            dialogView = new GuideDialog(this, chapter, isDraft);

            dialogView.display();

            if (activity != null) {
                // Only the three manage screens show the management entry. INVISIBLE keeps its
                // space on other screens.
                if (activity instanceof ManageChapterActivity || activity instanceof ManagePublishedChapterActivity || activity instanceof ManageNewChapterActivity) {
                    dialogView.setManageEntryVisibility(View.VISIBLE);
                } else {
                    dialogView.setManageEntryVisibility(View.INVISIBLE);
                }
            }
            // Every guide flag defaults to true, so a guide is shown until a false value has been
            // stored for its key.
            boolean newFunctionRead = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_READ.toString(), Boolean.TRUE);
            boolean newFunctionLook = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_LOOK.toString(), Boolean.TRUE);
            boolean newFunctionOutLine = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_OUTLINE.toString(), Boolean.TRUE);

            boolean newFunctionRandomNameGenerate = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_RANDOM_NAME.toString(), Boolean.TRUE);

            boolean newFunctionSetting = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_SETTING.toString(), Boolean.TRUE);

            boolean newFunctionMouseNote = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_MOUSE_NOTE.toString(), Boolean.TRUE);

            boolean newFunctionNovelRole = (Boolean) PersistentStore.get(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_NOVEL_ROLE.toString(), Boolean.TRUE);

            if (newFunctionRead) {
                dialogView.setReadGuideVisibility(View.VISIBLE);
            }

            if (newFunctionLook) {
                dialogView.setLookGuideVisibility(View.VISIBLE);
            }

            if (newFunctionOutLine) {
                dialogView.setOutlineGuideVisibility(View.VISIBLE);
            }

            if (newFunctionRandomNameGenerate) {
                dialogView.setRandomNameGuideVisibility(View.VISIBLE);
            }

            if (newFunctionSetting) {
                dialogView.setSettingGuideVisibility(View.VISIBLE);
            }

            if (newFunctionMouseNote) {
                dialogView.setMouseNoteGuideVisibility(View.VISIBLE);
            }

            if (newFunctionNovelRole) {
                dialogView.setNovelRoleGuideVisibility(View.VISIBLE);
            }

            // The item offers the opposite mode: "白天" while night is active, "夜间" otherwise. Night
            // is taken from the system when following it, or else from the stored colour id 69893.
            if (KeyboardUtils.followSystemTheme) {
                if (KeyboardUtils.isNightMode()) {
                    dialogView.setDayNightItem("白天", R.drawable.icon_night_day);
                } else {
                    dialogView.setDayNightItem("夜间", R.drawable.icon_white_day);
                }
            } else {
                if (currentColorId == 69893) {
                    dialogView.setDayNightItem("白天", R.drawable.icon_night_day);
                } else {
                    dialogView.setDayNightItem("夜间", R.drawable.icon_white_day);
                }
            }

            bindDialogClick();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 忽略智能校对或采纳
     *
     * @param correctBean 数据实体
     */
    public void smartForIgnoreAndAgree(final CorrectionBean.CorrectBean correctBean, final boolean isNovel) {
        try {
            //请求参数
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> detailMap = new HashMap<>();
            if (chapter != null) {
                params.put("CBID", chapter.getNovelId());
                // A chapterId of -1 is replaced by the local id, widened to long. accept is 0 when
                // the feedback covers the whole novel and 1 otherwise. With a null chapter, the
                // request body is an empty JSON object.
                params.put("CCID", chapter.getChapterId() == -1L ? (long) chapter.getId() : chapter.getChapterId());
                params.put("accept", isNovel ? 0 : 1);

                params.put("originContent", correctBean.getOriginContent());
                detailMap.put("start", correctBean.getStart());
                detailMap.put("end", correctBean.getEnd());
                detailMap.put("predictSerialNo", correctBean.getPredictSerialNo());
                detailMap.put("originWord", correctBean.getOriginWord());
                detailMap.put("correctWord", correctBean.getCorrectWord());
                detailMap.put("confidence", correctBean.getConfidence());
                params.put("detail", detailMap);
            }

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"),
                    JsonUtils.toJson(params)
            );
            // Failures go through the base ErrorCallback handling and then hide the loading
            // indicator. onServerError is overridden with an empty body.
            addDisposable(ApiClient.getInstance().getChapterService().feedbackCorrection(requestBody)
                    .r(ij.a_2.a())
                    .g(bj.a_2.a())
                    .n(response -> onSmartFeedbackResult(response), new ErrorCallback() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            hideLoading();
                        }

                        @Override
                        public void onServerError(ServerException serverException) {
                        }
                    }));
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "smartForIgnoreAndAgree:", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs on every result, whatever the result code, before the request code is handled.
        try {
            if (this instanceof ManageNewChapterActivity) {
                syncLocalChapterId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only RESULT_OK dispatches by request code; unknown codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 48:
                    applyAlbumBackground(data);
                    break;
                case 49:
                    onPublishResult(data);
                    break;
                case 50:
                    restoreChapterFromIntent(data);
                    break;
                case 51:
                    onChapterInfoEdited(data);
                    break;
                case 53:
                    startVoiceReading(data);
                    break;
                case 3555:
                    loadChapterFromIntent(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == -2 && data != null) {//完全退出的处理
            finish();
        } else if (resultCode == 153) {
            // This stores the novel id under the CBID key suffixed with that same id, then saves
            // as on pause.
            String novelId = String.valueOf(chapter.getNovelId());
            PersistentStore.put("PERSISTENT_DATA", PerManager.Key.CBID.toString().concat(novelId), novelId);
            onPauseSave();
        }
    }

    @Override
    public void onBackPressed() {
        // While the panel is in block mode, back only closes the panel and reports the keyboard as
        // hidden. The screen is not left.
        if (isBlockMode) {
            KPSwitchConflictUtil.b(panelRoot);
            isBlockMode = false;
            keyboardShowingListener.onKeyboardShowing(false);
        } else {
            backPressedFlag = true;
            if (this instanceof ManagePublishedChapterActivity) {
                goBack();
            } else {
                // Published chapter screens always go back. Elsewhere, a chapter with an id other
                // than -1 goes back; otherwise refreshNetworkStatus(false, false) is called
                // instead.
                if (chapter != null && chapter.getChapterId() != -1L) {
                    goBack();
                } else {
                    refreshNetworkStatus(false, false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chapter);
        ButterKnife.bind(this);

        try {
            if (!kh.c_2.c().h(this)) {
                kh.c_2.c().n(this);
            }
            context = this;
            activity = this;
            activityRef = new WeakReference<>(this);
            // autoApplyCorrection is true only on the published chapter screen. It selects the
            // report events and is passed to CorrectionDialog.
            if (activity != null && activity instanceof ManagePublishedChapterActivity) {
                autoApplyCorrection = true;
            } else {
                autoApplyCorrection = false;
            }
            isEarlyBirdEntry = (Boolean) PersistentStore.get("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), Boolean.FALSE);

            defaultTextColor = getResources().getColor(R.color.platinum_6);

            //解析传入的章节和作品
            try {
                // A missing bundle or binder throws here and is caught. chapter then stays null
                // and the activity finishes below. A failed novel parse leaves novel null, which
                // the database lookup below covers.
                Bundle bundleExtra = getIntent().getBundleExtra("CHAPTER");
                String chapterStr = ((StringBinder) bundleExtra.getBinder("PARAMS_KEY")).getJsonStr();
                chapter = JsonUtils.getGson().j(chapterStr, Chapter.class);

                bundleExtra = getIntent().getBundleExtra("NOVEL");
                String novelStr = ((StringBinder) bundleExtra.getBinder("PARAMS_KEY")).getJsonStr();
                novel = JsonUtils.getGson().j(novelStr, Novel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (chapter == null) {
                Logger.debug("BaseChapterDetailActivity", "chapter == null");
                finish();
                return;
            }

            isDraft = getIntent().getBooleanExtra("IS_DRAFT", false);
            // The novel is reloaded from the database when it is absent or has no cover URL. When
            // a novel is found, its personal flag overrides the IS_DRAFT extra.
            if (novel == null || StringUtils.isEmpty(novel.getCoverUrl())) {
                novel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getInstance().getDaoSession());
            }

            if (novel != null) {
                isDraft = novel.isPersonalNovel();
            }

            ignoreBack = true;

            initIntentData(savedInstanceState);

            initChapterView();

            onBeforeExit();

            setupToolbar();

            loadTagList();

            if (!isDraft) {
                onChapterLoaded();
            }

            systemMode = (Integer) PersistentStore.get("config", PerManager.Key.SYSTEM_MODE.toString(), -1);

            checkPreCollectionTips();

            reportHelper = new ChapterStats();
            reportHelper.setStartTime(DateUtils.now());

            reportHelper.setNovelId(chapter.getNovelId() + "");
            reportHelper.setChapterId(chapter.getChapterId() + "");

            initSpanEditText();

            // Find and replace words are cleared each time an editor screen is created.
            PersistentStore.put("PERSISTENT_DATA_INFO", "findWords", "");
            PersistentStore.put("PERSISTENT_DATA_INFO", "replaceWords", "");

            // Delayed messages: 0 after 20 s on startupHandler, only outside early-bird entry, and
            // 1 after 30 s on voiceTimeoutHandler.
            if (!isEarlyBirdEntry && startupHandler != null) {
                startupHandler.sendEmptyMessageDelayed(0, 20000);
            }

            if (voiceTimeoutHandler != null) {
                voiceTimeoutHandler.sendEmptyMessageDelayed(1, 30000);
            }

            if (toolbarChapter != null) {
                if (isDraft) {
                    toolbarChapter.setOptingVisible(View.GONE);
                } else {
                    toolbarChapter.setOptingVisible(View.VISIBLE);
                }
            }

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no active network. The exception
                // is caught and isNetworkConnected keeps its default of false.
                isNetworkConnected = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }

            registerNetworkReceiver();

            WritingStatsTracker.INSTANCE.setNovelId(chapter.getNovelId());

            startWordCountReport();

            setupSelectionMenu();

            AppConfig.editorFlag = false;

            // This is one sixth of the screen height. For example, 2400 px gives 400, and the hold
            // layout below gets three times that: 1200 px, half the screen.
            correctionCount = DensityUtils.getScreenHeight(activity) / 6;

            if (!autoApplyCorrection) {
                // Only pages other than the published chapter page refresh the editor state, 300
                // ms after creation.
                selectChapterAttrView.postDelayed(this::refreshEditorState, 300);
            }

            ViewGroup.LayoutParams layoutParams = holdLayout.getLayoutParams();
            layoutParams.height = correctionCount * 3;
            holdLayout.setLayoutParams(layoutParams);

            // This is kept non-null, so a chapter without content caches "".
            chapterContentCache = StringUtils.nullToEmpty(chapter.getChapterContent());
            toolbarChapter.setClickListeners(this::onToolbarRetryClick, this::onEmptyRetryClick);
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "onCreate异常", e);
        }
    }
}
