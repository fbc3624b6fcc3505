package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

import parser.JsonConverter;

import butterknife.BindView;

import repository.DataRepository;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.VoiceConfig;
import com.app.commponent.voice.VoiceView;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.main.common.other.SpanController;
import com.app.report.ChapterReporter;
import com.app.utils.Logger;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.Throttle;
import com.app.utils.WordCounter;
import com.app.utils.ThreadPoolHelper;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.FlutterHintDialog;
import com.app.view.dialog.CommonDialog;
import com.app.view.dialog.ConfirmDialog;
import com.app.view.DpUtil;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.CorrectionDialog;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.app.view.write.SpanTextView;
import com.app.view.write.TagListView;
import com.tencent.aai.AAIClient;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.ixlefen.authorapp.R;

import network.HttpClientFactory;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import mvp.ChapterPresenter;

import tracker.InputStatsUploader;

import yi.m_2;
import yi.n_2;

/**
 * Base screen for showing and editing a chapter. It manages voice input that writes into the
 * content field, keyboard and panel switching, periodic input-count uploads and background saves.
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {
    public int correctionMode = 0;
    public boolean hasNoCorrections = false;

    enum Direction {LEFT, CENTER, RIGHT}

    boolean isEditRequested;
    private long lastSaveTime;
    ChapterTextWatcher contentEditor;
    private boolean isSaving;
    private long enterTime;
    private long lastEditTime;
    private SpanController spanController;
    ChapterReporter chapterReporter;
    FlutterHintDialog flutterHintDialog;
    VoiceConfig voiceConfig;
    private WeakReference<Activity> activityRef;
    int chapterIndex;
    private BaseCorrectionSpan[] panelItems;
    private ColoredBackgroundColorSpan[] backgroundSpans;
    DpUtil dpUtil;
    int realSectionCount;
    int matchedSectionCount;
    int totalSectionCount;
    AAIClient aaiClient;
    AbsCredentialProvider credentialProvider;
    private ConfirmDialog cancelDialog;
    /**
     * recognizeStartPos and recognizeEndPos bound the text inserted by voice input. The end moves
     * with each new result.
     */
    int recognizeStartPos;
    int recognizeEndPos;
    @BindView(R.id.author_words_view)
    AuthorWordsView authorWordsView;
    @BindView(R.id.author_words_view_block)
    AuthorWordsView authorWordsViewBlock;
    MaterialDialog tipDialog;
    int selectionStartPos;
    @BindView(R.id.ebv)
    EditBarView ebv;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.et_chapter_title_block)
    TextView etChapterTitleBlock;
    int selectionEndPos;
    boolean hasEdited;
    @BindView(R.id.hold_layout)
    View holdLayout;
    private int cursorPos;
    @BindView(R.id.ib_voice_input)
    ImageButton ibVoiceInput;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    private float fontSize;
    private int scrollOffset;
    @BindView(R.id.ll_add_author_words)
    LinearLayout llAddAuthorWords;
    @BindView(R.id.ll_au_words)
    LinearLayout llAuWords;
    @BindView(R.id.ll_block)
    LinearLayout llBlock;
    @BindView(R.id.ll_edit_chapter)
    KPSwitchRootLinearLayout llEditChapter;
    @BindView(R.id.ll_voice_panel)
    LinearLayout llVoicePanel;
    @BindView(R.id.ll_warn)
    LinearLayout llWarn;
    @BindView(R.id.lsv_block)
    ListeningScrollView lsvBlock;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    @BindView(R.id.v_bar_divider)
    View mTbDivider;
    @BindView(R.id.v_bar_shadow)
    View mTbShadow;
    @BindView(R.id.manage_chapter_view)
    ManageChapterView manageChapterView;
    private int inputMode;
    private int inputCount;
    public Chapter chapter;
    private int lastKeyboardHeight;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    public Novel novel;
    private boolean tipShown;
    private boolean isNetworkConnected;
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    @BindView(R.id.rl_voice_stop)
    RelativeLayout rlVoiceStop;
    Context context;
    private boolean isVoiceOp;
    @BindView(R.id.select_chapter_attr_view)
    SelectChapterAttrView selectChapterAttrView;
    @BindView(R.id.select_chapter_attr_view_block)
    SelectChapterAttrView selectChapterAttrViewBlock;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.set_chapter_content_block)
    SpanTextView spanEditTextBlock;
    Activity hostActivity;
    private boolean isClipBoardOp;
    public BaseCorrectionSpan currentCorrectionSpan;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.tv_add_author_words)
    TextView tvAddAuthorWords;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    private boolean ignoreScroll;
    public ColoredBackgroundColorSpan currentBackgroundSpan;
    private FlutterEngine flutterEngine;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    @BindView(R.id.vv_view)
    VoiceView vvView;
    private FlutterView flutterView;
    private CommonDialog commonDialog;
    private int idleCounter;
    public CorrectionDialog correctionDialog;
    private int sessionWordCount;
    boolean isEditStarted;
    private int startWordCount;
    /**
     * Both timeouts are ignored here, so a missing voice stream triggers no action.
     */
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };
    public String currentText = "";
    FlutterChannelManager flutterChannelManager = new FlutterChannelManager(App.getContext());
    HashMap extras = new HashMap<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean isFirstShow = true;
    boolean isContentChanged = false;
    ChapterPresenter presenter = new ChapterPresenter(this);
    WordCounter textHelper = new WordCounter();
    int wordCount = 0;
    int lastWordCount = 0;
    boolean isDirty = false;
    String lastText = "";
    WordCounter redoManager = new WordCounter();
    boolean isTitleChanged = false;
    String oldContent = "";
    DataRepository repository = new DataRepository(new HttpClientFactory(), new JsonConverter());
    boolean isPanelShowing = false;
    boolean isBlockMode = false;
    /**
     * Recognized text per sequence number for the current recording, kept in arrival order. It is
     * cleared when recording starts and when it stops.
     */
    LinkedHashMap<String, String> recognizedSegments = new LinkedHashMap<>();
    int currentRequestId = 0;
    boolean isRecognizeCancelled = false;
    private boolean hasThemeMatch = false;
    private List<BackgroundTheme> backgroundThemes = new ArrayList<>();
    public int currentColorId = 69888;
    public int currentThemeColor = 69888;
    private boolean isKeyboardShowing = false;
    private boolean isFirstTextChange = true;
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    private boolean isVoicePlaying = false;
    private boolean isExiting = false;
    private Throttle throttle = new Throttle(1000);
    // Every 20 seconds uploads the collected input count, which is reset once the upload is done.
    private Handler reportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    InputStatsUploader.upload(BaseChapterDetailActivity.this.inputCount, () -> resetInputCount());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Rescheduled even when the upload throws, so the 20-second cycle keeps running
                // until message 0 is removed.
                sendEmptyMessageDelayed(0, 20000L);
            }
        }

        private void resetInputCount() {
            BaseChapterDetailActivity.this.inputCount = 0;
        }
    };
    // Saves the chapter in the background every 30 seconds while message 1 is scheduled.
    protected Handler voiceTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    ThreadPoolHelper.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a pool thread, not on the main thread.
                            BaseChapterDetailActivity.this.saveHistoryChapter();
                        }
                    });
                    BaseChapterDetailActivity.this.refreshNetworkStatus(false, true);
                    // Rescheduling happens inside the try block. An exception thrown earlier in
                    // this block ends the 30-second cycle.
                    sendEmptyMessageDelayed(1, 30000L);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    };
    private String cachedTitle = "";
    private String cachedContent = "";
    private int currentCount = 0;
    private boolean isRecording = false;
    public boolean hasCorrections = false;
    public int defaultTextColor = -1;
    public boolean isDraft = false;
    private boolean isWebOpened = false;
    private boolean isShortMessage = false;
    boolean isAutoSaveEnabled = true;
    boolean isFirstFocus = true;
    private boolean isSelectionChanging = false;
    List<SpanEditText.SpanSegment> richImageTags = new ArrayList<>();
    boolean isPictureChapter = false;
    boolean isDoubleUpdate = false;
    int selectedTabIndex = -1;
    private int lastShow = 0;
    private int keyboardHeightValue = 0;
    private boolean isFullscreenEdit = false;
    private boolean isDoubleNewlineParagraph = false;
    private RelativeLayout floatLayout = null;
    private View backgroundView = null;
    private ImageView floatIcon = null;
    private Direction floatDirection = Direction.LEFT;
    final AudioRecognizeResultListener resultListener = new AudioRecognizeResultListener() {
        private void playStopSound() {
            MediaPlayer player = MediaPlayer.create(BaseChapterDetailActivity.this, R.raw.voice_stop);
            // MediaPlayer.create returns null when the player cannot be created, and no sound is
            // played in that case.
            if (player != null) {
                player.start();
            }
        }

        private void emitSegmentText(int seq, AudioRecognizeResult result, n_2 emitter) throws Exception {
            // Keys are the sequence numbers, so a later result with the same seq overwrites that
            // segment's earlier text. The LinkedHashMap keeps segments in first-arrival order.
            recognizedSegments.put(String.valueOf(seq), result.getText());
            emitter.onNext(concatValues(recognizedSegments));
        }

        private void insertSegmentText(String text) throws Exception {
            try {
                Logger.info("TAG", "\u8fd4\u56de\u8bed\u97f3\u6d41\u7684\u8bc6\u522b\u7ed3\u679c = " + text);
                Editable editableText = spanEditText.getEditableText();
                // Marks the edit that follows as coming from voice input.
                isVoiceOp = true;
                // Replaces everything from where the recording started up to the end of the last
                // inserted result. Each new partial result therefore overwrites the previous one
                // instead of being appended after it.
                editableText.replace(selectionStartPos, recognizeEndPos, text);
                // Moves the end to just after the new text. For example, a selection of 10..15
                // with the result "ab" replaces 10..15 and sets the end to 12. A later result
                // "abc" then replaces 10..12 and sets the end to 13.
                recognizeEndPos = selectionStartPos + text.length();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        private void emitSliceText(int seq, AudioRecognizeResult result, n_2 emitter) throws Exception {
            recognizedSegments.put(String.valueOf(seq), result.getText());
            emitter.onNext(concatValues(recognizedSegments));
        }

        private void insertSliceText(String text) throws Exception {
            try {
                Logger.info("TAG", "\u8fd4\u56de\u5206\u7247\u7684\u8bc6\u522b\u7ed3\u679c = " + text);
                Editable editableText = spanEditText.getEditableText();
                isVoiceOp = true;
                editableText.replace(selectionStartPos, recognizeEndPos, text);
                recognizeEndPos = selectionStartPos + text.length();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException) {
            if (clientException != null) {
                Logger.info("TAG", "\u8bed\u97f3\u8bc6\u522b\u5931\u8d251\uff1a" + clientException.getMessage());
                clientException.printStackTrace();
            }
            if (serverException != null) {
                Logger.info("TAG", "\u8bed\u97f3\u8bc6\u522b\u5931\u8d252\uff1a" + serverException.getMessage());
                serverException.printStackTrace();
            }
            Logger.info("TAG", "\u8bed\u97f3\u8bc6\u522b\u5931\u8d25\uff1a" + isRecording);
            // The toast is shown only while recording, so a failure that arrives after a stop is
            // logged without a message to the user.
            if (isRecording) {
                ToastHelper.show("\u7f51\u7edc\u9519\u8bef\uff0c\u8bc6\u522b\u5931\u8d25");
            }
            // Recognition is stopped after the failure has been logged. The stop sound then plays
            // on its own thread.
            stopVoiceRecognize(true);
            new Thread(() -> playStopSound()).start();
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            // Results that arrive after cancellation or after recording stopped are ignored, so
            // they never touch the text.
            if (!isRecognizeCancelled && isRecording) {
                m_2.h(emitter -> emitSegmentText(seq, result, emitter)).y(bj.a_2.a()).D(text -> insertSegmentText(text));
            }
        }

        @Override
        public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            // The same guard as for segment results: after cancellation or once recording is off,
            // slice results are dropped.
            if (!isRecognizeCancelled && isRecording) {
                m_2.h(emitter -> emitSliceText(seq, result, emitter)).y(bj.a_2.a()).D(text -> insertSliceText(text));
            }
        }

        @Override
        public void onSuccess(AudioRecognizeRequest request, String result) {
            // Only logs. The text has already been written into the editor by the segment and
            // slice callbacks.
            Logger.info("TAG", "\u8bc6\u522b\u7ed3\u675f\u56de\u8c03\uff0c\u8fd4\u56de\u6240\u6709\u7684\u8bc6\u522b\u7ed3\u679c = " + result);
        }
    };
    final AudioRecognizeStateListener stateListener = new AudioRecognizeStateListener() {
        @Override
        public void onStartRecord(AudioRecognizeRequest request) {
            isRecognizeCancelled = false;
            currentRequestId = request.getRequestId();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vvView.startWave();
                }
            });
            // Clears the previous session's segments so their text is not emitted ahead of this
            // session's results.
            recognizedSegments.clear();
            isRecording = true;
            // The selection is captured when recording starts. All results replace text from this
            // start position onward.
            selectionStartPos = spanEditText.getSelectionStart();
            recognizeStartPos = selectionStartPos;
            selectionEndPos = spanEditText.getSelectionEnd();
            // The end starts at the selection end, so the first result replaces any text that was
            // selected.
            recognizeEndPos = selectionEndPos;
            contentEditor.setRecording(true);
            Logger.debug("TAG", "\u5f00\u59cb\u5f55\u97f3 currentRequestId=" + currentRequestId
                    + "; selectionStart = " + selectionStartPos + "; selectionEnd = " + selectionEndPos);
            // Posted to the main looper, so the window flag changes run on the main thread
            // whichever thread calls this listener.
            new Handler(Looper.getMainLooper()).post(() -> addKeepScreenOnFlag());
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest request) {
            // Segments are cleared on stop, so a new recording starts from an empty map.
            recognizedSegments.clear();
            vvView.resetWave();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vvView.stopWave();
                }
            });
            isRecording = false;
            contentEditor.setRecording(false);
            // Clears the keep-screen-on flag that was set when recording started, also through the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> clearKeepScreenOnFlag());
        }

        private void addKeepScreenOnFlag() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        private void clearKeepScreenOnFlag() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onVoiceFlowFinish(AudioRecognizeRequest request, int seq) {
        }

        @Override
        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int seq) {
        }

        @Override
        public void onVoiceFlowStart(AudioRecognizeRequest request, int seq) {
        }

        @Override
        public void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int seq) {
        }

        @Override
        public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
            // Clamp a non-zero volume to 3..22 before scaling it for the wave view.
            vvView.setOffset((volume != 0 ? Math.min(Math.max(volume, 3), 22) : 0) * 10);
        }
    };
    KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener = new KeyboardUtil.OnKeyboardShowingListener() {
        private void playStopSound() {
            MediaPlayer player = MediaPlayer.create(BaseChapterDetailActivity.this, R.raw.voice_stop);
            if (player != null) {
                player.start();
            }
        }

        @Override
        public void onKeyboardShowing(boolean isShowing) {
            // Any change in keyboard state ends an ongoing voice recognition and plays the stop
            // sound.
            if (isRecording) {
                new Thread(() -> playStopSound()).start();
                stopVoiceRecognize(true);
            }
            Logger.info("BaseChapterDetailActivity", "is keyboard show =" + isShowing);
            if (isShowing) {
                ebv.setWrapIconVisibility(View.GONE);
                resetEditState();
                ebv.panelBar.setVisibility(View.GONE);
                ebv.keyboardBar.setVisibility(View.VISIBLE);
                // Scroll callbacks are detached while the keyboard is up. They are attached again
                // only in the branch where both the keyboard and the panel are hidden.
                lsvEdit.setmOnScrollListener(null);
                isKeyboardShowing = true;
                // Editing counts as started only when the keyboard appears after an edit was
                // requested.
                if (isEditRequested) {
                    isEditStarted = true;
                }
                manageChapterView.setVisibility(View.GONE);
                llAddAuthorWords.setVisibility(View.GONE);
                llWarn.setVisibility(View.GONE);
                authorWordsView.setVisibility(View.GONE);
                updateChapterAttrMargin(true);
                toolbarChapter.setDoVisibility(View.VISIBLE);
                // The edit bar and tag list appear only when the content field has focus, not the
                // title field.
                ebv.setVisibility(spanEditText.isFocused() ? View.VISIBLE : View.GONE);
                viewTagList.setVisibility(spanEditText.isFocused() ? View.VISIBLE : View.GONE);
            } else {
                // A panel shown in place of the keyboard keeps the editing layout.
                // isKeyboardShowing stays true even though the keyboard itself is hidden.
                if (isPanelShowing) {
                    ebv.setWrapIconVisibility(View.VISIBLE);
                    ebv.panelBar.setVisibility(View.VISIBLE);
                    ebv.keyboardBar.setVisibility(View.GONE);
                    updateChapterAttrMargin(true);
                    lsvEdit.setmOnScrollListener(null);
                    isKeyboardShowing = true;
                    llAddAuthorWords.setVisibility(View.GONE);
                    llWarn.setVisibility(View.GONE);
                    authorWordsView.setVisibility(View.GONE);
                    toolbarChapter.setDoVisibility(View.VISIBLE);
                } else {
                    ebv.setWrapIconVisibility(View.GONE);
                    ebv.panelBar.setVisibility(View.GONE);
                    ebv.keyboardBar.setVisibility(View.VISIBLE);
                    setupScrollListener();
                    isKeyboardShowing = false;
                    manageChapterView.setVisibility(View.VISIBLE);
                    updateAuthorWordsVisibility();
                    toolbarChapter.setDoVisibility(View.GONE);
                    updateChapterAttrMargin(false);
                    ebv.setVisibility(View.GONE);
                    viewTagList.setVisibility(View.GONE);
                }
            }
            // Runs in every branch, after the visibility changes above.
            refreshToolbarState();
        }
    };
}
