/*
 * Runs the screen for writing and editing one chapter, as an abstract activity that subclasses
 * finish by supplying data loading, listeners, delete, restore, history, exit, refresh and the
 * final publish step. onCreate reads the chapter and novel JSON from the intent, loads the theme
 * list, then calls initEditor, the subclass's initChapterData, initToolbar and the subclass's
 * initListeners, in that order. Keyboard, voice-panel and scroll callbacks share a set of
 * visibility flags that decide which bars are shown. Voice dictation writes recognition results
 * live into the text field. A TextWatcher and a 5-second handler count and report only the words
 * the user typed. A publish request first runs an agreement check on the server before handing off
 * to proceedToPublish.
 */
package com.app.activity.write.chapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.activity.write.novel.NovelAgreementActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingGuideActivity;
import com.app.adapters.TipsDialogAdapter;
import com.app.application.App;
import app.author.competition.room.CompetitionOperator;
import app.calendar.DialogUtil;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.VoiceConfig;
import com.app.commponent.PerManager;
import com.app.commponent.voice.HmacCredentialProvider;
import com.app.commponent.voice.VoiceView;
import app.repository.BookRepository;
import app.api.NovelApi2;
import app.repository2.NovelRepository;
import app.discover.presenter.DiscoverPresenter;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.report.ReportInfo;
import com.app.utils.AppConstants;
import com.app.utils.AppInfoUtils;
import com.app.utils.ClipDrawableWrapper;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.NumberFormatter;
import com.app.utils.ShapeUtils;
import com.app.utils.TextCounter;
import com.app.utils.TimeUtils;
import com.app.utils.UndoRedoHelper;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ListeningScrollView;
import com.app.view.NickNameDialog;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.CircleView;
import com.app.view.customview.view.NoPaddingTextView;
import com.app.view.customview.view.NovelGuideDialog;
import com.app.view.customview.view.TipsDialog;
import com.app.view.dialog.ChapterUploadReminderDialog;
import com.app.view.dialog.EditorStyleDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.dialog.ManageChapterDialog;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.EditBarView;
import com.app.view.write.FindAndReplaceActivity;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.app.view.write.TagListView;
import app.write.request.ChapterApi;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Base activity for the chapter editor. It also listens for focus on the title and content fields
 * and for clicks on the manage-chapter bar. Subclasses must assign chapterPresenter before the
 * content field gains focus, before undo or redo, and before dictation starts, because those paths
 * call it without a null check.
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener,
        ManageChapterView.OnItemClickListener {
    /**
     * Parsed from the intent extra in onCreate and swapped for a new object whenever an edited
     * copy comes back through onActivityResult or an event, so references to the old object go
     * stale at those points.
     */
    public Chapter chapter;
    public Novel novel;
    /**
     * Set by event 28741 and passed to the create-novel screen only when it is not empty.
     */
    public String chapterTitle = "";
    @BindView(R.id.ll_edit_chapter)
    KPSwitchRootLinearLayout llEditChapter;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    @BindView(R.id.manage_chapter_view)
    ManageChapterView manageChapterView;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    @BindView(R.id.ebv)
    EditBarView ebv;
    @BindView(R.id.rl_voice_stop)
    RelativeLayout rlVoiceStop;
    @BindView(R.id.ll_voice_panel)
    LinearLayout llVoicePanel;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ib_voice_input)
    ImageButton ibVoiceInput;
    @BindView(R.id.vv_view)
    VoiceView vvView;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    @BindView(R.id.select_chapter_attr_view)
    SelectChapterAttrView selectChapterAttrView;
    @BindView(R.id.v_bar_shadow)
    View vBarShadow;
    @BindView(R.id.ll_add_author_words)
    LinearLayout llAddAuthorWords;
    @BindView(R.id.iv_add_author_words)
    ImageView ivAddAuthorWords;
    @BindView(R.id.tv_add_author_words)
    TextView tvAddAuthorWords;
    @BindView(R.id.author_words_view)
    AuthorWordsView authorWordsView;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    /**
     * Set up in onCreate with the current time as device id, the novel id as token and the chapter
     * id as nonce.
     */
    ReportInfo statsSession;
    VoiceConfig voiceConfig;
    /**
     * Baseline character count that the TextWatcher compares each new count against; initToolbar
     * seeds it from the chapter's stored word count.
     */
    int lastWordCount;
    NickNameDialog authorVerifyDialog;
    AAIClient aaiClient;
    AbsCredentialProvider credentialProvider;
    /**
     * The anchor and end of the text range that dictation owns; each recognition result replaces
     * everything between selectionStart and recognizeEndPos.
     */
    int recognizeStartPos;
    int recognizeEndPos;
    /**
     * Captured at the start of each recording; selectionStart stays fixed for the whole dictation
     * while recognizeEndPos moves as results arrive.
     */
    int selectionStart;
    int selectionEnd;
    boolean hardKeyboardAttached;
    private float wordSize;
    /**
     * wordCountDelta is the typed growth found by the latest text change; accumulatedDelta sums
     * those until the periodic report resets it to zero.
     */
    private int wordCountDelta;
    private int accumulatedDelta;
    /**
     * One-shot markers, each cleared by the next text change that grows the count, so pastes,
     * voice results, tag inserts and undo/redo are not counted as typed words.
     */
    private boolean suppressCountChange;
    private boolean clipboardPasted;
    private boolean isVoiceInserting;
    private boolean isTagInserting;
    Context context;
    Activity hostActivity;
    /**
     * hasPendingEdit is promoted to hasEdit when the keyboard appears; hasEdit is also saved and
     * restored across recreation for chapters in state 4.
     */
    boolean hasEdit;
    boolean hasPendingEdit;
    UndoRedoHelper chapterPresenter;
    /**
     * Both timeout callbacks are empty; the recognition configuration also turns off the start and
     * end timeouts.
     */
    final AudioRecognizeTimeoutListener recognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };
    /**
     * Direction reported by the previous scroll-state callback; bars are shown or hidden only when
     * the direction changes.
     */
    boolean lastScrollUp = true;
    boolean isLoading = false;
    /**
     * Used to save the chapter with saveExistingChapter(1, chapter) after chapter data comes back
     * from another screen, except for chapters in state 4.
     */
    ChapterApi syncHelper = new ChapterApi(this);
    TextCounter pendingCounter = new TextCounter();
    /**
     * Both seeded from the chapter's stored word count in initToolbar; currentWordCount appears in
     * the analytics messages for edit and author-words clicks.
     */
    int initialWordCount = 0;
    int currentWordCount = 0;
    /**
     * Read from the intent extra "isCloseAll"; false when the extra is absent.
     */
    boolean isCloseAll = false;
    String lastContent = "";
    /**
     * Counts characters for the TextWatcher after double newlines are collapsed.
     */
    TextCounter wordCounter = new TextCounter();
    /**
     * Filled from saved state only when the chapter is in state 4 at recreation; empty otherwise.
     */
    String restoredContent = "";
    NovelRepository chapterApi = new NovelRepository(new NovelApi2(), new BookRepository());
    boolean isVoicePanelOpen = false;
    /**
     * Recognition text keyed by sequence number as a string. Insertion order is kept, so joining
     * the values rebuilds the transcript; a repeated sequence number overwrites its text in place
     * and keeps its position. The map is cleared at the start and stop of each recording.
     */
    LinkedHashMap<String, String> segmentResults = new LinkedHashMap<>();
    /**
     * Request id from onStartRecord; every stopAudioRecognize call passes it.
     */
    int currentRequestId = 0;
    /**
     * Set when undo or redo interrupts dictation so that results already in flight are dropped;
     * reset at the next onStartRecord.
     */
    boolean isCancelled = false;
    private List<BackgroundTheme> themes = new ArrayList<>();
    /**
     * Theme id used when the author has no saved skin preference; the same fallback appears in
     * initEditor and applyEditorSkin.
     */
    private int skinTheme = 69888;
    /**
     * True while the soft keyboard or the voice panel occupies the bottom of the screen;
     * scroll-driven bar hiding is skipped while it is set.
     */
    private boolean isKeyboardShown = false;
    /**
     * isFootbarHidden follows scroll direction; isManageViewHidden records whether the manage bar
     * has already been animated out, so the hide and show animations do not run twice.
     */
    private boolean isFootbarHidden = false;
    private boolean isManageViewHidden = false;
    /**
     * Lets the TextWatcher skip accumulation on the first change, which is the initial content
     * load rather than typing.
     */
    private boolean isFirstTextChange = true;
    // Reports the words typed since the last tick every 5 seconds
    private Handler periodicHandler = new Handler() {
        // Runs as a callback from CompetitionOperator, so the counter is zeroed only when that
        // call invokes it; words typed before then stay in the sum.
        private void resetAccumulatedDelta() {
            BaseChapterDetailActivity.this.accumulatedDelta = 0;
        }

        // Each message 0 reschedules itself 5000 ms later, so one message posted in onCreate keeps
        // the cycle going until onDestroy removes all messages.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                CompetitionOperator.checkAndEnterHome(BaseChapterDetailActivity.this.accumulatedDelta,
                        () -> resetAccumulatedDelta());
                sendEmptyMessageDelayed(0, 5000L);
            }
        }
    };
    /**
     * Updated on every scroll change and passed as "HEIGHT" to find-and-replace so that screen can
     * open at the same position.
     */
    private int lastScrollY = 0;
    /**
     * True from onStartRecord to onStopRecord; it gates result insertion, the failure toast and
     * stopRecognitionIfActive.
     */
    private boolean isRecognizing = false;

    /**
     * Turns recognition callbacks into edits. Each partial result is merged into segmentResults,
     * the whole joined transcript is emitted, and observeOn moves the Editable change onto the
     * main thread.
     */
    final AudioRecognizeResultListener recognizeResultListener = new AudioRecognizeResultListener() {
        private void playStopSound() {
            MediaPlayer mediaPlayer = MediaPlayer.create(BaseChapterDetailActivity.this, R.raw.voice_stop);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(mp -> mp.release());
                mediaPlayer.start();
            }
        }

        // Stores this segment's text and emits the full joined transcript, not just this piece, so
        // the replacement below always rewrites the whole dictated span.
        private void emitSegmentText(int seq, AudioRecognizeResult result, io.reactivex.ObservableEmitter emitter) throws Exception {
            BaseChapterDetailActivity.this.segmentResults.put(String.valueOf(seq), result.getText());
            emitter.onNext(BaseChapterDetailActivity.this.joinSegments(BaseChapterDetailActivity.this.segmentResults));
        }

        // Replaces the dictated span with the latest full transcript and moves its end. For
        // example, with the cursor at 10, "ab" replaces 10..10 and sets the end to 12, then "abc"
        // replaces 10..12 and sets it to 13. isVoiceInserting keeps the TextWatcher from counting
        // this as typing. An index outside the current text, for example after the user deleted
        // text mid-dictation, is caught and reported.
        private void insertSegmentText(String recognizedText) throws Exception {
            try {
                Log.e("TAG", "返回分片的识别结果 = " + recognizedText);
                Editable editable = BaseChapterDetailActivity.this.spanEditText.getEditableText();
                BaseChapterDetailActivity.this.isVoiceInserting = true;
                editable.replace(BaseChapterDetailActivity.this.selectionStart,
                        BaseChapterDetailActivity.this.recognizeEndPos, recognizedText);
                BaseChapterDetailActivity.this.recognizeEndPos = BaseChapterDetailActivity.this.selectionStart
                        + recognizedText.length();
            } catch (IndexOutOfBoundsException e) {
                CrashReport.postCatchedException(e);
            }
        }

        // Same merge as for segments, but for slice callbacks; both kinds share one map, so their
        // sequence numbers share one key space.
        private void emitSliceText(int seq, AudioRecognizeResult result, io.reactivex.ObservableEmitter emitter) throws Exception {
            BaseChapterDetailActivity.this.segmentResults.put(String.valueOf(seq), result.getText());
            emitter.onNext(BaseChapterDetailActivity.this.joinSegments(BaseChapterDetailActivity.this.segmentResults));
        }

        // Same replacement as insertSegmentText, except that any exception, not only an index
        // error, is printed and reported.
        private void insertSliceText(String recognizedText) throws Exception {
            try {
                Logger.debug("TAG", "返回分片的识别结果 = " + recognizedText);
                Editable editable = BaseChapterDetailActivity.this.spanEditText.getEditableText();
                BaseChapterDetailActivity.this.isVoiceInserting = true;
                editable.replace(BaseChapterDetailActivity.this.selectionStart,
                        BaseChapterDetailActivity.this.recognizeEndPos, recognizedText);
                BaseChapterDetailActivity.this.recognizeEndPos = BaseChapterDetailActivity.this.selectionStart
                        + recognizedText.length();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        // Reports whichever exceptions are present, shows the network error toast only while a
        // recording is active, stops recognition, and plays the stop sound on its own thread.
        @Override
        public void onFailure(AudioRecognizeRequest request, ClientException clientException,
                ServerException serverException) {
            if (clientException != null) {
                CrashReport.postCatchedException(clientException);
            }
            if (serverException != null) {
                CrashReport.postCatchedException(serverException);
            }
            if (BaseChapterDetailActivity.this.isRecognizing) {
                ToastHelper.showToast("网络错误，识别失败");
            }
            BaseChapterDetailActivity.this.stopRecognitionIfActive(true);
            new Thread(() -> playStopSound()).start();
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            // Results that arrive after a cancel or after recording stopped are ignored.
            if (!BaseChapterDetailActivity.this.isCancelled && BaseChapterDetailActivity.this.isRecognizing) {
                Observable.<String>create(emitter -> emitSegmentText(seq, result, emitter)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(text -> insertSegmentText(text));
            }
        }

        @Override
        public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            if (!BaseChapterDetailActivity.this.isCancelled && BaseChapterDetailActivity.this.isRecognizing) {
                Observable.<String>create(emitter -> emitSliceText(seq, result, emitter)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(text -> insertSliceText(text));
            }
        }

        @Override
        public void onSuccess(AudioRecognizeRequest request, String result) {
            Log.e("TAG", "识别结束回调，返回所有的识别结果 = " + result);
        }
    };

    /**
     * Tracks recording start and stop: it sets the selection anchors, the waveform, undo grouping
     * and the keep-screen-on flag.
     */
    final AudioRecognizeStateListener recognizeStateListener = new AudioRecognizeStateListener() {
        // 128 = FLAG_KEEP_SCREEN_ON, held while recording
        private void keepScreenOn() {
            BaseChapterDetailActivity.this.getWindow().addFlags(128);
        }

        private void releaseScreenOn() {
            BaseChapterDetailActivity.this.getWindow().clearFlags(128);
        }

        @Override
        public void onStartRecord(AudioRecognizeRequest request) {
            // Cleared here so a cancel from an earlier dictation does not suppress this one.
            BaseChapterDetailActivity.this.isCancelled = false;
            BaseChapterDetailActivity.this.currentRequestId = request.getRequestId();
            BaseChapterDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseChapterDetailActivity.this.vvView.startWave();
                }
            });
            // Clearing before recording starts keeps the previous dictation's segments out of the
            // new transcript.
            BaseChapterDetailActivity.this.segmentResults.clear();
            BaseChapterDetailActivity.this.isRecognizing = true;
            // If text was selected, the first result replaces the selection, because
            // recognizeEndPos starts at selectionEnd. For example, with 5..9 selected, "hi"
            // replaces 5..9 and the end becomes 7.
            BaseChapterDetailActivity.this.selectionStart = BaseChapterDetailActivity.this.spanEditText.getSelectionStart();
            BaseChapterDetailActivity.this.recognizeStartPos = BaseChapterDetailActivity.this.selectionStart;
            BaseChapterDetailActivity.this.selectionEnd = BaseChapterDetailActivity.this.spanEditText.getSelectionEnd();
            BaseChapterDetailActivity.this.recognizeEndPos = BaseChapterDetailActivity.this.selectionEnd;
            // Undo grouping is on for the whole recording and turned off again in onStopRecord.
            BaseChapterDetailActivity.this.chapterPresenter.setGroupingEnabled(true);
            Logger.debug("TAG", "开始录音 currentRequestId=" + BaseChapterDetailActivity.this.currentRequestId
                    + "; selectionStart = " + BaseChapterDetailActivity.this.selectionStart + "; selectionEnd = "
                    + BaseChapterDetailActivity.this.selectionEnd);
            // Window flags are changed on the main looper because this callback's thread is not
            // guaranteed to be the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> keepScreenOn());
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest request) {
            // Clears the transcript and turns off grouping and the keep-screen-on flag, reversing
            // what onStartRecord set.
            BaseChapterDetailActivity.this.segmentResults.clear();
            BaseChapterDetailActivity.this.vvView.reset();
            BaseChapterDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseChapterDetailActivity.this.vvView.stopWave();
                }
            });
            BaseChapterDetailActivity.this.isRecognizing = false;
            BaseChapterDetailActivity.this.chapterPresenter.setGroupingEnabled(false);
            new Handler(Looper.getMainLooper()).post(() -> releaseScreenOn());
        }

        @Override
        public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
            // Clamps nonzero volume to 3..22 and scales it by 10 for the waveform. For example, 1
            // gives 30, 10 gives 100, 50 gives 220, and 0 stays 0 so silence shows a flat line.
            BaseChapterDetailActivity.this.vvView.setOffset(
                    (volume != 0 ? Math.min(Math.max(volume, 3), 22) : 0) * 10);
        }

        @Override
        public void onVoiceFlowFinish(AudioRecognizeRequest request, int code) {
        }

        @Override
        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int code) {
        }

        @Override
        public void onVoiceFlowStart(AudioRecognizeRequest request, int code) {
        }

        @Override
        public void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int code) {
        }
    };

    /**
     * Applies one of three layouts whenever the keyboard state changes: keyboard shown (editing
     * bars), keyboard hidden with the voice panel open (editing bars kept, keyboard-toggle icon
     * shown), or fully hidden (reading layout with scroll-driven bars). Any change also stops an
     * active dictation.
     */
    KeyboardUtil.OnKeyboardShowingListener keyboardListener = new KeyboardUtil.OnKeyboardShowingListener() {
        private void playStopSound() {
            MediaPlayer mediaPlayer = MediaPlayer.create(BaseChapterDetailActivity.this, R.raw.voice_stop);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(mp -> mp.release());
                mediaPlayer.start();
            }
        }

        @Override
        public void onKeyboardShowing(boolean isShowing) {
            // Any keyboard change ends dictation, so switching between keyboard and panel never
            // leaves the recognizer writing into the text.
            if (BaseChapterDetailActivity.this.isRecognizing) {
                new Thread(() -> playStopSound()).start();
                BaseChapterDetailActivity.this.stopRecognitionIfActive(true);
            }
            if (isShowing) {
                Logger.info("BaseChapterDetailActivity", "is keyboard show =" + isShowing);
                BaseChapterDetailActivity.this.applyEditorSkin();
                BaseChapterDetailActivity.this.ebv.addCloseIcon.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.ebv.voiceSmallIcon.setVisibility(View.VISIBLE);
                // The scroll listener is removed while editing so scrolling does not hide the bars
                // under the keyboard; the hidden branch reattaches it.
                BaseChapterDetailActivity.this.lsvEdit.setmOnScrollListener(null);
                BaseChapterDetailActivity.this.isKeyboardShown = true;
                if (BaseChapterDetailActivity.this.hasPendingEdit) {
                    BaseChapterDetailActivity.this.hasEdit = true;
                }
                // Restores the toolbar if scrolling hid it, so the editing tools are reachable
                // while typing.
                if (BaseChapterDetailActivity.this.isFootbarHidden) {
                    BaseChapterDetailActivity.this.toolbarChapter.showToolbar();
                    BaseChapterDetailActivity.this.toolbarChapter.clearAnimation();
                    BaseChapterDetailActivity.this.toolbarChapter.setVisibility(View.VISIBLE);
                    BaseChapterDetailActivity.this.isFootbarHidden = false;
                }
                if (!BaseChapterDetailActivity.this.isManageViewHidden) {
                    BaseChapterDetailActivity.this.manageChapterView.hideWithAnimation();
                    BaseChapterDetailActivity.this.isManageViewHidden = true;
                    Log.e("TAG", "onKeyboardShowing ---- isFootbarHide = true");
                    BaseChapterDetailActivity.this.manageChapterView.clearAnimation();
                    BaseChapterDetailActivity.this.manageChapterView.setVisibility(View.GONE);
                }
                BaseChapterDetailActivity.this.llAddAuthorWords.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.authorWordsView.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.setCursorVisibility(true);
                BaseChapterDetailActivity.this.toolbarChapter.setDoVisibility(0);
                // The edit bar and tag list appear only when the content field, not the title, has
                // focus.
                BaseChapterDetailActivity.this.ebv.setVisibility(
                        BaseChapterDetailActivity.this.spanEditText.isFocused() ? View.VISIBLE : View.GONE);
                BaseChapterDetailActivity.this.viewTagList.setVisibility(
                        BaseChapterDetailActivity.this.spanEditText.isFocused() ? View.VISIBLE : View.GONE);
            } else if (BaseChapterDetailActivity.this.isVoicePanelOpen) {
                BaseChapterDetailActivity.this.ebv.addCloseIcon.setVisibility(View.VISIBLE);
                BaseChapterDetailActivity.this.ebv.voiceSmallIcon.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.setCursorVisibility(true);
                BaseChapterDetailActivity.this.lsvEdit.setmOnScrollListener(null);
                BaseChapterDetailActivity.this.isKeyboardShown = true;
                BaseChapterDetailActivity.this.llAddAuthorWords.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.authorWordsView.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.toolbarChapter.setDoVisibility(0);
            } else {
                BaseChapterDetailActivity.this.ebv.addCloseIcon.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.ebv.voiceSmallIcon.setVisibility(View.VISIBLE);
                BaseChapterDetailActivity.this.setScrollListener();
                BaseChapterDetailActivity.this.isKeyboardShown = false;
                BaseChapterDetailActivity.this.manageChapterView.setVisibility(
                        BaseChapterDetailActivity.this.isFootbarHidden ? View.GONE : View.VISIBLE);
                BaseChapterDetailActivity.this.isManageViewHidden = BaseChapterDetailActivity.this.isFootbarHidden;
                BaseChapterDetailActivity.this.updateAuthorWordsVisibility();
                BaseChapterDetailActivity.this.toolbarChapter.setDoVisibility(8);
                BaseChapterDetailActivity.this.setCursorVisibility(false);
                BaseChapterDetailActivity.this.ebv.setVisibility(View.GONE);
                BaseChapterDetailActivity.this.viewTagList.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Restarts an active dictation from the edit bar. It stops the current request, gets or
     * creates the client, waits 500 ms and starts a fresh request on a new thread with the same
     * configuration as the first start.
     */
    private EditBarView.VoiceCallback voiceCallback = new EditBarView.VoiceCallback() {
        private void startRecognize(AAIClient client) {
            // Template (1, 0, 0) with microphone PCM input; silence detection is on with 1000 to
            // 2000 ms silence limits, volume callbacks at most every 80 ms, and start/end timeouts
            // off.
            AudioRecognizeRequest request = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(new AudioRecordDataSource()).template(new AudioRecognizeTemplate(1, 0, 0))
                    .build();
            AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration.Builder()
                    .enableAudioStartTimeout(false).enableAudioEndTimeout(false).enableSilentDetect(true)
                    .minAudioFlowSilenceTime(1000).maxAudioFlowSilenceTime(2000).maxAudioStartSilenceTime(2000)
                    .minVolumeCallbackTime(80).sensitive(3.0F).build();
            client.startAudioRecognize(request, BaseChapterDetailActivity.this.recognizeResultListener,
                    BaseChapterDetailActivity.this.recognizeStateListener,
                    BaseChapterDetailActivity.this.recognizeTimeoutListener, configuration);
        }

        // Emits only while a recording is active. When nothing is recording, no item flows, so the
        // map, delay and subscribe steps below never run and the action does nothing.
        private void stopCurrentRecognition(io.reactivex.ObservableEmitter emitter) throws Exception {
            if (BaseChapterDetailActivity.this.isRecognizing) {
                AAIClient client = BaseChapterDetailActivity.this.aaiClient;
                if (client != null) {
                    client.stopAudioRecognize(BaseChapterDetailActivity.this.currentRequestId);
                }
                emitter.onNext(BaseChapterDetailActivity.this.isRecognizing);
            }
        }

        // Creates the client lazily from the voice config, parsing appid and projectId from
        // strings. A ClientException is printed and leaves the field as it was, so the returned
        // value can still be null.
        private AAIClient obtainClient(Boolean flag) throws Exception {
            if (BaseChapterDetailActivity.this.aaiClient == null) {
                try {
                    BaseChapterDetailActivity.this.aaiClient = new AAIClient(BaseChapterDetailActivity.this,
                            Integer.valueOf(BaseChapterDetailActivity.this.voiceConfig.getAppid()).intValue(),
                            Integer.valueOf(BaseChapterDetailActivity.this.voiceConfig.getProjectId()).intValue(),
                            BaseChapterDetailActivity.this.voiceConfig.getSid(),
                            BaseChapterDetailActivity.this.credentialProvider);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
            }
            return BaseChapterDetailActivity.this.aaiClient;
        }

        private void startInBackground(AAIClient client) throws Exception {
            new Thread(() -> startRecognize(client)).start();
        }

        @Override
        public void onInputAction() {
            // Without a voice config the client cannot be built, so the action is ignored.
            if (BaseChapterDetailActivity.this.voiceConfig == null) {
                return;
            }
            // The stop and client lookup run on the computation scheduler; the 500 ms delay
            // separates the stop request from the new start.
            Observable.<Boolean>create(emitter -> stopCurrentRecognition(emitter)).map(flag -> obtainClient(flag))
                    .observeOn(Schedulers.computation()).subscribeOn(Schedulers.computation())
                    .delay(500L, TimeUnit.MILLISECONDS).subscribe(client -> startInBackground(client));
        }
    };

    private void scrollDownSlightly() {
        // Nudges the view 50 dp further after the cursor jump so the last line is not flush with
        // the edge.
        lsvEdit.smoothScrollBy(0, DensityUtils2.dp2px(context, 50.0F));
    }

    /**
     * Opens the create-novel flow in STATE_TWO with the chapter and novel as JSON, plus the
     * pending title when there is one; used for one publish pre-check outcome.
     */
    private void openCreateNovelStepOne() {
        Intent intent = new Intent(context, CreateNovelStepOneActivity.class);
        intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_TWO);
        if (!MiscUtils.isEmptyOrNull(chapterTitle)) {
            intent.putExtra(AppConstants.CURRENT_STRING_KEY, chapterTitle);
        }
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        startActivity(intent);
    }

    private void scrollUpPage() {
        lsvEdit.smoothScrollBy(0, -DensityUtils2.dp2px(context, 100.0F));
    }

    private void scrollDownPage() {
        lsvEdit.smoothScrollBy(0, DensityUtils2.dp2px(context, 100.0F));
    }

    /**
     * Requires a non-null chapter. The toolbar count and all three word-count baselines start from
     * the stored word count, so the TextWatcher measures growth from there.
     */
    private void initToolbar() {
        toolbarChapter.setCount(chapter.getActualWords());
        toolbarChapter.setOptingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("ZJ_C17");
                BaseChapterDetailActivity.this.checkPublishCondition();
            }
        });
        toolbarChapter.bindBackButton(this);
        toolbarChapter.setMoreClickListener(view -> onMoreClicked(view));
        int actualWords = chapter.getActualWords();
        initialWordCount = actualWords;
        currentWordCount = actualWords;
        lastWordCount = actualWords;
    }

    /**
     * On Enter key down (platform KEYCODE_ENTER 66, ACTION_DOWN 0) inserts two newlines plus the
     * space string from resources as a new indented paragraph and returns true so the default
     * newline is not added. A cursor of -1 or at the end appends. Key-up events fall through.
     */
    private boolean handleEnterKey(View v, int keyCode, KeyEvent event) {
        if (66 == keyCode && event.getAction() == 0) {
            int pos = spanEditText.getSelectionStart();
            Editable editable = spanEditText.getEditableText();
            String paragraphBreak = "\n\n" + getResources().getText(R.string.space);
            if (pos >= 0 && pos < editable.length()) {
                editable.insert(pos, paragraphBreak);
            } else {
                editable.append(paragraphBreak);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets up the editor once from onCreate: the hint, voice config and credentials, global
     * recognition concurrency limits, keyboard/panel attachment, brightness, the skin and font
     * size from preferences, field listeners, the tag list, the edit bar and the theme. It ends in
     * the same reading layout as the keyboard-hidden branch.
     */
    private void initEditor() {
        String hint = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.CHAPTER_CONTENT_HINT.toString(), "");
        if (!MiscUtils.isEmptyOrNull(hint)) {
            spanEditText.setHint(hint);
        }
        voiceConfig = MiscUtils.loadVoiceConfig();
        credentialProvider = new HmacCredentialProvider(this);
        // These are static, process-wide limits of the recognition SDK: at most 2 concurrent
        // recognitions and 10 concurrent slices.
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2);
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(10);
        KeyboardUtil.attach(this, panelRoot, keyboardListener);
        // A non-empty "light" preference is parsed as an integer brightness; otherwise -1 is
        // passed.
        if (!"".equals((String) PreferenceUtils.getPreference("test", "light", ""))) {
            AppInfoUtils.setScreenBrightness(this,
                    Integer.valueOf((String) PreferenceUtils.getPreference("test", "light", "")));
        } else {
            AppInfoUtils.setScreenBrightness(this, -1);
        }
        // The skin preference key is the author id followed by "skin", so each author keeps a
        // separate theme.
        skinTheme = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
        // The font size is stored in pixels; the default is 20 dp converted for this screen, and
        // setTextSize unit 0 means pixels.
        wordSize = (Float) PreferenceUtils.getPreference("config", "wordSize",
                (float) DensityUtils2.dp2px(context, 20.0F));
        toolbarChapter.setColor(skinTheme);
        etChapterTitle.setOnFocusChangeListener(this);
        etChapterTitle.clearFocus();
        spanEditText.setTextSize(0, wordSize);
        spanEditText.setOnFocusChangeListener(this);
        // In reading mode only, on finger up (action 1), a tap above half the scroll view's height
        // minus 40 dp scrolls up a page and other taps scroll down. For example, with a 1600 px
        // view and 40 dp = 120 px, the threshold is 680. Returning false keeps normal touch
        // handling such as cursor placement.
        spanEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 1 && !BaseChapterDetailActivity.this.isKeyboardShown) {
                    if (event.getRawY() < BaseChapterDetailActivity.this.lsvEdit.getHeight() / 2
                            - DensityUtils2.dp2px(BaseChapterDetailActivity.this.context, 40.0F)) {
                        BaseChapterDetailActivity.this.scrollUpDelayed();
                    } else {
                        BaseChapterDetailActivity.this.scrollDownDelayed();
                    }
                }
                return false;
            }
        });
        viewTagList.setEditText(spanEditText);
        // Tag loading failures are reported and do not stop the rest of the setup.
        try {
            viewTagList.bindData(Long.toString(chapter.getNovelId()), Long.toString(chapter.getChapterId()));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        viewTagList.setClickListener(tag -> onTagClicked(tag));
        ebv.bindEditText(spanEditText, view -> onVoiceInputToggle(view));
        ebv.setDownCallback(() -> closeKeyboardPanel());
        ebv.setVoiceCallback(voiceCallback);
        manageChapterView.setOnItemClickListener(this);
        // Relies on themes being loaded before initEditor runs, which onCreate does.
        applyTheme(skinTheme);
        int theme = skinTheme;
        // Analytics tag chosen from the current theme id; any id not listed maps to the "_1" tag.
        EventTracker.trackClick(theme == 69888 ? "ZJ_C172_0"
                : theme == 69893 ? "ZJ_C172_2" : theme == 69894 ? "ZJ_C172_3" : "ZJ_C172_1");
        bindEnterKeyListener();
        setScrollListener();
        isKeyboardShown = false;
        manageChapterView.setVisibility(isFootbarHidden ? View.GONE : View.VISIBLE);
        isManageViewHidden = isFootbarHidden;
        updateAuthorWordsVisibility();
        toolbarChapter.setDoVisibility(8);
        setCursorVisibility(false);
        ebv.setVisibility(View.GONE);
    }

    /**
     * Applies every theme entry whose id matches. Integer colors become hex strings, for example
     * 0xFFF5F5F5 becomes "#fff5f5f5", while highlight and background colors already come as hex
     * text and only get "#" added. If no entry matches, only the attribute view's style changes.
     */
    private void applyTheme(int theme) {
        for (int i = 0; i < themes.size(); i++) {
            if (theme == themes.get(i).getThemeId()) {
                applyThemeColors("#" + Integer.toHexString(themes.get(i).getContentBackgroundColor()),
                        "#" + Integer.toHexString(themes.get(i).getTitleTextColor()),
                        R.drawable.add_author_words_icon, "#" + themes.get(i).getHighlightColor(), theme,
                        "#" + themes.get(i).getBackgroundColor());
                manageChapterView.setTheme(theme, "#" + themes.get(i).getBackgroundColor());
                ebv.shortcutKeyContainer.setBackgroundColor(Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                ShapeUtils.setRoundedStrokeBackgroundColor(llAddAuthorWords, 0.5F, 20.0F, 20.0F, 20.0F, 20.0F,
                        R.color.platinum_2_5, Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                llVoicePanel.setBackgroundColor(Color.parseColor("#" + themes.get(i).getBackgroundColor()));
            }
        }
        selectChapterAttrView.setStyle(theme);
    }

    /**
     * Only a confirm dismisses this dialog and moves the cursor to the end for more writing.
     */
    private void onGuideAuditDialogResult(TipsDialog tipsDialog, boolean confirmed) {
        if (!confirmed) {
            return;
        }
        tipsDialog.dismissAllowingStateLoss();
        focusEditorAtEnd();
    }

    private void updateHardKeyboardState() {
        hardKeyboardAttached = getResources().getConfiguration().keyboard != 1;  // hard keyboard connected
    }

    /**
     * When a physical keyboard is attached, cursors stay visible whatever the caller asks, since
     * no soft keyboard event will show them.
     */
    private void setCursorVisibility(boolean visible) {
        updateHardKeyboardState();
        etChapterTitle.setCursorVisible(hardKeyboardAttached ? true : visible);
        spanEditText.setCursorVisible(hardKeyboardAttached ? true : visible);
    }

    /**
     * Confirm starts the publish checks; dismissing returns to writing at the end of the text.
     */
    private void onGuideDialogResult(TipsDialog tipsDialog, boolean confirmed) {
        tipsDialog.dismissAllowingStateLoss();
        if (confirmed) {
            checkPublishCondition();
        } else {
            focusEditorAtEnd();
        }
    }

    /**
     * Redo stops any dictation first and marks the cancel so pending results are dropped;
     * suppressCountChange keeps the restored text out of the typed-word count.
     */
    private void onRightButtonClick(View v) {
        EventTracker.trackClick("ZJ_C114");
        if (isRecognizing) {
            isCancelled = true;
            new Thread(() -> playStopSoundOnSave()).start();
            stopRecognitionIfActive(true);
        }
        suppressCountChange = true;
        chapterPresenter.redo();
    }

    /**
     * Handles the more-menu items and dismisses the dialog at the end. The early returns for a
     * missing chapter or no network leave it open.
     */
    private void onMoreMenuClick(ManageChapterDialog manageChapterDialog, View v) {
        switch (v.getId()) {
            case R.id.ll_chapter_find_replace: {
                if (chapter == null) {
                    return;
                }
                Intent intent = new Intent(context, FindAndReplaceActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                intent.putExtra("HEIGHT", lastScrollY);
                Activity activity = this.hostActivity;
                if (activity != null) {
                    // The find-and-replace screen receives STATE_ONE or STATE_TWO depending on
                    // which subclass hosts the editor; other hosts send no type.
                    if (activity instanceof ManageChapterActivity) {
                        intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_ONE);
                    } else if (activity instanceof ManagePublishedChapterActivity) {
                        intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_TWO);
                    }
                }
                startActivity(intent);
                EventTracker.trackClick("ZJ_328_A11");
                break;
            }
            case R.id.ll_chapter_settings:
                EventTracker.trackClick("ZJ_325_A21");
                manageChapterDialog.dismiss();
                new EditorStyleDialog(this).show();
                break;
            case R.id.ll_delete:
                EventTracker.trackClick("ZJ_325_A22");
                onDeleteChapter();
                break;
            case R.id.ll_novel_setting: {
                EventTracker.trackClick("ZJ_325_A20");
                Intent intent = new Intent(context, NovelSettingActivity.class);
                intent.putExtra("CBID", String.valueOf(chapter.getNovelId()));
                PerManager.Key key = PerManager.Key.IS_FIRST_IN_NOVEL_SETTING;
                // On the first visit, the settings screen opens with the guide on top through
                // startActivities, and the flag is cleared so later visits open settings alone.
                if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), Boolean.TRUE)) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), Boolean.FALSE);
                    startActivities(new Intent[]{intent, new Intent(context, NovelSettingGuideActivity.class)});
                    break;
                }
                startActivity(intent);
                break;
            }
            case R.id.ll_random_name: {
                EventTracker.trackClick("ZJ_325_A19");
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    ToastHelper.showToast("无网络连接");
                    return;
                }
                Intent randomNameIntent = new Intent();
                randomNameIntent.setClass(context, RandomNameActivity.class);
                // A chapter id of -1 is sent as "0".
                String ccid = chapter.getChapterId() == -1L ? "0" : String.valueOf(chapter.getChapterId());
                randomNameIntent.putExtra("CBID", String.valueOf(chapter.getNovelId()));
                randomNameIntent.putExtra("CCID", ccid);
                startActivity(randomNameIntent);
                break;
            }
            case R.id.ll_restore:
                EventTracker.trackClick("ZJ_325_A18");
                openHistory();
                manageChapterDialog.dismiss();
                break;
            case R.id.ll_writer_words: {
                EventTracker.trackClick("ZJ_325_A17");
                logEventWithExtra("点击章节详情页作家的话 当前字数：" + currentWordCount, "" + chapter.getNovelId(),
                        "" + chapter.getChapterId(), "" + chapter.getVolumeId());
                Intent intent = new Intent(context, EditAuthorWordsActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                // Request code 49 returns the edited chapter, which onActivityResult applies to
                // the author-words views.
                startActivityForResult(intent, 49);
                manageChapterDialog.dismiss();
                break;
            }
            default:
                break;
        }
        manageChapterDialog.dismiss();
    }

    /**
     * Undo mirrors redo: dictation is cancelled and stopped, and the count change from the undone
     * text is suppressed.
     */
    private void onLeftButtonClick(View v) {
        EventTracker.trackClick("ZJ_C113");
        if (isRecognizing) {
            isCancelled = true;
            new Thread(() -> playStopSound()).start();
            stopRecognitionIfActive(true);
        }
        suppressCountChange = true;
        chapterPresenter.undo();
    }

    /**
     * Runs on a worker thread started by stopRecognitionIfActive; the UI reset is posted to the
     * main looper because it touches views.
     */
    private void stopRecognition() {
        AAIClient client = aaiClient;
        if (client != null) {
            client.stopAudioRecognize(currentRequestId);
        }
        new Handler(getMainLooper()).post(() -> resetVoiceInputUi());
    }

    /**
     * With the keyboard up, it is hidden first and the menu waits 200 ms, so the dialog is not
     * laid out against a closing keyboard.
     */
    private void onMoreClicked(View v) {
        EventTracker.trackClick("ZJ_325_A16");
        if (isKeyboardShown) {
            AppInfoUtils.hideSoftKeyboard(this);
            new Handler().postDelayed(() -> showMoreMenuDelayed(), 200L);
        } else {
            showMoreMenu();
        }
    }

    /**
     * Marks the next growth in text as a tag insert so it is not counted as typed.
     */
    private void onTagClicked(String tag) {
        isTagInserting = true;
    }

    /**
     * Checks the novel agreement on the server before publishing. The chapter word count is sent
     * only for a normal volume, otherwise "0". A loading dialog covers the request; generic and
     * network errors still continue to proceedToPublish.
     */
    private void checkPublishCondition() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", "" + chapter.getNovelId());
        ToolbarForChapter toolbarChapter = this.toolbarChapter;
        if (toolbarChapter != null) {
            if (toolbarChapter.isNormalVolume()) {
                params.put("chapterword", "" + this.toolbarChapter.getNowCount());
            } else {
                params.put("chapterword", "0");
            }
        }
        LoadingDialog.showInstance(this);
        addDisposable(chapterApi.getNovelCheckAgreement(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(agreement -> onAgreementChecked(agreement), new ApiErrorCallback() {
            // Opens novel settings with the current novel as JSON for the author to complete.
            private void openNovelSettings(MaterialDialog dialog, DialogAction which) {
                Intent intent = new Intent();
                intent.setClass(BaseChapterDetailActivity.this.context, NovelSettingsActivity.class);
                intent.putExtra("NOVEL_DATA", GsonUtil.getGson().toJson(BaseChapterDetailActivity.this.novel));
                BaseChapterDetailActivity.this.startActivity(intent);
            }

            // Leaving as draft just exits the editor.
            private void leaveAsDraft(MaterialDialog dialog, DialogAction which) {
                BaseChapterDetailActivity.this.exitEditor();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialog.dismissInstance();
                BaseChapterDetailActivity.this.proceedToPublish();
            }

            @Override
            public void onNetError(ExceptionHandler.NetException e) {
                super.onNetError(e);
                LoadingDialog.dismissInstance();
                BaseChapterDetailActivity.this.proceedToPublish();
            }

            // Server code 3301 opens a verification dialog and publishes on success. 3302 offers
            // completing the novel settings or leaving as draft. 3303 publishes, unless the host
            // is the new-chapter or chapter manage screen, in which case the create-novel flow
            // opens. Any other code publishes.
            @Override
            public void onServerError(com.app.network.ServerException e) {
                LoadingDialog.dismissInstance();
                if (e.getCode() == 3301) {
                    LoadingDialog.dismissInstance();
                    BaseChapterDetailActivity.this.authorVerifyDialog =
                            new NickNameDialog(BaseChapterDetailActivity.this.context);
                    BaseChapterDetailActivity.this.authorVerifyDialog.show();
                    BaseChapterDetailActivity.this.authorVerifyDialog.setOnSuccessListener(
                            new NickNameDialog.OnSuccessListener() {
                        @Override
                        public void onSuccess() {
                            BaseChapterDetailActivity.this.proceedToPublish();
                        }
                    });
                } else if (e.getCode() == 3302) {
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(BaseChapterDetailActivity.this.context);
                    dialogBuilder.title(R.string.need_perfect_info);
                    dialogBuilder.content(e.getMessage());
                    dialogBuilder.negativeText(R.string.stage_draft);
                    dialogBuilder.positiveText(R.string.perfect_info);
                    dialogBuilder.onPositive((dialog, which) -> openNovelSettings(dialog, which));
                    dialogBuilder.onNegative((dialog, which) -> leaveAsDraft(dialog, which));
                    dialogBuilder.canceledOnTouchOutside(false);
                    dialogBuilder.show();
                } else if (e.getCode() == 3303) {
                    Context context = BaseChapterDetailActivity.this.context;
                    if (context != null) {
                        // context was set to this activity in onCreate, so the cast holds and the
                        // type checks test the subclass.
                        Activity contextActivity = (Activity) context;
                        if (!(contextActivity instanceof ManageNewChapterActivity)
                                && !(contextActivity instanceof ManageChapterActivity)) {
                            BaseChapterDetailActivity.this.proceedToPublish();
                        } else {
                            BaseChapterDetailActivity.this.openCreateNovelStepOne();
                        }
                    } else {
                        BaseChapterDetailActivity.this.proceedToPublish();
                    }
                } else {
                    BaseChapterDetailActivity.this.proceedToPublish();
                }
            }
        }));
    }

    /**
     * isVoicePanelOpen is set here but cleared only by closeKeyboardPanel and onBackPressed.
     */
    private void onVoiceInputToggle(View v) {
        EventTracker.trackClick("ZJ_C31");
        // An open panel switches back to keyboard icons. Opening the panel needs a
        // network.
        if (panelRoot.getVisibility() == View.VISIBLE) {
            resetStatusBarStyle();
            ebv.addCloseIcon.setVisibility(View.GONE);
            ebv.voiceSmallIcon.setVisibility(View.VISIBLE);
        } else {
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastHelper.showToast("无网络连接，无法使用语音输入");
                return;
            }
            ebv.addCloseIcon.setVisibility(View.VISIBLE);
            ebv.voiceSmallIcon.setVisibility(View.GONE);
            isVoicePanelOpen = true;
            applyStatusBarStyle();
            panelRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a map with "text", "height", "needUndo" and "selection", all present, since the
     * boxed values are unboxed directly. The text is replaced only when it differs from the
     * current plain text, and undo runs only after such a replacement.
     */
    private void handleSpanTextEvent(EventBusType<Object> event) {
        if (event.getData() == null) {
            return;
        }
        Map map = (HashMap) event.getData();
        if (map != null && spanEditText != null) {
            String text = (String) map.get("text");
            int height = (Integer) map.get("height");
            boolean needUndo = (Boolean) map.get("needUndo");
            int selection = (Integer) map.get("selection");
            if (!spanEditText.getRemoveSpanText().equals(text)) {
                spanEditText.setSpanText(text);
                if (needUndo) {
                    chapterPresenter.undo();
                }
            }
            // A scroll position of 0 or more is applied after the next layout pass; negative
            // values leave the scroll alone.
            if (height >= 0) {
                ScrollView lsvEdit = this.lsvEdit;
                if (lsvEdit != null) {
                    lsvEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseChapterDetailActivity.this.lsvEdit.scrollTo(0, height);
                        }
                    });
                }
            }
            // A selection of 0 is ignored. Larger values are clamped 500 ms later, so 800 in a
            // 500-character text puts the cursor at 500.
            if (selection > 0) {
                spanEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseChapterDetailActivity.this.spanEditText.setFocusable(true);
                            BaseChapterDetailActivity.this.spanEditText.requestFocus();
                            if (selection >= BaseChapterDetailActivity.this.spanEditText.getText().length()) {
                                SpanEditText spanEditText = BaseChapterDetailActivity.this.spanEditText;
                                spanEditText.setSelection(spanEditText.getText().length());
                            } else {
                                BaseChapterDetailActivity.this.spanEditText.setSelection(selection);
                            }
                            BaseChapterDetailActivity.this.resetStatusBarStyle();
                        } catch (IndexOutOfBoundsException e) {
                            CrashReport.postCatchedException(e);
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Reapplies the skin, scrolls to the bottom (130 is FOCUS_DOWN), puts the cursor after the
     * last character or at 0 for empty text, then scrolls 50 dp further after 300 ms (500 ms below
     * API 17).
     */
    private void focusEditorAtEnd() {
        applyEditorSkin();
        lsvEdit.fullScroll(130);
        this.spanEditText.setFocusable(true);
        SpanEditText spanEditText = this.spanEditText;
        spanEditText.setSelection(!MiscUtils.isEmptyOrNull(spanEditText.getText().toString())
                ? this.spanEditText.getText().toString().length() : 0);
        resetStatusBarStyle();
        new Handler().postDelayed(() -> scrollDownSlightly(), Build.VERSION.SDK_INT < 17 ? 500L : 300L);
    }

    /**
     * Clears focus from both fields, hides panel and keyboard, and calls the keyboard listener
     * with false directly so the reading layout applies at once; the manage bar reappears 200 ms
     * later.
     */
    private void closeKeyboardPanel() {
        isVoicePanelOpen = false;
        etChapterTitle.clearFocus();
        spanEditText.clearFocus();
        toolbarChapter.setDoVisibility(8);
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        keyboardListener.onKeyboardShowing(false);
        new Handler().postDelayed(() -> showManageChapterView(), 200L);
    }

    private void scrollUpDelayed() {
        // The delay lets the keyboard or layout settle before scrolling.
        new Handler().postDelayed(() -> scrollUpPage(), 500L);
    }

    private void scrollDownDelayed() {
        new Handler().postDelayed(() -> scrollDownPage(), Build.VERSION.SDK_INT < 17 ? 800L : 600L);
    }

    private void focusTitleAndShowIme() {
        etChapterTitle.requestFocus();
        AppInfoUtils.toggleSoftKeyboard(this);
    }

    /**
     * Downloads the theme background on a new thread and sets it on the UI thread; a stream that
     * decodes to null falls back to white. Exceptions are only printed, leaving the current
     * background, and the stream is closed in finally.
     */
    private void loadBackgroundFromUrl(String backgroundUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = (InputStream) new URL(backgroundUrl).getContent();
                    final Drawable drawable = Drawable.createFromStream(in, "src");
                    BaseChapterDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (drawable != null) {
                                BaseChapterDetailActivity.this.getWindow().setBackgroundDrawable(drawable);
                            } else {
                                BaseChapterDetailActivity.this.getWindow()
                                        .setBackgroundDrawable(new ColorDrawable(BaseChapterDetailActivity.this
                                        .getResources().getColor(R.color.bg_white)));
                            }
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private void showManageChapterView() {
        manageChapterView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets status bar color and icon flags on API 23+ (256 is LAYOUT_STABLE, 8192
     * LIGHT_STATUS_BAR), the window background, and text, hint and icon colors. The background is
     * set inside a loop over the theme list, so an empty list sets none.
     */
    private void applyThemeColors(String bgColor, String editTextColor, int iconRes, String attrTextColor, int theme,
            String statusBarColor) {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(theme == 69893 ? 256 : 8192);
            getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
        }
        for (int i = 0; i < themes.size(); i++) {
            // Ids 69888 to 69893 use the plain bgColor. 69894 uses the saved custom image, or
            // white when the path is empty or unreadable. Any other id uses its cached "<id>.jpg"
            // file, or downloads it from the theme URL when the file is missing.
            if (theme != 69888 && theme != 69889 && theme != 69890 && theme != 69891 && theme != 69892
                    && theme != 69893) {
                if (theme == 69894) {
                    String bgPath = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                            PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "");
                    getWindow()
                            .setBackgroundDrawable(!MiscUtils.isEmptyOrNull(bgPath) && Drawable.createFromPath(bgPath) != null
                            ? new ClipDrawableWrapper(Drawable.createFromPath(bgPath))
                            : new ColorDrawable(Color.parseColor("#FFFFFF")));
                } else if (themes.get(i).getThemeId() == theme) {
                    Drawable drawable = Drawable.createFromPath(DiscoverPresenter.filesDir + themes.get(i).getThemeId()
                            + ".jpg");
                    if (drawable != null) {
                        getWindow().setBackgroundDrawable(new ClipDrawableWrapper(drawable));
                    } else {
                        loadBackgroundFromUrl(themes.get(i).getBackgroundUrl());
                    }
                }
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
            }
        }
        authorWordsView.updateTextColors(theme, bgColor);
        etChapterTitle.setTextColor(Color.parseColor(editTextColor));
        spanEditText.setTextColor(Color.parseColor(editTextColor));
        if (theme == 69893) {
            etChapterTitle.setHintTextColor(getResources().getColor(R.color.white_3));
            spanEditText.setHintTextColor(getResources().getColor(R.color.white_3));
        } else {
            etChapterTitle.setHintTextColor(getResources().getColor(R.color.platinum_3));
            spanEditText.setHintTextColor(getResources().getColor(R.color.platinum_3));
        }
        ivAddAuthorWords.setImageDrawable(DrawableUtils.getTintedDrawableByColor(context, iconRes,
                Color.parseColor(attrTextColor)));
        tvAddAuthorWords.setTextColor(Color.parseColor(attrTextColor));
    }

    /**
     * Active only while the keyboard is hidden. A change from upward to downward scrolling hides
     * the manage bar, toolbar and author-words button; the reverse restores them. The manage-bar
     * animation runs only when isManageViewHidden shows it is needed.
     */
    private void setScrollListener() {
        lsvEdit.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean isScrollingUp, boolean autoScroll) {
                if (!BaseChapterDetailActivity.this.isKeyboardShown) {
                    if (BaseChapterDetailActivity.this.lastScrollUp != isScrollingUp) {
                        if (!isScrollingUp) {
                            if (!BaseChapterDetailActivity.this.isManageViewHidden) {
                                BaseChapterDetailActivity.this.manageChapterView.hideWithAnimation();
                            }
                            BaseChapterDetailActivity.this.isFootbarHidden = true;
                            BaseChapterDetailActivity.this.manageChapterView.clearAnimation();
                            BaseChapterDetailActivity.this.manageChapterView.setVisibility(View.GONE);
                            if (!BaseChapterDetailActivity.this.isManageViewHidden) {
                                BaseChapterDetailActivity.this.toolbarChapter.hideToolbar();
                            }
                            BaseChapterDetailActivity.this.isManageViewHidden = true;
                            Log.e("TAG", "showOrHide ---- isFootbarHide = true");
                            BaseChapterDetailActivity.this.llAddAuthorWords.setVisibility(View.GONE);
                        } else {
                            if (BaseChapterDetailActivity.this.isFootbarHidden) {
                                BaseChapterDetailActivity.this.toolbarChapter.showToolbar();
                                BaseChapterDetailActivity.this.isFootbarHidden = false;
                            }
                            BaseChapterDetailActivity.this.manageChapterView.clearAnimation();
                            BaseChapterDetailActivity.this.manageChapterView.setVisibility(View.VISIBLE);
                            if (BaseChapterDetailActivity.this.isManageViewHidden) {
                                BaseChapterDetailActivity.this.manageChapterView.showWithAnimation();
                                BaseChapterDetailActivity.this.isManageViewHidden = false;
                                Log.e("TAG", "showOrHide ---- isFootbarHide = false");
                            }
                            BaseChapterDetailActivity.this.llAddAuthorWords.setVisibility(View.VISIBLE);
                            BaseChapterDetailActivity.this.updateAuthorWordsVisibility();
                        }
                    }
                    BaseChapterDetailActivity.this.lastScrollUp = isScrollingUp;
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // For example, with content 3000 px tall, a 1200 px viewport and scrollY 1800,
                // 1800 + 1200 reaches 3000, so both bars are forced back.
                BaseChapterDetailActivity.this.lastScrollY = t;
                int scrollY = BaseChapterDetailActivity.this.lsvEdit.getScrollY();
                int height = BaseChapterDetailActivity.this.lsvEdit.getHeight();
                ScrollView lsvEdit = BaseChapterDetailActivity.this.lsvEdit;
                // reached the bottom: bring the bars back
                if (scrollY + height >= lsvEdit.getChildAt(0).getMeasuredHeight()) {
                    BaseChapterDetailActivity.this.toolbarChapter.showToolbar();
                    BaseChapterDetailActivity.this.isFootbarHidden = false;
                    BaseChapterDetailActivity.this.isManageViewHidden = false;
                    Logger.debug("TAG", "onScrolled ---- isFootbarHide = false");
                    BaseChapterDetailActivity.this.manageChapterView.showWithAnimation();
                    BaseChapterDetailActivity.this.manageChapterView.clearAnimation();
                    BaseChapterDetailActivity.this.manageChapterView.setVisibility(
                            BaseChapterDetailActivity.this.isFootbarHidden ? View.GONE : View.VISIBLE);
                    BaseChapterDetailActivity.this.updateAuthorWordsVisibility();
                }
            }
        });
    }

    /**
     * Puts the voice panel back to its idle state with the start button shown and the waveform and
     * stop control hidden.
     */
    private void resetVoiceInputUi() {
        tvTips.setText("点击开始语音输入");
        vvView.setVisibility(View.GONE);
        rlVoiceStop.setVisibility(View.GONE);
        ibVoiceInput.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the size in pixels and persists it as a float under config/wordSize, the key
     * initEditor reads at startup.
     */
    private void setWordSize(int size) {
        EditText spanEditText = this.spanEditText;
        if (spanEditText != null) {
            spanEditText.setTextSize(0, size);
            this.spanEditText.invalidate();
        }
        PreferenceUtils.putPreference("config", "wordSize", (float) size);
    }

    private void bindEnterKeyListener() {
        spanEditText.setOnKeyListener((view, keyCode, event) -> handleEnterKey(view, keyCode, event));
    }

    /**
     * Waits 100 ms after dismissing so the title can take focus and the keyboard can open without
     * the dialog in the way.
     */
    private void onTipsDialogAction(NovelGuideDialog dialog, View v) {
        EventTracker.trackClick("ZJ_325_A6");
        dialog.dismiss();
        etChapterTitle.postDelayed(() -> focusTitleAndShowIme(), 100L);
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be prepared, so playback is skipped;
     * the player releases itself on completion.
     */
    private void playStartSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.voice_start);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.start();
        }
    }

    /**
     * The author-words view shows when any of the four extras (extra text, voice, vote,
     * recommendations) is non-empty. The add button shows only when all four are empty and the
     * footbar is visible, so the two never show together.
     */
    private void updateAuthorWordsVisibility() {
        authorWordsView.setVisibility(MiscUtils.isEmptyOrNull(chapter.getChapterExtra())
                && MiscUtils.isEmptyOrNull(chapter.getVoiceFid()) && MiscUtils.isEmptyOrNull(chapter.getVoteInfoStr())
                && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
        llAddAuthorWords.setVisibility(isFootbarHidden || !MiscUtils.isEmptyOrNull(chapter.getChapterExtra())
                || !MiscUtils.isEmptyOrNull(chapter.getVoiceFid()) || !MiscUtils.isEmptyOrNull(chapter.getVoteInfoStr())
                || !MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows how close the novel is to the review word threshold. For example, 1500 audited words
     * plus 300 in the current chapter against a target of 3000 gives 0.6; results above 1 are
     * capped and a target of 0 gives 0. States 1 and 2 get a single continue button, state 3
     * offers continue or publish, and other states get neither.
     */
    private void showGuideAuditDialog() {
        if (context == null) {
            return;
        }
        TipsDialog dialog = new TipsDialog();
        Bundle bundle = new Bundle();
        TipsDialogAdapter adapter = new TipsDialogAdapter();
        View titleView = LayoutInflater.from(context).inflate(R.layout.tips_dialog_circleview, null);
        CircleView circleView = (CircleView) titleView.findViewById(R.id.circle_view_tip);
        TextView tvCount = (NoPaddingTextView) titleView.findViewById(R.id.tv_num_now);
        TextView tvTarget = (NoPaddingTextView) titleView.findViewById(R.id.tv_target_num);
        int nowAudit;
        // The current chapter's count is added only when the chapter is in a volume with a sort
        // above 0.
        if (chapter.getVolumeSort() > 0) {
            nowAudit = toolbarChapter.getAllAuditWords() + toolbarChapter.getNowCount();
        } else {
            nowAudit = toolbarChapter.getAllAuditWords();
        }
        int guideAuditNum = toolbarChapter.getGuideAuditNum();
        float percent = 0.0F;
        if (guideAuditNum != 0) {
            percent = (float) nowAudit / guideAuditNum;
            if (percent > 1.0F) {
                percent = 1.0F;
            }
        }
        tvCount.setText(NumberFormatter.formatNumericString(String.valueOf(nowAudit)));
        circleView.setPercent(percent);
        tvTarget.setText(NumberFormatter.formatGroupedDigits(guideAuditNum));
        int state = toolbarChapter.getGuideNowState();
        if (state != 1 && state != 2) {
            if (state == 3) {
                circleView.setDrawPaintColor(Color.parseColor("#47CC6B"));
                tvCount.setTextColor(Color.parseColor("#47CC6B"));
                adapter.setTitle("字数已满足要求，快发布吧");
                bundle.putString("TIPS_DIALOG_BUTTON_ONE", "继续写作");
                bundle.putString("TIPS_DIALOG_BUTTON_TWO", "发布作品");
                dialog.setTipsListener(confirmed -> onGuideDialogResult(dialog, confirmed));
            }
        } else {
            circleView.setDrawPaintColor(Color.parseColor("#FEAEA5"));
            tvCount.setTextColor(Color.parseColor("#FEAEA5"));
            adapter.setTitle("写满" + toolbarChapter.getGuideAuditNum() + "字并发布");
            adapter.setShowTips(true);
            bundle.putString("TIPS_DIALOG_BUTTON_TWO", "继续写作");
            dialog.setTipsListener(confirmed -> onGuideAuditDialogResult(dialog, confirmed));
        }
        adapter.setContent("您的章节发布字数达到" + toolbarChapter.getGuideAuditNum()
                + "字后将进行人工审核，通过后读者可进行阅读。");
        adapter.setCustomView(titleView);
        dialog.setAdapter(adapter);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "TipsDialog");
    }

    private void showMoreMenuDelayed() {
        showMoreMenu();
    }

    private void playStopSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.voice_stop);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.start();
        }
    }

    private void playStopSoundOnSave() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.voice_stop);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.start();
        }
    }

    /**
     * The dialog is built with autoDismiss off, so it is dismissed here; an unsaved chapter (id
     * -1) then puts focus on the title.
     */
    private void onPreCollectionConfirm(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        if (chapter.getChapterId() == -1L) {
            etChapterTitle.requestFocus();
        }
    }

    /**
     * The write button dismisses the dialog and focuses the title.
     */
    private void showNewerTaskDialog() {
        NovelGuideDialog newerTaskDialog = new NovelGuideDialog(context, novel);
        newerTaskDialog.show();
        newerTaskDialog.setWriteClickListener(view -> onTipsDialogAction(newerTaskDialog, view));
    }

    private void playStopSoundOnStop() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.voice_stop);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.start();
        }
    }

    /**
     * The explanatory dialog has only this button; it leads straight to the system permission
     * request.
     */
    private void onRecordPermissionConfirm(DialogInterface dialog, int which) {
        requestRecordPermission();
    }

    /**
     * Opens the agreement screen with request code 123 only when the server asks for it and
     * nothing is stored yet under the CBID key plus this novel's id. A result of 153 from any
     * request stores that key and publishes; every other case publishes at once.
     */
    private void onAgreementChecked(NovelCheckAgreement agreement) throws Exception {
        LoadingDialog.dismissInstance();
        if (agreement != null && agreement.isIsNotify()
                && TextUtils.isEmpty((String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.CBID.toString().concat(String.valueOf(chapter.getNovelId())), ""))) {
            Intent intent = new Intent(this, NovelAgreementActivity.class);
            intent.putExtra("url", agreement.getItemUrl());
            startActivityForResult(intent, 123);
        } else {
            proceedToPublish();
        }
    }

    /**
     * Concatenates values in map insertion order. For example, {"0": "hello ", "1": "world"} gives
     * "hello world".
     */
    private String joinSegments(Map<String, String> textMap) {
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : textMap.entrySet()) {
            buffer.append(entry.getValue());
        }
        return buffer.toString();
    }

    /**
     * Reads the skin preference again, so a theme changed from another screen is applied when the
     * keyboard opens, and themes the edit bar and tag list. Theme 69893 gets the dark icon set and
     * white strokes; all others get the light set.
     */
    private void applyEditorSkin() {
        skinTheme = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
        for (int i = 0; i < themes.size(); i++) {
            if (skinTheme == themes.get(i).getThemeId()) {
                ebv.shortcutKeyContainer.setBackgroundColor(Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                viewTagList.tagListBackground.setBackgroundColor(Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                if (skinTheme == 69893) {
                    ShapeUtils.setRoundedStrokeBackgroundColor(viewTagList.tagIconLayout, 0.5F, 0.0F, 20.0F, 0.0F, 20.0F,
                            R.color.white_1, Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                    ShapeUtils.setRoundedStrokeBackgroundColor(viewTagList.tagSettingLayout, 0.5F, 20.0F, 0.0F, 20.0F, 0.0F,
                            R.color.white_1, Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                    viewTagList.tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_dark));
                    viewTagList.addTagView.setImageDrawable(getResources().getDrawable(R.drawable.add_tag_dark));
                    viewTagList.moreTagView.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_dark));
                    viewTagList.tagHintView.setTextColor(getResources().getColor(R.color.white_5));
                    ebv.voiceSmallIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_small_dark));
                    ebv.addCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_leyboard_dark));
                    ebv.commaButton.setImageDrawable(getResources().getDrawable(R.drawable.comma_dark));
                    ebv.fullStopButton.setImageDrawable(getResources().getDrawable(R.drawable.fullstop_dark));
                    ebv.exclamationButton.setImageDrawable(getResources().getDrawable(R.drawable.exclamation_mark_dark));
                    ebv.questionButton.setImageDrawable(getResources().getDrawable(R.drawable.question_mark_dark));
                    ebv.colonButton.setImageDrawable(getResources().getDrawable(R.drawable.colon_dark));
                    ebv.quotationButton.setImageDrawable(getResources().getDrawable(R.drawable.quotation_dark));
                    ebv.leftButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    ebv.rightButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    ebv.keyboardDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_down2_dark));
                } else {
                    ShapeUtils.setRoundedStrokeBackgroundColor(viewTagList.tagIconLayout, 0.5F, 0.0F, 20.0F, 0.0F, 20.0F,
                            R.color.platinum_2_5, Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                    ShapeUtils.setRoundedStrokeBackgroundColor(viewTagList.tagSettingLayout, 0.5F, 20.0F, 0.0F, 20.0F, 0.0F,
                            R.color.platinum_2_5, Color.parseColor("#" + themes.get(i).getBackgroundColor()));
                    viewTagList.tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_light));
                    viewTagList.addTagView.setImageDrawable(getResources().getDrawable(R.drawable.add_tag_light));
                    viewTagList.moreTagView.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_light));
                    viewTagList.tagHintView.setTextColor(getResources().getColor(R.color.platinum_5));
                    ebv.voiceSmallIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_small_2));
                    ebv.addCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_leyboard_2));
                    ebv.commaButton.setImageDrawable(getResources().getDrawable(R.drawable.comma_2));
                    ebv.fullStopButton.setImageDrawable(getResources().getDrawable(R.drawable.fullstop_2));
                    ebv.exclamationButton.setImageDrawable(getResources().getDrawable(R.drawable.exclamation_mark_2));
                    ebv.questionButton.setImageDrawable(getResources().getDrawable(R.drawable.question_mark_2));
                    ebv.colonButton.setImageDrawable(getResources().getDrawable(R.drawable.colon_2));
                    ebv.quotationButton.setImageDrawable(getResources().getDrawable(R.drawable.quotation_2));
                    ebv.leftButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_2));
                    ebv.rightButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_2));
                    ebv.keyboardDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_down2_2));
                }
            }
        }
    }

    /**
     * On grant, plays the start sound, switches the panel to its recording look, creates the
     * client if needed (resetting the panel if that fails) and starts recognition with the same
     * request and configuration as the restart path. On denial, points the user to the system
     * settings.
     */
    private void onRecordPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            if (voiceConfig == null) {
                ToastHelper.showToast("录音配置获取失败");
                return;
            }
            new Thread(() -> playStartSound()).start();
            tvTips.setText("点击暂停语音输入");
            vvView.setVisibility(View.VISIBLE);
            rlVoiceStop.setVisibility(View.VISIBLE);
            ibVoiceInput.setVisibility(View.GONE);
            if (aaiClient == null) {
                try {
                    aaiClient = new AAIClient(this, Integer.valueOf(voiceConfig.getAppid()).intValue(),
                            Integer.valueOf(voiceConfig.getProjectId()).intValue(), voiceConfig.getSid(),
                            credentialProvider);
                } catch (ClientException e) {
                    e.printStackTrace();
                    resetVoiceInputUi();
                    return;
                }
            }
            AudioRecognizeRequest request = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(new AudioRecordDataSource()).template(new AudioRecognizeTemplate(1, 0, 0))
                    .build();
            AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration.Builder()
                    .enableAudioStartTimeout(false).enableAudioEndTimeout(false).enableSilentDetect(true)
                    .minAudioFlowSilenceTime(1000).maxAudioFlowSilenceTime(2000).maxAudioStartSilenceTime(2000)
                    .minVolumeCallbackTime(80).sensitive(3.0F).build();
            aaiClient.startAudioRecognize(request, recognizeResultListener, recognizeStateListener,
                    recognizeTimeoutListener, configuration);
        } else {
            DialogUtil.showSettingsDialog(context, "请前往设置打开麦克风权限，否则将无法使用语音转文字功能。");
        }
    }

    /**
     * canUndo and canRedo are read once, when this runs, so it must run again after the history
     * changes, as onFocusChange does after clearing it.
     */
    void bindToolbarCallbacks() {
        toolbarChapter.setUndoAction(chapterPresenter.canUndo(), view -> onLeftButtonClick(view));
        toolbarChapter.setRedoAction(chapterPresenter.canRedo(), view -> onRightButtonClick(view));
    }

    /**
     * Without a network only a toast is shown and no permission is requested, since recognition
     * needs the server.
     */
    void requestRecordPermission() {
        com.tbruyelle.rxpermissions2.RxPermissions requester = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastHelper.showToast("无网络连接，无法使用语音输入");
        } else {
            requester.request("android.permission.RECORD_AUDIO").subscribe(granted -> onRecordPermissionResult(granted),
                    throwable -> throwable.printStackTrace());
        }
    }

    /**
     * Non-VIP chapters always show type 0 and have their type reset to 0.
     */
    public void updateChapterType() {
        if (chapter.getVipFlag() == 1) {
            selectChapterAttrView.setTvChapterType(chapter.getChapterTypeName());
        } else {
            selectChapterAttrView.setTvChapterType(R.string.chapter_type_0);
            chapter.setChapterType(0);
        }
    }

    /**
     * Rebinds the author-words view to the current chapter and reapplies the manage bar and
     * add-button visibility with the same rule as updateAuthorWordsVisibility.
     */
    public void refreshAuthorWords() {
        authorWordsView.bindChapter(chapter, llAddAuthorWords);
        manageChapterView.setVisibility(isFootbarHidden ? View.GONE : View.VISIBLE);
        llAddAuthorWords.setVisibility(isFootbarHidden || !MiscUtils.isEmptyOrNull(chapter.getChapterExtra())
                || !MiscUtils.isEmptyOrNull(chapter.getVoiceFid())
                || !MiscUtils.isEmptyOrNull(chapter.getVoteInfoStr())
                || !MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The place row shows (0) only when the host is one of the three chapter manage screens and is
     * hidden (8) otherwise; hostActivity is this, so the checks test the subclass.
     */
    void showMoreMenu() {
        ManageChapterDialog manageChapterDialog = new ManageChapterDialog(this, chapter);
        manageChapterDialog.show();
        Activity activity = this.hostActivity;
        if (activity != null) {
            if (!(activity instanceof ManageChapterActivity) && !(activity instanceof ManagePublishedChapterActivity)
                    && !(activity instanceof ManageNewChapterActivity)) {
                manageChapterDialog.setPlaceVisibility(8);
            } else {
                manageChapterDialog.setPlaceVisibility(0);
            }
        }
        manageChapterDialog.setClickListeners(view -> onMoreMenuClick(manageChapterDialog, view));
    }

    /**
     * Does nothing unless recording; the stop runs on a new thread. The flag is not consulted
     * here.
     */
    public void stopRecognitionIfActive(boolean revertText) {
        if (isRecognizing) {
            new Thread(() -> stopRecognition()).start();
        }
    }

    /**
     * Only RESULT_OK (-1) results are applied. Code 48 replaces the chapter and refreshes
     * everything, 49 replaces it and refreshes author words, both saving unless the state is 4.
     * Code 3444 installs a custom background image. Result -2 with data closes the editor. Result
     * 153 records agreement acceptance for this novel and publishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 48) {
                String editStr = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                chapter = GsonUtil.getGson().fromJson(editStr, Chapter.class);
                refreshChapter();
                refreshAuthorWords();
                if (chapter.getChapterState() != 4) {
                    syncHelper.saveExistingChapter(1, chapter);
                }
            } else if (requestCode == 49) {
                String editStr = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                chapter = GsonUtil.getGson().fromJson(editStr, Chapter.class);
                refreshAuthorWords();
                if (chapter.getChapterState() != 4) {
                    syncHelper.saveExistingChapter(1, chapter);
                }
            } else if (requestCode == 3444) {
                // Theme 69894 is stored and applied to the toolbar before compression, so it stays
                // selected even if compression later fails.
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69894);
                toolbarChapter.setColor(69894);
                Luban.Builder builder = Luban.with(App.getAppContext());
                builder.load(data.getStringExtra("OUTPUT_PATH"));
                // Luban leaves files under 600 KB as they are, and the filter skips empty paths
                // and GIFs.
                builder.ignoreBy(600);
                builder.setTargetDir(ImageUtils.getPhotoDirPath(App.getAppContext(), "compress"));
                builder.filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                });
                builder.setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        EventTracker.trackClick("ZJ_C85");
                        // The compressed image is saved again under the app's external data folder
                        // with a fixed name, and that path is stored for applyThemeColors to load.
                        String imgPath = ImageUtils.saveBitmap(BitmapFactory.decodeFile(file.getPath()),
                                Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                                + App.getInstance().getPackageName() + "/", "write_page_background");
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                                PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), imgPath);
                        Drawable drawable = Drawable.createFromPath(imgPath);
                        if (drawable != null) {
                            BaseChapterDetailActivity.this.getWindow()
                                    .setBackgroundDrawable(new ClipDrawableWrapper(drawable));
                            BaseChapterDetailActivity.this.applyTheme(69894);
                        } else {
                            ToastHelper.showToast("出现异常，请重新设置");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showToast("出现异常，请重新设置");
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onStart() {
                    }
                });
                builder.launch();
            }
        } else if (resultCode == -2 && data != null) {
            finish();
        } else if (resultCode == 153) {
            String cbid = String.valueOf(chapter.getNovelId());
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.CBID.toString().concat(cbid), cbid);
            proceedToPublish();
        }
    }

    @Override
    public void onBackPressed() {
        // With the voice panel open, Back only closes the panel and switches to the reading
        // layout; otherwise the subclass's exitEditor runs.
        if (isVoicePanelOpen) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            isVoicePanelOpen = false;
            keyboardListener.onKeyboardShowing(false);
        } else {
            exitEditor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chapter);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        hostActivity = this;
        String chapterJson = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
        // The intent must carry a chapter, because later lines read it without a null check.
        if ((chapter = GsonUtil.getGson().fromJson(chapterJson, Chapter.class)) != null) {
            Logger.info("BaseChapterDetailActivity",
                    "chapter ccid = " + chapter.getChapterId() + ", cbid =" + chapter.getNovelId());
        }
        // For chapters in state 4 the saved content and hasEdit flag are restored; other states
        // keep only the state value.
        if (savedInstanceState != null) {
            chapter.setChapterState(savedInstanceState.getInt("chapterState", 1));
            if (chapter.getChapterState() == 4) {
                restoredContent = savedInstanceState.getString("content", "");
                hasEdit = savedInstanceState.getBoolean("hasEdit", false);
            }
        }
        String novelJson = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
        this.novel = GsonUtil.getGson().fromJson(novelJson, Novel.class);
        isCloseAll = getIntent().getBooleanExtra("isCloseAll", false);
        getIntent().getBooleanExtra("isFromCreate", false);
        // Themes must be loaded before initEditor, which applies the current one.
        themes = BackgroundTheme.getInstance().getBgThemeList();
        initEditor();
        initChapterData();
        initToolbar();
        initListeners();
        NovelNeedCheckWordsBean novelNeedCheckWordsBean = NovelNeedCheckWordsBean.queryByNovelId(
                "" + chapter.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao());
        // The pre-collection notice is shown once per novel: the flag is saved as false right
        // after showing. Otherwise a newer-task dialog opens after 300 ms, or an unsaved chapter
        // gets title focus.
        if (novelNeedCheckWordsBean != null && novelNeedCheckWordsBean.isPreCollection()
                && novelNeedCheckWordsBean.isNeedShowPreCollectionTips()) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title("预收藏作品提示");
            dialogBuilder.titleColor(getResources().getColor(R.color.gray_6));
            dialogBuilder.content("正文章节字数超过1000字后预收藏标识将消失");
            dialogBuilder.contentColor(getResources().getColor(R.color.gray_5));
            dialogBuilder.positiveText("知道了");
            dialogBuilder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            dialogBuilder.onPositive((dialog, which) -> onPreCollectionConfirm(dialog, which));
            dialogBuilder.autoDismiss(false);
            dialogBuilder.show();
            novelNeedCheckWordsBean.setNeedShowPreCollectionTips(false);
            novelNeedCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), novelNeedCheckWordsBean);
            ChapterUploadReminderDialog.markReminderShown();
        } else {
            Novel novel = this.novel;
            if (novel != null && novel.getNewerTask() != null) {
                new Handler().postDelayed(() -> showNewerTaskDialog(), 300L);
            } else if (chapter.getChapterId() == -1L) {
                etChapterTitle.requestFocus();
            }
        }
        (statsSession = new ReportInfo()).setDeviceId(TimeUtils.getCurrentDateTime());
        // The stats session ties reports to the novel and chapter ids.
        statsSession.setToken("" + chapter.getNovelId());
        statsSession.setNonce("" + chapter.getChapterId());
        // Starts the 5-second reporting cycle that runs until onDestroy.
        periodicHandler.sendEmptyMessageDelayed(0, 5000L);
        // Counts characters after collapsing "\n\n" to "\n", so each paragraph break counts once.
        // Only growth not caused by a pending voice, undo/redo, paste or tag flag counts. For
        // example, 100 to 103 characters by typing adds 3 to accumulatedDelta, while a
        // 10-character voice insert only clears its flag. Shrinking adds nothing.
        spanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                BaseChapterDetailActivity.this.wordCounter.setText(s.toString().replace("\n\n", "\n"));
                int current = BaseChapterDetailActivity.this.wordCounter.getCharCount();
                BaseChapterDetailActivity.this.wordCountDelta = 0;
                // only count words the user actually typed
                if (current > BaseChapterDetailActivity.this.lastWordCount) {
                    if (BaseChapterDetailActivity.this.isVoiceInserting) {
                        BaseChapterDetailActivity.this.isVoiceInserting = false;
                    } else if (BaseChapterDetailActivity.this.suppressCountChange) {
                        BaseChapterDetailActivity.this.suppressCountChange = false;
                    } else if (BaseChapterDetailActivity.this.clipboardPasted) {
                        BaseChapterDetailActivity.this.clipboardPasted = false;
                    } else if (BaseChapterDetailActivity.this.isTagInserting) {
                        BaseChapterDetailActivity.this.isTagInserting = false;
                    } else {
                        BaseChapterDetailActivity.this.wordCountDelta = current
                                - BaseChapterDetailActivity.this.lastWordCount;
                    }
                } else if (BaseChapterDetailActivity.this.suppressCountChange
                        || BaseChapterDetailActivity.this.clipboardPasted) {
                    // A decrease clears the undo/redo and paste flags but leaves the voice and tag
                    // flags for the next growth.
                    BaseChapterDetailActivity.this.suppressCountChange = false;
                    BaseChapterDetailActivity.this.clipboardPasted = false;
                }
                // The first change is the initial content load, so it neither accumulates nor
                // moves the baseline.
                if (!BaseChapterDetailActivity.this.isFirstTextChange) {
                    BaseChapterDetailActivity.this.accumulatedDelta += BaseChapterDetailActivity.this.wordCountDelta;
                    BaseChapterDetailActivity.this.lastWordCount = current;
                }
                BaseChapterDetailActivity.this.isFirstTextChange = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        spanEditText.setClipboardListener(new SpanEditText.ClipboardListener() {
            @Override
            public void onPaste() {
                // Only paste is flagged; cut and copy do not affect counting.
                BaseChapterDetailActivity.this.clipboardPasted = true;
            }

            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }
        });
        // Find and replace terms from earlier sessions are cleared each time the editor opens.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", "findWords", "");
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", "replaceWords", "");
    }

    /**
     * Unregisters events, releases the recognition client, stops the periodic handler and nulls it
     * so no further reports run, disposes the verification dialog and disconnects
     * CompetitionOperator.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AAIClient client = aaiClient;
        if (client != null) {
            client.release();
        }
        Handler handler = this.periodicHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.periodicHandler = null;
        }
        NickNameDialog nickNameDialog = authorVerifyDialog;
        if (nickNameDialog != null) {
            nickNameDialog.dispose();
        }
        CompetitionOperator.disconnect();
    }

    /**
     * EventBus delivers these on the main thread. 28737 replaces and saves the chapter, 28741
     * stores a title, 28742 saves a new novel title and publishes, 28745 applies external text
     * changes, 98306 and 98307 change font size and theme, 102402 restores a version, and 262145
     * reloads or refreshes tags.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 28737: {
                String data = event.getData().toString();
                chapter = GsonUtil.getGson().fromJson(data, Chapter.class);
                refreshChapter();
                refreshAuthorWords();
                if (chapter.getChapterState() != 4) {
                    syncHelper.saveExistingChapter(1, chapter);
                }
                break;
            }
            case 28741:
                if (event.getData() != null) {
                    chapterTitle = event.getData().toString();
                }
                break;
            case 28742: {
                String title = (String) event.getData();
                if (!MiscUtils.isEmptyOrNull(title)) {
                    novel.setTitle(title);
                    novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
                }
                proceedToPublish();
                break;
            }
            case 28745:
                handleSpanTextEvent(event);
                break;
            case 98306:
                setWordSize((Integer) event.getData());
                break;
            case 98307: {
                int colorTheme = (Integer) event.getData();
                toolbarChapter.setColor(colorTheme);
                applyTheme(colorTheme);
                break;
            }
            case 102402:
                onRestoreChapter();
                ToastHelper.showToast("已恢复至当前版本");
                // After a restore, chapters in state 4 post event 36870.
                if (chapter.getChapterState() == 4) {
                    EventBus.getDefault().post(new EventBusType<>(36870));
                }
                break;
            case 262145:
                if ((Boolean) event.getData()) {
                    viewTagList.reloadTags();
                    break;
                }
                viewTagList.refreshTags();
                break;
            default:
                break;
        }
    }

    /**
     * Matches by view id only, so the content branch runs on both gaining and losing focus. Empty
     * content is seeded with the indentation string, and history is then cleared and the toolbar
     * rebound so that seed cannot be undone. Any other view, such as the title, hides the bars and
     * clears content that is only whitespace.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.set_chapter_content) {
            ebv.setVisibility(isKeyboardShown ? View.VISIBLE : View.GONE);
            viewTagList.setVisibility(isKeyboardShown ? View.VISIBLE : View.GONE);
            if (MiscUtils.isEmptyOrNull(spanEditText.getRemoveSpanText())) {
                spanEditText.setSpanText(getResources().getText(R.string.space).toString());
                chapterPresenter.clearHistory();
                bindToolbarCallbacks();
            }
            EventTracker.trackClick("ZJ_C18");
        } else {
            ebv.setVisibility(View.GONE);
            viewTagList.setVisibility(View.GONE);
            if (MiscUtils.isEmptyOrNull(MiscUtils.removeWhitespace(spanEditText.getRemoveSpanText()))) {
                spanEditText.setSpanText("");
            }
        }
    }

    /**
     * Handles the manage-bar items: edit jumps to the end of the text, history and trash go to the
     * subclass, and settings opens the style dialog only while the activity is not finishing.
     */
    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                EventTracker.trackClick("ZJ_C19");
                logEventWithExtra("点击章节详情页编辑按钮 当前字数：" + currentWordCount, "" + chapter.getNovelId(),
                        "" + chapter.getChapterId(), "" + chapter.getVolumeId());
                focusEditorAtEnd();
                break;
            case R.id.ll_history:
                EventTracker.trackClick("ZJ_C110");
                openHistory();
                break;
            case R.id.ll_settings:
                try {
                    if (!isFinishing()) {
                        EventTracker.trackClick("ZJ_C21");
                        EventTracker.trackClick("ZJ_327_A04");
                        new EditorStyleDialog(this).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_trash:
                onDeleteChapter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stop sound plays on the main thread here rather than a new one, and recognition
        // stops before focus is cleared, so no dictation continues in the background.
        if (isRecognizing) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.voice_stop);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(mp -> mp.release());
                mediaPlayer.start();
            }
            stopRecognitionIfActive(true);
        }
        spanEditText.clearFocus();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Content and hasEdit are saved only for state 4, matching what onCreate restores.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chapter.getChapterState() == 4) {
            outState.putString("content", chapter.getChapterContent());
            outState.putBoolean("hasEdit", hasEdit);
        }
        outState.putInt("chapterState", chapter.getChapterState());
    }

    /**
     * Voice input asks for the record permission through an explanatory dialog first when it is
     * not yet granted (0 is PERMISSION_GRANTED). The guide item ignores rapid repeat taps, and the
     * stop control ends dictation without the cancel flag, so the text already inserted stays.
     */
    @OnClick({R.id.author_words_view, R.id.ll_add_author_words, R.id.rl_voice_stop, R.id.ll_guide_audit,
            R.id.ib_voice_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.author_words_view:
            case R.id.ll_add_author_words: {
                logEventWithExtra("点击章节详情页作家的话 当前字数：" + currentWordCount, "" + chapter.getNovelId(),
                        "" + chapter.getChapterId(), "" + chapter.getVolumeId());
                Intent intent = new Intent(context, EditAuthorWordsActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                startActivityForResult(intent, 49);
                break;
            }
            case R.id.ib_voice_input:
                if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
                    new AlertDialog.Builder(context).setTitle("开启麦克风权限")
                            .setMessage("为了使用语音转文字、大神说发语音及打赏感谢发语音功能，我们将征求你的同意来获取系统权限")
                            .setCancelable(false)
                            .setPositiveButton("知道了", (dialog, which) -> onRecordPermissionConfirm(dialog, which))
                            .show();
                    break;
                }
                requestRecordPermission();
                break;
            case R.id.ll_guide_audit:
                if (!AppInfoUtils.isRapidClick()) {
                    showGuideAuditDialog();
                }
                break;
            case R.id.rl_voice_stop:
                new Thread(() -> playStopSoundOnStop()).start();
                stopRecognitionIfActive(false);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the trash item and the more-menu delete.
     */
    abstract void onDeleteChapter();

    /**
     * Called for event 102402, before the confirmation toast.
     */
    abstract void onRestoreChapter();

    /**
     * Called on Back without the voice panel and when the author chooses to leave as draft.
     */
    abstract void exitEditor();

    abstract void openHistory();

    /**
     * Called in onCreate after initEditor and before initToolbar, so the chapter view setup can
     * rely on the editor being configured.
     */
    public abstract void initChapterData();

    /**
     * Called last in the setup sequence, after initToolbar.
     */
    public abstract void initListeners();

    /**
     * Final step of every publish path: after the agreement check, its error fallbacks,
     * verification, the agreement result and a novel title update.
     */
    abstract void proceedToPublish();

    /**
     * Called after the chapter object is replaced by result code 48 or event 28737.
     */
    abstract void refreshChapter();
}
