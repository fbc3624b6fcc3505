package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import converter.JsonConverter;

import butterknife.BindView;

import repository.DataRepository;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.base.TipsDialogAdapter;
import com.app.application.App;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.IntentKeys;
import com.app.utils.Logger;
import com.app.utils.KeyboardUtils;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.flutter.utils.FlutterNavigator;
import com.app.utils.flutter.utils.WritingStatsTracker;
import com.app.utils.NumberFormatUtils;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.WordCounter;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.CircleView;
import com.app.view.customview.view.FlutterHintDialog;
import com.app.view.customview.view.NoPaddingTextView;
import com.app.view.customview.view.TipsDialog;
import com.app.view.dialog.ChapterMoreDialog;
import com.app.view.dialog.ChapterUploadReminderDialog;
import com.app.view.DpUtil;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.ixlefen.authorapp.R;

import http.HttpClientFactory;

import idgen.IdGenerator;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import store.PersistentStore;

/**
 * 正文编辑的公共基础类
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements
        View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {

    public Chapter chapter; //章节信息
    public Novel novel; //作品信息

    DpUtil dpUtil;
    Activity activity;
    Context context;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle; //标题输入框
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText; //正文编辑框
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.author_words_view)
    AuthorWordsView authorWordsView;
    @BindView(R.id.ll_add_author_words)
    LinearLayout llAddAuthorWords; //添加作者有话说

    com.app.report.ChapterStats reportHelper;

    int chapterIndex;   //上次统计的字数

    private int currentSize;     //本次输入新增的字数

    private int idleCounter;       //累计输入字数

    ChapterTextWatcher contentEditor;

    private int inputMode;

    private int lastSelectionIndex;

    WordCounter redoManager = new WordCounter();

    boolean hasEdited;

    boolean isFromCreate = false;

    String oldContent = "";            //标识旧内容

    DataRepository presenter2 = new DataRepository(new HttpClientFactory(), new JsonConverter());

    int chapterPosition = 0;

    int currentRequestId = 0;

    int pendingCount = 0;

    /**
     * 背景色主题
     */
    private List<BackgroundTheme> backgroundThemes = new ArrayList<>();

    /**
     * 首次文本变化时不计入输入字数
     */
    private boolean isFirstTextChange = true;

    private boolean isVoicePlaying = false;

    public boolean isDraft = false;

    public int defaultTextColor = -1;

    public boolean hasNoCorrections = false;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    Handler delayHandler = new Handler(Looper.getMainLooper());

    boolean isEarlyBirdEntry = false;

    private StringBuilder beforeEditText = new StringBuilder();
    private StringBuilder afterEditText = new StringBuilder();

    private FlutterEngine mEngine;


    private void showOutlineFloatingWindow() {


        try {

            // The outline window is only pushed for the early-bird entry and only while the
            // Flutter view is attached to an engine. Otherwise nothing is sent, and errors are
            // swallowed.
            if (!isEarlyBirdEntry)
                return;

            if (mEngine != null && flutterView.isAttachedToFlutterEngine()) {
                HashMap<String, String> mOutlineMap = new HashMap<>();
                mOutlineMap.put("cbid", "" + chapter.getNovelId());
                String chapterTitle = etChapterTitle.getText().toString();
                if (chapterTitle != null)
                    chapterTitle = chapterTitle.replaceAll(" ", "");

                if (chapterTitle.length() > 18)
                    chapterTitle = chapterTitle.substring(0, 18);
                mOutlineMap.put("title", chapterTitle + "章纲");
                mFlutterChannelManager.invokeFlutterMethod("create_outline_to_floating_window", mOutlineMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void refreshEditorState() {
        setCorrectButtonListener();
        updateCorrectionCount();
    }

    /**
     * 作者有话说相关内容都为空时隐藏作者有话说视图
     */
    private void updateAuthorWordsVisibility() {
        if (!isDraft) {
            if (chapter != null && authorWordsView != null && llAddAuthorWords != null) {
                // The author-words view is hidden only when all four fields are empty, and draft
                // chapters are left untouched.
                authorWordsView.setVisibility((StringUtils.isEmpty(chapter.getChapterExtra())
                        && StringUtils.isEmpty(chapter.getVoiceFid())
                        && StringUtils.isEmpty(chapter.getVoteInfoStr())
                        && StringUtils.isEmpty(chapter.getBookRecommdsStr())) ? View.GONE : View.VISIBLE);
                updateWarnVisibility();
            }
        }

    }


    FlutterChannelManager mFlutterChannelManager = new FlutterChannelManager(App.getContext());
    private FlutterView flutterView;

    private void showFlutterTipsDialog() {


        try {

            if (!isActivityUnavailable()) {

                try {
                    // The dialog is built once and reused, but the channel manager is set again
                    // before every show.
                    if (loadingDialog == null) {
                        loadingDialog = new ChapterMoreDialog(this);
                    }
                    loadingDialog.setChannelManager(mFlutterChannelManager);
                    loadingDialog.show();

                } catch (RuntimeException e) {


                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void checkPreCollectionTips() {

        NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId("" + chapter.getNovelId(), App.getUserComponent().getUserId());
        // A missing key reads as TRUE, so a user with no stored value is treated as new.
        boolean isNewUser = (Boolean) PersistentStore.get("PERSISTENT_DATA", PerManager.Key.NEWER_TASK.toString(), Boolean.TRUE);

        if (bean != null && bean.isPreCollection() && bean.isNeedShowPreCollectionTips()) {

            try {
                if (!isActivityUnavailable()) {
                    new MaterialDialog.Builder(BaseChapterDetailActivity.this)
                            .title("预收藏作品提示")
                            .titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                            .content("正文章节字数超过1000字后预收藏标识将消失")
                            .contentColor(getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                            .positiveText("知道了")
                            .positiveColor(getResources().getColor(R.color.brand_1_1))
                            .onPositive((dialog, which) -> dismissAndFocusTitle(dialog, which))
                            .autoDismiss(false)
                            .show();
                }
            } catch (RuntimeException e) {

            }
            // The flag is cleared and saved even when the dialog was skipped or threw. The
            // pre-collection tip is attempted at most once per novel and user.
            bean.setNeedShowPreCollectionTips(false);     //已经显示过不再显示
            bean.saveOrUpdate(App.getUserComponent().getUserId(), bean);
            ChapterUploadReminderDialog.markReminderShown();
        } else if (novel != null && novel.getNewerTask() != null && isNewUser) {

            new Handler().postDelayed(() -> {
                showGuideDialog();
            }, 300L);

        } else {
            // Only a chapter whose id is -1 gets title focus here.
            if (chapter.getChapterId() == -1L)
                etChapterTitle.requestFocus();
        }
    }

    private void showPublishErrorDialog(ServerException e2) {
        try {
            new MaterialDialog.Builder(context)
                    .title("发布提示")
                    .titleColor(context.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .content(e2.getMessage())
                    .contentColor(context.getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                    .positiveText("知道了")
                    .positiveColor(context.getResources().getColor(R.color.brand_1_1))
                    .show();
        } catch (Throwable e3) {
            e3.printStackTrace();
        }
    }

    /**
     * 公共构建伏笔html框架样式
     */

    private String buildForeshadowHtml(String extraId, String extraTitle) {
        // Each call puts a freshly generated data-uuid in the span, while data-ccid carries
        // extraId.
        return "<p>" +
                "<span class=\"foreshadows\"" +
                String.format(" data-uuid=\"%s\" data-ccid=\"%s\">", IdGenerator.generate(), extraId) +
                String.format("%s</span></p>", extraTitle);
    }

    private void playStopSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.voice_stop);
        // MediaPlayer.create returns null when the sound cannot be prepared, so playback is
        // skipped then.
        if (mp != null) {
            mp.start();
        }
    }

    private void showPublishConfirmDialog(ServerException e2) {
        try {
            new MaterialDialog.Builder(context)
                    .title("发布提示")
                    .titleColor(context.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .content(e2.getMessage())
                    .contentColor(context.getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                    .negativeText("暂不")
                    .negativeColor(context.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .positiveText("继续发布")
                    .positiveColor(context.getResources().getColor(R.color.brand_1_1))
                    .onPositive((dialog, which) -> onCancelClick(dialog, which))
                    .cancelable(false)
                    .show();
        } catch (Throwable e3) {
            e3.printStackTrace();
        }
    }

    private int findLineIndex(StaticLayout layout, int start, int end) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            // 行开始偏移
            int lineStartOffset = layout.getLineStart(i);
            // 行结束偏移
            int lineEndOffset = layout.getLineEnd(i);

            if (start >= lineStartOffset && end <= lineEndOffset) {
                return i;
            }
        }

        return 0;
    }

    private void initIntentData(Bundle savedInstanceState) {
        try {
            Logger.debug("BaseChapterDetailActivity", "initIntentData: " + (savedInstanceState == null));

            if (chapter != null)
                Logger.debug("BaseChapterDetailActivity", "chapter ccid = " + chapter.getChapterId() + ", cbid =" + chapter.getNovelId());
            if (savedInstanceState != null) {
                // Any failure while restoring finishes the activity, including a null chapter,
                // which throws at this log line. The intent extras after the catch are still read.
                Logger.debug("BaseChapterDetailActivity", "savedInstanceState != null&&savedInstanceState保存的当前文本：" + chapter.getChapterContent());
                int state = savedInstanceState.getInt("chapterState", 1);
                chapter.setChapterState(state);
                // hasEdited is restored only for chapter state 4. Otherwise it keeps its field
                // value. A missing state reads as 1.
                if (chapter.getChapterState() == 4)
                    hasEdited = savedInstanceState.getBoolean("hasEdit", false);
                oldContent = savedInstanceState.getString("content", "");
                chapter.setChapterExtra(savedInstanceState.getString("extra", ""));
                Logger.debug("BaseChapterDetailActivity", "savedInstanceState != null&&savedInstanceState保存的旧文本：" + oldContent);
                // Editing is locked 300 ms later, not immediately.
                if (savedInstanceState.getBoolean("needCorrection", false)) {
                    if (delayHandler != null)
                        delayHandler.postDelayed(this::lockEditing, 300L);
                }
            }

        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "异常= ", e);
            finish();
        }
        isCloseAll = getIntent().getBooleanExtra("isCloseAll", false);
        isFromCreate = getIntent().getBooleanExtra("isFromCreate", false);
        backgroundThemes = BackgroundTheme.getInstance().getBgThemeList();
    }

    private void openCreateNovelStepOne() {
        Intent intent = new Intent(context, CreateNovelStepOneActivity.class);
        intent.putExtra(IntentKeys.EXTRA_TYPE_KEY, IntentKeys.EXTRA_TYPE_VALUE);
        if (!StringUtils.isEmpty(currentText)) {
            intent.putExtra(IntentKeys.EXTRA_TEXT_KEY, currentText);
        }
        intent.putExtra("CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", JsonUtils.getInstance().toJson(chapter)));
        intent.putExtra("NOVEL", BundleUtils.getInstance().encode("PARAMS_KEY", JsonUtils.getInstance().toJson(novel)));
        startActivity(intent);
    }

    private void checkAgreementThenPublish(NovelCheckAgreement checkAgreement) throws Exception {
        prepareAgreementCheck();
        if (checkAgreement != null && checkAgreement.isIsNotify()) {
            // The key is the CBID key followed by the novel id, so acceptance is stored per novel.
            String value = (String) PersistentStore.get("PERSISTENT_DATA", PerManager.Key.CBID.toString().concat(String.valueOf(chapter.getNovelId())), "");
            // With notification required and nothing stored, the agreement page opens under
            // request code 123. This call returns without saving.
            if (TextUtils.isEmpty(value)) {
                Intent intent = new Intent(this, NovelAgreementActivity.class);
                intent.putExtra("url", checkAgreement.getItemUrl());
                startActivityForResult(intent, 123);
                return;
            }
        }

        onPauseSave();

    }

    FlutterHintDialog flutterHintDialog;

    private void showFlutterHintDialog() {

        // The flag is set as soon as the hint is shown. The first call shows the hint, and only
        // later calls go straight to the outline window.
        boolean isShown = (Boolean) PersistentStore.get("config", PerManager.Key.IS_SHOW_FLUTTER_HINT_DIALOG.toString(), Boolean.FALSE);

        if (isShown) {
            showOutlineFloatingWindow();
        } else {

            // No dialog is created while activity is null, and then neither the hint nor the flag
            // is set.
            if (flutterHintDialog == null && activity != null) {
                flutterHintDialog = new FlutterHintDialog(activity);
                flutterHintDialog.setOnDismissListener(this::onDismiss2);
            }

            if (flutterHintDialog != null) {
                flutterHintDialog.show();
                PersistentStore.put("config", PerManager.Key.IS_SHOW_FLUTTER_HINT_DIALOG.toString(), Boolean.TRUE);
            }
        }

    }

    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }
    };

    public String currentText = "";

    boolean isCloseAll = false;


    private int lastKeyboardHeight;
    private boolean isSaving;
    private boolean isClipBoardOp;
    private boolean isFindAndReplace;
    private boolean isVoiceOp;
    private boolean isShortMsg;
    private ChapterMoreDialog loadingDialog;

    /**
     * 正文变化后统计字数
     *
     * @param editable
     */
    private void handleAfterTextChange(Editable editable) {
        // The count runs on text with "\n\n" collapsed to "\n", so a blank line between paragraphs
        // does not change it. String.replace does not overlap matches: three newlines become two,
        // not one.
        redoManager.setText(editable.toString().replace("\n\n", "\n"));

        int currentCount = redoManager.getCount();
        currentSize = 0;
        lastKeyboardHeight = 0;
        updateWordCount(currentCount);
        // Growth counts as typed words only when none of the one-shot flags is set. Whichever flag
        // is checked first and found set is cleared by this increase, so each flag excuses a
        // single growth. On a shrink, only isSaving and isClipBoardOp are cleared; the voice,
        // short-message and find-and-replace flags stay set until the next growth.
        if (currentCount > chapterIndex) {
            // 非手动输入引起的变化不计入输入字数
            if (isVoiceOp) {
                Logger.debug("BaseChapterDetailActivity", "mIsVoiceOp触发");
                isVoiceOp = false;
            } else if (isSaving) {
                isSaving = false;
                Logger.debug("BaseChapterDetailActivity", "mIsUnDoOrReDo触发");
            } else if (isClipBoardOp) {
                isClipBoardOp = false;
                Logger.debug("BaseChapterDetailActivity", "mIsClipBoardOp触发");
            } else if (isShortMsg) {
                isShortMsg = false;
                Logger.debug("BaseChapterDetailActivity", "mIsShortMsg触发");
            } else if (isFindAndReplace) {
                isFindAndReplace = false;
                Logger.debug("BaseChapterDetailActivity", "mIsFindAndReplace触发");
            } else {
                //执行输入操作
                currentSize = currentCount - chapterIndex;
            }
        } else {
            if (isSaving || isClipBoardOp) {
                Logger.debug("BaseChapterDetailActivity", "mIsUnDoOrReDo = " + isSaving + ", mIsClipBoardOp = " + isClipBoardOp);
                isSaving = false;
                isClipBoardOp = false;
            }
        }
        // The baseline moves even when the growth was excused by a flag. After a 100-word paste,
        // chapterIndex becomes 100 higher and those words are never counted as typed. On the very
        // first change, neither idleCounter nor chapterIndex moves.
        if (!isFirstTextChange) {
            Logger.debug("拼字触发", "handleAfterTextChange: mCurrentSize = " + currentSize + ", mTotalCount = " + idleCounter + ", mOriginSize = " + chapterIndex + ", finalCount = " + currentCount);
            idleCounter += currentSize;
            chapterIndex = currentCount;
        }
        isFirstTextChange = false; //首次进来输入内容后状态改变
    }

    private void initSpanEditText() {
        spanEditText.setChapter(chapter);
        spanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // The before and after buffers are reused on every change and reset first, so each
                // holds only the latest snapshot.
                beforeEditText.setLength(0);
                beforeEditText.append(charSequence);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Errors from counting or correction cleanup are swallowed so they never leave the
                // text change callback.
                try {


                    afterEditText.setLength(0);
                    afterEditText.append(editable);
                    handleAfterTextChange(editable);
                    removeStaleCorrections();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });


        spanEditText.setClipboardListener(new SpanEditText.ClipboardListener() {
            @Override
            public void onPaste() {
                // Marks the next growth as pasted, so handleAfterTextChange does not count it as
                // typed words. Cut and copy set no flag.
                isClipBoardOp = true;
            }

            @Override
            public void onCut() {

            }

            @Override
            public void copy() {
            }
        });
    }

    private void playStartSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.voice_start);

        if (mp != null)
            mp.start();
    }

    private void showAuditTipsDialog() {
        try {
            KeyboardUtils.hideKeyboard((Activity) context);

            int auditTargetNum = toolbarChapter.getGuideAuditNum();
            int currentCount = toolbarChapter.getAllAuditWords();
            // Words of the current chapter are added only when volumeSort is above 0.
            if (chapter.getVolumeSort() > 0) {
                currentCount += toolbarChapter.getNowCount();
            }

            boolean guideReached = toolbarChapter.isGuideReached();

            // The early-bird entry hands the totals to the Flutter writing page instead of a
            // dialog. With neither early-bird nor guideReached, nothing is shown.
            if (isEarlyBirdEntry) {
                ReportUtils.reportEvent("ZJ_400_A16");
                WritingStatsTracker tracker = WritingStatsTracker.INSTANCE;
                tracker.setAllAuditWords(currentCount);
                tracker.setGuideAuditNum(auditTargetNum);
                tracker.setGuideReached(guideReached);
                FlutterNavigator.INSTANCE.openWritingPage(activity);
            } else if (guideReached) {
                final TipsDialog tipsDialog = new TipsDialog();
                Bundle bundle = new Bundle();
                TipsDialogAdapter adapter = new TipsDialogAdapter();
                View customView = LayoutInflater.from(context).inflate(R.layout.tips_dialog_circleview, null);
                final CircleView circleView = (CircleView) customView.findViewById(R.id.circle_view_tip);
                final NoPaddingTextView tvNumNow = (NoPaddingTextView) customView.findViewById(R.id.tv_num_now);
                final NoPaddingTextView tvTargetNum = (NoPaddingTextView) customView.findViewById(R.id.tv_target_num);
                float percent = 0.0f;

                // Percent stays 0 when the target is 0 and is capped at 1. Example: 1500 of 3000
                // gives 0.5, and 4000 of 3000 gives 1.0.
                if (auditTargetNum != 0) {
                    percent = (float) currentCount / auditTargetNum;
                }
                if (percent > 1.0f) {
                    percent = 1.0f;
                }
                tvNumNow.setText(NumberFormatUtils.formatNumber(String.valueOf(currentCount)));
                circleView.setPercent(percent);
                // States other than 1, 2 and 3 leave the dialog without a title, colors, buttons
                // or result handler.
                switch (toolbarChapter.getGuideNowState()) {
                    case 2:
                    case 1:
                        circleView.setDrawPaintColor(getResources().getColor(R.color.brand_2_1));
                        tvNumNow.setTextColor(getResources().getColor(R.color.brand_2_1));
                        adapter.setTitle("写满" + toolbarChapter.getGuideAuditNum() + "字并发布");
                        adapter.setHighlighted(true);
                        bundle.putString("TIPS_DIALOG_BUTTON_TWO", "继续写作");
                        tipsDialog.setOnResult(confirmed -> onContinueWriting(tipsDialog, confirmed));
                        break;
                    case 3:
                        circleView.setDrawPaintColor(getResources().getColor(R.color.success_1));
                        tvNumNow.setTextColor(getResources().getColor(R.color.success_1));
                        adapter.setTitle("字数已满足要求，快发布吧");
                        bundle.putString("TIPS_DIALOG_BUTTON_ONE", "继续写作");
                        bundle.putString("TIPS_DIALOG_BUTTON_TWO", "发布作品");
                        tipsDialog.setOnResult(confirmed -> onPublishWork(tipsDialog, confirmed));
                        break;
                }
                adapter.setContent("您的章节发布字数达到" + toolbarChapter.getGuideAuditNum() + "字后将进行人工审核，通过后读者可进行阅读。");
                adapter.setCustomView(customView);
                tipsDialog.setAdapter(adapter);
                tipsDialog.setArguments(bundle);
                if (!isActivityUnavailable()) {
                    tipsDialog.show(getSupportFragmentManager(), "TipsDialog");
                }
            }

        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

}
