/*
 * Base screen for editing one chapter of a novel. It reads the chapter and novel from the
 * launching intent, binds a title field and a span-aware body editor, and keeps word counts,
 * typing statistics, local history copies and the server in step while the author writes. A single
 * keyboard listener decides which bars, author-words blocks and management views show as the
 * keyboard and the voice panel come and go. Dictation streams recognized text into the body at the
 * caret, and server corrections are laid over the body as clickable spans and worked through a
 * dialog; with the early-bird flag, a Flutter floating window gets writing stats and sends
 * commands over a method channel. Main-thread handlers run the history and report timers,
 * subclasses supply saving, publishing, navigation and network refresh through the abstract
 * methods, and onCreate fixes the order in which all this state is set up.
 */
package com.app.main.write.activity;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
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
import app.api.NovelApi2;
import butterknife.BindView;
import app.repository2.NovelRepository;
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
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.main.common.other.SpanController;
import com.app.utils.Logger;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.UndoRedoHelper;
import com.app.utils.Throttle;
import com.app.utils.TextCounter;
import com.app.utils.ThreadPoolHelper;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.FlutterHintDialog;
import com.app.view.dialog.CommonDialog;
import com.app.view.dialog.ConfirmDialog;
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
import com.app.network.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.ixlefen.authorapp.R;
import app.repository.BookRepository;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import app.write.request.ChapterApi;
import app.author.competition.room.CompetitionOperator;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import com.app.beans.VoiceCheckBean;
import com.app.beans.me.UserInfo;
import com.app.beans.write.CorrectionBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.common.other.CorrectionHighlightSpan;
import com.app.network.HttpResponse;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.DensityUtils;
import com.app.utils.FileUtils;
import com.app.utils.ImageUtils;
import com.app.utils.MiscUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.ClipDrawableWrapper;
import com.app.utils.StringUtils;
import com.app.view.ChapterPopup;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.zhihu.matisse.Matisse;
import highlight.SelectionHighlightState;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import processor.SelectionProcessor;
import app.repository.NovelTagRepository;
import com.app.utils.ScreenUtils;
import com.app.utils.prefs.PreferenceUtils;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import android.view.ViewGroup;
import com.afollestad.materialdialogs.DialogAction;
import com.app.beans.event.EventBusType;
import com.app.beans.write.HistoryChapter;
import com.app.network.exception.ErrorCallback;
import com.app.view.customview.view.GuideDialog;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import com.app.network.RetrofitClient;
import com.app.main.base.activity.RxActivity;
import com.app.activity.write.chapter.EditAuthorWordsActivity;
import com.app.activity.write.chapter.RandomNameActivity;
import com.app.activity.write.novel.NovelAgreementActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import com.app.main.write.preview.reader.chapter.model.ParaRange;
import com.app.utils.StringBinder;
import app.discover.presenter.DiscoverPresenter;
import io.flutter.embedding.android.TransparencyMode;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.TypedValue;
import androidx.annotation.ColorRes;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import com.app.beans.write.OutlineDetailModel;
import com.app.beans.write.SettingsData;
import com.app.main.common.other.ClickSpan;
import com.app.utils.DrawableUtils;
import com.app.utils.ViewBackgroundUtils;
import com.app.utils.VolumeApi;
import com.app.utils.WordCountReportManage;
import com.app.utils.flutter.FlutterBridge;
import android.os.Bundle;
import android.text.StaticLayout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import com.app.adapters.TipsDialogAdapter;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.utils.BundleUtils;
import com.app.utils.AppConstants;
import com.app.utils.flutter.utils.FlutterNavigator;
import com.app.utils.flutter.utils.WritingStatsTracker;
import com.app.utils.NumberFormatUtils;
import com.app.view.customview.view.CircleView;
import com.app.view.customview.view.NoPaddingTextView;
import com.app.view.customview.view.TipsDialog;
import com.app.view.dialog.EditorStyleDialog;
import com.app.view.dialog.ChapterUploadReminderDialog;
import java.util.UUID;
import android.view.Gravity;
import android.view.MotionEvent;
import androidx.annotation.Nullable;
import com.app.utils.ViewUtils;
import com.app.view.dialog.LoadingDialog;
import com.lzf.easyfloat.enums.SidePattern;
import com.tencent.aai.config.ClientConfiguration;
import com.app.commponent.voice.HmacCredentialProvider;
import app.calendar.DialogUtil;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.EasyFloat;
import android.content.res.Configuration;
import android.text.Layout;
import android.text.style.ClickableSpan;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.utils.DensityUtils2;
import android.text.SpannableStringBuilder;
import com.app.utils.AppConfig;
import com.app.view.write.FindAndReplaceActivity;
import app.login.params.BaseApi;
import android.Manifest;
import android.graphics.Rect;
import com.app.beans.write.RemoveBanInfo;
import com.app.main.common.other.CorrectionSpan;
import com.app.network.exception.ExceptionHandler;
import com.app.view.NickNameDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import java.util.Iterator;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import butterknife.ButterKnife;
import com.app.adapters.write.CorrectionAdapter;
import com.app.report.ReportInfo;
import com.app.utils.DateUtils;
import io.flutter.embedding.engine.dart.DartExecutor;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spannable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import butterknife.OnClick;
import com.app.main.common.other.CorrectionColorSpan;
import com.app.main.common.other.CorrectionMovementMethod;
import com.app.main.write.tts.TtsPlayManager;
import android.net.NetworkInfo;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import com.app.beans.write.NovelTag;
import io.reactivex.functions.Consumer;
import result.TagSyncResult;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {
    /**
     * Character offset where the highlighted correction ends. highlightCorrection sets it to the
     * end of the chosen span, the correction dialog's dismiss handler puts the caret there, and
     * scrollToCorrection scrolls to the line holding that offset. A negative value leaves the
     * caret where it is.
     */
    public int correctionMode = 0;
    /**
     * Mirror of an empty correction list, kept by updateCorrectionCount. When it is true, the
     * dialog's dismiss handler removes the background highlights and then stops, without moving
     * focus or scrolling.
     */
    public boolean hasNoCorrections = false;

    /**
     * Side the native floating read button is snapped to: CENTER while it is dragged, LEFT or
     * RIGHT after dragEnd. updateLookBookIcon picks the rounded corners of the button from it.
     */
    enum Direction {LEFT, CENTER, RIGHT}

    /**
     * Read by the keyboard listener: when the keyboard appears while this is set, isEditStarted
     * becomes true.
     */
    boolean isEditRequested;
    /**
     * Time of the first counted change since the report manager last cleared. It is set only while
     * zero, handed to the report manager through getLastSaveTime, and left alone by that manager's
     * clear().
     */
    private long lastSaveTime;
    /**
     * Undo and redo history of the body. Dictation switches its grouping on in onStartRecord and
     * off in onStopRecord, reapplySpanText suspends it while the text is rebuilt, and the
     * toolbar's undo and redo buttons are enabled from canUndo and canRedo.
     */
    UndoRedoHelper contentEditor;
    /**
     * Set by the undo and redo buttons just before the history step, so the text change that
     * follows is not counted as typing; handleAfterTextChange clears it when it consumes that
     * change.
     */
    private boolean isSaving;
    private long enterTime;
    private long lastEditTime;
    private SpanController spanController;
    /**
     * Created on first need in showFlutterHintDialog and reused afterwards; its dismiss opens the
     * outline floating window.
     */
    FlutterHintDialog flutterHintDialog;
    /**
     * Recognition settings loaded by loadSkinSettings. Voice input refuses to start while it is
     * null, and its app id and project id strings must parse as integers when the client is built.
     */
    VoiceConfig voiceConfig;
    /**
     * Weak reference handed to FlutterBridge for the offline role round trip, so the bridge does
     * not keep the activity strongly reachable.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Character count at the last counted text change, seeded from the chapter's actual words in
     * setupToolbar. handleAfterTextChange measures each change against it and then moves it to the
     * new count.
     */
    int chapterIndex;
    /**
     * Scratch results of the span lookups in applyCorrection and agreeCorrectionAll; only the
     * first element of each array is removed there.
     */
    private BaseCorrectionSpan[] panelItems;
    private ColoredBackgroundColorSpan[] backgroundSpans;
    /**
     * Counters used while splitContentParagraphs maps a server section number to a paragraph
     * index, counting all paragraphs and paragraphs without images.
     */
    int realSectionCount;
    int matchedSectionCount;
    int totalSectionCount;
    /**
     * Speech recognition client, built lazily on the first dictation and released in onDestroy.
     */
    AAIClient aaiClient;
    /**
     * Credential source for the recognition client, created in loadSkinSettings before any
     * dictation can start.
     */
    AbsCredentialProvider credentialProvider;
    private ConfirmDialog cancelDialog;
    /**
     * recognizeStartPos records where dictation began; recognizeEndPos is the end of the range the
     * next recognition result replaces, and it moves to the end of each inserted text.
     */
    int recognizeStartPos;
    int recognizeEndPos;
    @BindView(R.id.author_words_view)
    AuthorWordsView authorWordsView;
    /**
     * Read-only twin views, named with the Block suffix, show the chapter while it is under
     * pre-audit; showAuditState fills them and keeps the editor's scroll in step with theirs.
     */
    @BindView(R.id.author_words_view_block)
    AuthorWordsView authorWordsViewBlock;
    MaterialDialog tipDialog;
    /**
     * Caret start when a recording began; every recognition result of that recording is written
     * from this offset onward.
     */
    int selectionStartPos;
    @BindView(R.id.ebv)
    EditBarView ebv;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.et_chapter_title_block)
    TextView etChapterTitleBlock;
    /**
     * Caret end when a recording began. It seeds recognizeEndPos, so the first result of a
     * recording replaces any text that was selected when it started.
     */
    int selectionEndPos;
    /**
     * Marks that the chapter changed through a restore, an adopted correction or an accept-all; it
     * survives recreation only for chapters in state 4.
     */
    boolean hasEdited;
    /**
     * Spacer below the text. onCreate sizes it to half the screen height, showCorrectionDialog
     * makes it INVISIBLE, which keeps its space, and the dialog's dismiss handler sets it GONE
     * again.
     */
    @BindView(R.id.hold_layout)
    View holdLayout;
    /**
     * Number of throttled stats runs counted as typing. The report manager reads it through
     * getCursorPos and zeroes it in clear().
     */
    private int cursorPos;
    @BindView(R.id.ib_voice_input)
    ImageButton ibVoiceInput;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    /**
     * Body text size in pixels, read from the stored wordSize setting with a default of 20 dp
     * converted to pixels.
     */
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
    /**
     * Color resource for the floating button's border: white on the night theme and a light gray
     * otherwise, chosen by applyThemeColors.
     */
    private int inputMode;
    /**
     * Characters typed since the competition report last reset it; reportHandler sends it every 20
     * seconds.
     */
    private int inputCount;
    public Chapter chapter;
    /**
     * Word change of the last counted edit as computed by onWordCountChanged. It is zeroed at the
     * start of each change and stays zero for changes that came from dictation, undo, paste, tags
     * or find and replace.
     */
    private int lastKeyboardHeight;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    public Novel novel;
    /**
     * Keeps the picture-chapter notice to one showing per screen instance.
     */
    private boolean tipShown;
    /**
     * Last connectivity state seen; the network receiver refreshes the page only when a new
     * broadcast reports a different state.
     */
    private boolean isNetworkConnected;
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    @BindView(R.id.rl_voice_stop)
    RelativeLayout rlVoiceStop;
    Context context;
    /**
     * Set just before a recognition result is written into the body, so the text watcher treats
     * that change as dictated and does not count it as typing.
     */
    private boolean isVoiceOp;
    @BindView(R.id.select_chapter_attr_view)
    SelectChapterAttrView selectChapterAttrView;
    @BindView(R.id.select_chapter_attr_view_block)
    SelectChapterAttrView selectChapterAttrViewBlock;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.set_chapter_content_block)
    SpanTextView spanEditTextBlock;
    Activity activity;
    /**
     * Set by the paste callback so the next text change is not counted as typing.
     */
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
    /**
     * True while the pre-audit overlay is shown; the edit scroll listener then records the
     * position and ignores the rest of the scroll event.
     */
    private boolean ignoreScroll;
    /**
     * Background highlight over the correction chosen in highlightCorrection; the previous one is
     * removed before a new one is placed.
     */
    public ColoredBackgroundColorSpan currentBackgroundSpan;
    /**
     * Engine for the Flutter floating window, created once by initFlutterView when the early-bird
     * flag is on and destroyed in onDestroy. The Flutter calls check it and the attached view
     * first.
     */
    private FlutterEngine flutterEngine;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    @BindView(R.id.vv_view)
    VoiceView vvView;
    /**
     * View that shows the Flutter floating window inside the container; attachFlutterView creates
     * it.
     */
    private FlutterView flutterView;
    private CommonDialog commonDialog;
    /**
     * Characters typed since the floating window last reported successfully; Flutter reads it plus
     * unreportedWords through getReportWordsCount.
     */
    private int idleCounter;
    /**
     * Dialog listing the corrections, created anew by each showCorrectionDialog; handlers push the
     * updated list into it after a correction is taken or dropped.
     */
    public CorrectionDialog correctionDialog;
    /**
     * Words added in this session as handed to the report manager. onWordCountChanged adds each
     * change below 100, and the manager's clear() zeroes it.
     */
    private int sessionWordCount;
    /**
     * Set when the keyboard appears after an edit was requested.
     */
    boolean isEditStarted;
    private int startWordCount;
    /**
     * Start and end timeouts are switched off in both recognition configurations, so these
     * callbacks are left empty.
     */
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };
    /**
     * Text received with one of the bus events and passed on when the novel-creation flow is
     * opened.
     */
    public String currentText = "";
    /**
     * Bridge to the Flutter floating window: methods are invoked on it by name, and once
     * initFlutterView binds it, Flutter's calls reach handleFlutterMethodCall.
     */
    FlutterChannelManager flutterChannelManager = new FlutterChannelManager(App.getAppContext());
    /**
     * Arguments for the change-theme call to Flutter; toggleTheme overwrites its isDark entry on
     * each switch.
     */
    HashMap extras = new HashMap<>();
    /**
     * Main-thread handler for delayed scrolls; its callbacks are removed in onDestroy.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean isFirstShow = true;
    boolean isContentChanged = false;
    /**
     * Local chapter store; saveExistingChapter and saveNewChapter write the chapter after its
     * metadata changed or it was recreated as new.
     */
    ChapterApi presenter = new ChapterApi(this);
    /**
     * Counts characters for the history copies written by saveHistoryChapter.
     */
    TextCounter textHelper = new TextCounter();
    int wordCount = 0;
    int lastWordCount = 0;
    boolean isDirty = false;
    String lastText = "";
    /**
     * Counts characters of the body for the typing statistics; handleAfterTextChange feeds it the
     * text with each blank line collapsed.
     */
    TextCounter redoManager = new TextCounter();
    boolean isTitleChanged = false;
    /**
     * Chapter content as saved in the instance state, restored by initIntentData.
     */
    String oldContent = "";
    /**
     * Source of the publish agreement check made by submitChapter.
     */
    NovelRepository repository = new NovelRepository(new NovelApi2(), new BookRepository());
    /**
     * Read by the keyboard listener: when the keyboard hides while this is true, the panel layout
     * stays instead of the reading layout.
     */
    boolean isPanelShowing = false;
    /**
     * True while the voice panel is open in place of the keyboard. Back first closes the panel,
     * and the keyboard listener clears it when the keyboard bar returns.
     */
    boolean isBlockMode = false;
    /**
     * Recognized text per sequence number of the current recording. A later result for the same
     * sequence overwrites its entry in place, and the LinkedHashMap keeps first-insertion order,
     * so concatValues joins the entries in the order their sequence numbers first arrived.
     */
    LinkedHashMap<String, String> recognizedSegments = new LinkedHashMap<>();
    /**
     * Id of the running recognition request, taken in onStartRecord and used to stop it.
     */
    int currentRequestId = 0;
    /**
     * Cleared when a recording starts; results are dropped while it is true.
     */
    boolean isRecognizeCancelled = false;
    /**
     * Set by loadSkinSettings once the stored skin id is found in the theme list.
     */
    private boolean hasThemeMatch = false;
    /**
     * Theme list loaded by initIntentData. Each theme lookup walks it, so an empty list leaves
     * colors and backgrounds unchanged.
     */
    private List<BackgroundTheme> backgroundThemes = new ArrayList<>();
    /**
     * Theme id the editor paints with, read from the stored lastColorID.
     */
    public int currentColorId = 69888;
    /**
     * Theme id used for the audit state, dialogs and the Flutter container height; toggleTheme
     * updates it, onThemeChanged does not.
     */
    public int currentThemeColor = 69888;
    /**
     * Whether the keyboard or the panel covers the editor, as last handled by the keyboard
     * listener; the voice check handlers pick their action from it.
     */
    private boolean isKeyboardShowing = false;
    /**
     * True until the first text change has been seen, so the initial filling of the body is not
     * counted; focusing the body also clears it.
     */
    private boolean isFirstTextChange = true;
    /**
     * Runs the edit lock that a restored chapter with open corrections needs; it is cleared and
     * nulled in onDestroy.
     */
    Handler delayHandler = new Handler(Looper.getMainLooper());
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    private boolean isVoicePlaying = false;
    private boolean isExiting = false;
    /**
     * Every counted change submits recordWritingStats through it; onDestroy cancels it.
     */
    private Throttle throttle = new Throttle(1000);
    // Every 20 seconds uploads the collected input count, which is reset once the upload is done.
    private Handler reportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled here; any other value is ignored and not rescheduled.
            if (msg.what == 0) {
                try {
                    // The count is an int passed by value, so the callback zeroes the field itself
                    // once the report is done; until it runs, typing keeps adding to the same
                    // count.
                    CompetitionOperator.checkAndEnterHome(BaseChapterDetailActivity.this.inputCount, () -> resetInputCount());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Rescheduled after every run, even when the report threw, so the loop lasts until
                // onDestroy removes the handler's messages and nulls it.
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
                // Message 1 is the only one acted on; onCreate starts the loop and onDestroy ends
                // it.
                if (msg.what == 1) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, where the editor views live.
                            BaseChapterDetailActivity.this.saveHistoryChapter();
                        }
                    });
                    // The subclass's network refresh also runs on each 30-second tick, with
                    // isNetworkChange set.
                    BaseChapterDetailActivity.this.refreshNetworkStatus(false, true);
                    // Scheduling the next tick only after this run keeps 30 seconds between runs.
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
        // Plays the stop sound. MediaPlayer.create returns null when the sound cannot be prepared,
        // and the player releases itself once playback completes.
        private void playStopSound() {
            MediaPlayer player = MediaPlayer.create(BaseChapterDetailActivity.this, R.raw.voice_stop);
            if (player != null) {
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }

        // Stores this segment's text under its sequence number and emits the whole recording so
        // far. Example: seq 0 gives ab and emits ab; seq 1 gives cd and emits abcd; a later result
        // for seq 1 with cde emits abcde.
        private void emitSegmentText(int seq, AudioRecognizeResult result, ObservableEmitter<String> emitter) throws Exception {
            recognizedSegments.put(String.valueOf(seq), result.getText());
            emitter.onNext(concatValues(recognizedSegments));
        }

        // Replaces the dictated range with the full text so far and moves its end. Example: caret
        // at 10 with no selection; the first text ab replaces 10..10 and sets the end to 12; the
        // next text abcd replaces 10..12 and sets the end to 14.
        private void insertSegmentText(String text) throws Exception {
            try {
                Logger.info("TAG", "\u8fd4\u56de\u8bed\u97f3\u6d41\u7684\u8bc6\u522b\u7ed3\u679c = " + text);
                Editable editableText = spanEditText.getEditableText();
                // Set before the replace, because the text watcher runs during replace and must
                // see the change as dictated.
                isVoiceOp = true;
                editableText.replace(selectionStartPos, recognizeEndPos, text);
                recognizeEndPos = selectionStartPos + text.length();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // Slice results go through the same map as segments, so a slice and a later segment for
        // the same sequence share one entry.
        private void emitSliceText(int seq, AudioRecognizeResult result, ObservableEmitter<String> emitter) throws Exception {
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

        // A client or server failure logs its cause, tells the user only if a recording was
        // active, stops recognition and plays the stop sound off the calling thread.
        @Override
        public void onFailure(AudioRecognizeRequest request, ClientException clientException, com.tencent.aai.exception.ServerException serverException) {
            if (clientException != null) {
                Logger.info("TAG", "\u8bed\u97f3\u8bc6\u522b\u5931\u8d251\uff1a" + clientException.getMessage());
                clientException.printStackTrace();
            }
            if (serverException != null) {
                Logger.info("TAG", "\u8bed\u97f3\u8bc6\u522b\u5931\u8d252\uff1a" + serverException.getMessage());
                serverException.printStackTrace();
            }
            Logger.info("TAG", "\u8bed\u97f3\u8bc6\u522b\u5931\u8d25\uff1a" + isRecording);
            if (isRecording) {
                ToastHelper.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bc6\u522b\u5931\u8d25");
            }
            stopVoiceRecognize();
            new Thread(() -> playStopSound()).start();
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            // The map is updated on the callback's thread when the observable is subscribed, and
            // only the edit of the body is moved to the main thread.
            if (!isRecognizeCancelled && isRecording) {
                Observable.<String>create(emitter -> emitSegmentText(seq, result, emitter)).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> insertSegmentText(text));
            }
        }

        @Override
        public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            if (!isRecognizeCancelled && isRecording) {
                Observable.<String>create(emitter -> emitSliceText(seq, result, emitter)).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> insertSliceText(text));
            }
        }

        // The final combined result is only logged; the body was already filled from the segment
        // and slice callbacks.
        @Override
        public void onSuccess(AudioRecognizeRequest request, String result) {
            Logger.info("TAG", "\u8bc6\u522b\u7ed3\u675f\u56de\u8c03\uff0c\u8fd4\u56de\u6240\u6709\u7684\u8bc6\u522b\u7ed3\u679c = " + result);
        }
    };
    final AudioRecognizeStateListener stateListener = new AudioRecognizeStateListener() {
        @Override
        public void onStartRecord(AudioRecognizeRequest request) {
            // A new recording starts clean: cancellation cleared, segment map emptied, and the
            // selection captured so results replace from the caret or over the selected text.
            isRecognizeCancelled = false;
            currentRequestId = request.getRequestId();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vvView.startWave();
                }
            });
            recognizedSegments.clear();
            isRecording = true;
            selectionStartPos = spanEditText.getSelectionStart();
            recognizeStartPos = selectionStartPos;
            selectionEndPos = spanEditText.getSelectionEnd();
            recognizeEndPos = selectionEndPos;
            // Grouping stays on until onStopRecord turns it off.
            contentEditor.setGroupingEnabled(true);
            Logger.debug("TAG", "\u5f00\u59cb\u5f55\u97f3 currentRequestId=" + currentRequestId
                    + "; selectionStart = " + selectionStartPos + "; selectionEnd = " + selectionEndPos);
            // Window flags are changed on the main thread; the screen stays on for the length of
            // the recording.
            new Handler(Looper.getMainLooper()).post(() -> addKeepScreenOnFlag());
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest request) {
            // Clears the map and the wave, ends grouping and lets the screen sleep again.
            recognizedSegments.clear();
            vvView.reset();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vvView.stopWave();
                }
            });
            isRecording = false;
            contentEditor.setGroupingEnabled(false);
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
    /**
     * Central layout switch for the keyboard and the panel; hideKeyboardPanel and onBackPressed
     * call it directly with false.
     */
    KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener = new KeyboardUtil.OnKeyboardShowingListener() {
        private void playStopSound() {
            MediaPlayer player = MediaPlayer.create(BaseChapterDetailActivity.this, R.raw.voice_stop);
            if (player != null) {
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }

        @Override
        public void onKeyboardShowing(boolean isShowing) {
            if (isRecording) {
                new Thread(() -> playStopSound()).start();
                stopVoiceRecognize();
            }
            Logger.info("BaseChapterDetailActivity", "is keyboard show =" + isShowing);
            // Keyboard up: editing layout with the keyboard bar, the management and author-words
            // blocks hidden, the chapter attributes close under the toolbar, and the scroll
            // listener removed.
            if (isShowing) {
                ebv.setWrapIconVisibility(View.GONE);
                resetEditState();
                ebv.panelBar.setVisibility(View.GONE);
                ebv.keyboardBar.setVisibility(View.VISIBLE);
                lsvEdit.setmOnScrollListener(null);
                isKeyboardShowing = true;
                if (isEditRequested) {
                    isEditStarted = true;
                }
                manageChapterView.setVisibility(View.GONE);
                llAddAuthorWords.setVisibility(View.GONE);
                llWarn.setVisibility(View.GONE);
                authorWordsView.setVisibility(View.GONE);
                updateChapterAttrMargin(true);
                toolbarChapter.setDoVisibility(View.VISIBLE);
                // The edit bar and tag list show only while the body, not the title, has focus.
                ebv.setVisibility(spanEditText.isFocused() ? View.VISIBLE : View.GONE);
                viewTagList.setVisibility(spanEditText.isFocused() ? View.VISIBLE : View.GONE);
            } else {
                // Keyboard down but panel open: the panel bar replaces the keyboard bar and the
                // editing layout is kept.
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
            // Undo and redo buttons are refreshed after each layout switch.
            refreshToolbarState();
        }
    };
    private int dhEditMode;
    ChapterPopup chapterPopup;
    boolean isEditing = false;
    /**
     * Seeded with the chapter's actual words in setupToolbar.
     */
    int cachedWordCount = 0;
    /**
     * Seeded with the chapter's actual words in setupToolbar and written into click logs;
     * saveHistoryChapter writes no history copy while it is zero.
     */
    int correctEndIndex = 0;
    /**
     * When true the author-words prompt and warning bar stay hidden and the edit bar follows the
     * body's focus; initChapterView starts it false.
     */
    private boolean forceHideWarn = false;
    /**
     * True on the published-chapter screen: corrections then come from readers, and each choice is
     * sent with uploadCorrection or deleteCorrection; elsewhere choices go back as feedback or
     * ignore requests.
     */
    private boolean autoApplyCorrection = false;
    private RelativeLayout containerLayout = null;

    /**
     * 开始语音输入：停止进行中的识别，按需创建AAI客户端后延时开始识别
     */
    private EditBarView.VoiceCallback voiceInputListener = new EditBarView.VoiceCallback() {
        @Override
        public void onInputAction() {
            // Without a recognition configuration nothing starts.
            if (voiceConfig == null) {
                return;
            }
            // The source emits only while a recording is running, after asking the client to stop
            // it. When nothing is recording, the chain emits nothing and no new recognition starts
            // from here.
            Observable.create(emitter -> {
                        if (isRecording) {
                            if (aaiClient != null) {
                                aaiClient.stopAudioRecognize(currentRequestId);
                            }
                            emitter.onNext(isRecording);
                        }
                    })
                    .map(flag -> {
                        // The client is built once and kept; a failed construction only prints the
                        // exception.
                        if (aaiClient == null) {
                            try {
                                aaiClient = new AAIClient(BaseChapterDetailActivity.this, Integer.valueOf(voiceConfig.getAppid()),
                                        Integer.valueOf(voiceConfig.getProjectId()),
                                        voiceConfig.getSid(),
                                        credentialProvider);
                            } catch (ClientException e) {
                                e.printStackTrace();
                            }
                        }
                        return aaiClient;
                    })
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .subscribe(client -> {
                        // Recognition starts on its own thread, half a second after the stop
                        // request.
                        new Thread(() -> startRecognition(client)).start();
                    });
        }

        // Both timeouts are disabled and silence detection is on, the same configuration
        // startVoiceInput uses.
        private void startRecognition(AAIClient client) {
            AudioRecognizeRequest request = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(new AudioRecordDataSource())
                    .template(new AudioRecognizeTemplate(1, 0, 0))
                    .build();
            AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration.Builder().enableAudioStartTimeout(false)
                    .enableAudioEndTimeout(false)
                    .enableSilentDetect(true)
                    .minAudioFlowSilenceTime(1000)
                    .maxAudioFlowSilenceTime(2000)
                    .maxAudioStartSilenceTime(2000)
                    .minVolumeCallbackTime(80)
                    .sensitive(3.0F)
                    .build();
            client.startAudioRecognize(request, resultListener, stateListener, timeoutListener, configuration);
        }
    };

    /** 纠错列表 */
    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    /**
     * Column shift applied to the server position of each correction: one less than its
     * paragraph's leading spaces, or -1 when there are fewer than two; see splitContentParagraphs.
     */
    public int correctionOffset = 1;
    /**
     * One sixth of the screen height, set in onCreate. scrollToCorrection keeps a correction this
     * far below the top, and holdLayout is made three times this tall.
     */
    public int correctionCount = 0;
    /** 是否已应用span */
    private boolean isSpanApplied = false;
    /**
     * Read from config in onCreate; gates the Flutter floating window, the clickable body hint and
     * the Flutter stats path.
     */
    boolean isEarlyBirdEntry = false;
    /**
     * Snapshots of the body before and after the last change; recordWritingStats counts a run only
     * when they differ.
     */
    private StringBuilder beforeEditText = new StringBuilder();
    private StringBuilder afterEditText = new StringBuilder();

    /**
     * Hint of an empty body; setupLinkHint makes its newOutlineHint part, characters 5 to 9,
     * clickable.
     */
    String hintText = "开始写作或新建章纲";
    String newOutlineHint = "新建章纲";
    /**
     * Item sent to the Flutter store by updateFloatingWindow and re-sent to the item UI once
     * Flutter answers; it is cleared and refilled on each send.
     */
    Map<String, Object> floatingItemParams = new HashMap<>();
    /**
     * Set when the user asks to leave; onPause then hides the keyboard and onExitRequested goes
     * back.
     */
    boolean backPressedFlag = false;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver networkReceiver = null;

    protected String chapterContentCache = "";
    /**
     * Start and end of the correction being applied, taken from its underline span before the text
     * is replaced.
     */
    private int imageStartIndex = 0;
    private int imageEndIndex = 0;

    // 匹配img标签及其前面可能出现的全角空格
    String imageTagRegex = "\\u3000*<img.*?data-ywcc-imgId.*?>";
    /**
     * Compiled once for containsImage; the selection menu and createRoleFromSelection strip the
     * same pattern with replaceAll.
     */
    Pattern imageTagPattern = Pattern.compile(imageTagRegex);

    /**
     * Tag storage and the processor that syncs tags without an idx, both used by loadTagList.
     */
    private NovelTagRepository dataSource = new NovelTagRepository();
    private SelectionHighlightState dataProcessor = new SelectionHighlightState(new SelectionProcessor(), dataSource);

    /**
     * 应用相册背景
     */
    private void applyAlbumBackground(Intent data) {
        // Handles the album result: stores 69894 as the skin and toolbar color, then compresses
        // the first picked picture and uses it as the window background. If compression or
        // decoding fails the stored skin is still 69894, and applyTheme then falls back to a gray
        // color when the saved path gives no drawable.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69894);
        toolbarChapter.setColor(69894);
        // Only a result of type 1 is processed; any other type keeps the skin change without a
        // picture.
        if (Matisse.obtainType(data) == 1) {
            List<String> list = Matisse.obtainPathResult(data);
            Luban.with(App.getInstance()).load(list.get(0)).ignoreBy(600).setTargetDir(ImageUtils.getPhotoDirPath(App.getAppContext(), "compress"))
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIF files are passed through without compression.
                            return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            try {
                                ReportUtils.report("ZJ_C85");

                                // The compressed file is decoded and saved again under a fixed
                                // name in the app's external data folder, so a new picture takes
                                // the place of the previous one.
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                String filePath = ImageUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().toString()
                                        + "/Android/data/" + App.getAppContext().getPackageName() + "/", "write_page_background");
                                // 保存背景路径到持久化存储
                                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), filePath);
                                Drawable drawable = Drawable.createFromPath(filePath);
                                if (drawable != null) {
                                    getWindow().setBackgroundDrawable(new ClipDrawableWrapper(drawable));
                                    applyThemeStyle(69894);
                                } else {
                                    ToastHelper.showToast("出现异常，请重新设置");
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastHelper.showToast("出现异常，请重新设置");
                            e.printStackTrace();
                        }
                    }).launch();
        }
    }

    /**
     * Stores the voice check result for this author, then picks one action: with the keyboard up
     * and copyToClipboard false it opens the read-aloud preview at offset 0; with the keyboard
     * down it opens the exchange page from the result; with the keyboard up and copyToClipboard
     * true it does nothing more.
     */
    private void handleVoiceCheckResponse(boolean copyToClipboard, HttpResponse res) throws Exception {
        {
            try {
                PreferenceUtils.putPreference("config", PerManager.Key.CHECK_VOICE_DATA.toString() + UserInfo.getAuthorid(App.getInstance()), JsonUtils.toJson(res.getResults()));
                boolean isSoftKeyBoardShow = isKeyboardShowing;
                if (isSoftKeyBoardShow && !copyToClipboard) {
                    openReadAloudPreview(0);
                } else if (!isSoftKeyBoardShow) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    // The cast fails if the results are not a VoiceCheckBean; the catch then only
                    // prints it.
                    intent.putExtra("url", ((VoiceCheckBean) res.getResults()).getExchangeUrl());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新悬浮窗口UI
     */
    private void updateFloatingWindowUi(Map<String, Object> jsonMap) {
        // Sends a whole-window UI update to Flutter when the engine exists and the view is
        // attached; any error is printed.
        try {
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterChannelManager.invokeFlutterMethod("update_floating_window_ui", jsonMap);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Opens the note page in the web activity after reporting the click.
     */
    private void openMuseNote() {
        ReportUtils.report("ZJ_writernote_A1");

        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", HttpTool.Url.MUSE_NOTE_URL.urlToPcString());
        startActivity(intent);
    }

    /**
     * 处理语音校验带索引响应
     */
    private void handleVoiceCheckResponseWithIndex(boolean copyToClipboard, int index, HttpResponse res) throws Exception {
        {
            // Same as handleVoiceCheckResponse, but the read-aloud preview starts at the given
            // byte offset.
            try {
                PreferenceUtils.putPreference("config", PerManager.Key.CHECK_VOICE_DATA.toString() + UserInfo.getAuthorid(App.getInstance()), JsonUtils.toJson(res.getResults()));
                boolean isSoftKeyBoardShow = isKeyboardShowing;
                if (isSoftKeyBoardShow && !copyToClipboard) {
                    openReadAloudPreview(index);
                } else if (!isSoftKeyBoardShow) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("url", ((VoiceCheckBean) res.getResults()).getExchangeUrl());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新悬浮窗口Item UI
     */
    private void updateFloatingWindowItemUi(Map<String, Object> jsonMap) {
        // Sends a single-item UI update to Flutter under the same engine and attachment check.
        try {
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterChannelManager.invokeFlutterMethod("update_floating_window_ui_for_one_item", jsonMap);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 从选中区域新建角色
     */
    private void createRoleFromSelection() {
        // Builds a role name from the selection: ASCII spaces, newlines and image tags are removed
        // and the rest is cut to 20 characters. Example: a selection holding two words split by a
        // newline gives them joined; a selection of only spaces gives an empty name and a toast.
        int start = spanEditText.getSelectionStart();
        int end = spanEditText.getSelectionEnd();
        String selectText = start != end ?
                spanEditText.getText().subSequence(start, end).toString() : "";
        String regex = "\u3000*<img.*?data-ywcc-imgId.*?>";
        String roleName = selectText.replaceAll(" ", "")
                .replaceAll("\n", "")
                .replaceAll(regex, "");
        if (!StringUtils.isEmpty(roleName)) {
            ReportUtils.report("ZJ_386_A6");

            if (roleName.length() > 20) {
                roleName = roleName.substring(0, 20);
            }
            addRole(roleName);
        } else {
            ToastHelper.showToast("未选中文本，不能新建角色");
        }
    }

    /**
     * 移除高亮span
     */
    private void removeHighlightSpan(BackgroundColorSpan span) {
        // A reading highlight may sit in the title or the body, so the span is removed from both;
        // removing a span that is not attached does nothing.
        try {
            spanEditText.getText().removeSpan(span);
            etChapterTitle.getText().removeSpan(span);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开书籍设置
     */
    private void openBookSettings() {
        // Chooses between the native settings screen and a configured web page. The native screen
        // is used when the stored config is missing or its bookSet entry is not open, that is open
        // is not 1; on the first visit the settings guide is started above it.
        ReportUtils.report("ZJ_325_A20");
        try {
            String ConfigList = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean configBean = JsonUtils.getGson()
                    .fromJson(ConfigList, ConfigNewListBean.class);
            Intent intent = new Intent();
            if (configBean == null || configBean.getBookSet() == null || configBean.getBookSet().getOpen() != 1) {
                intent.setClass(context, NovelSettingActivity.class);
                intent.putExtra("CBID", String.valueOf(chapter.getNovelId()));
                if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.TRUE)) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.FALSE);
                    // startActivities puts the guide on top of the settings screen, so closing the
                    // guide shows the settings.
                    startActivities(new Intent[]{intent, new Intent(context, NovelSettingGuideActivity.class)});
                } else {
                    startActivity(intent);
                }
            } else {
                intent.setClass(context, BaseWebViewActivity.class);
                String url = configBean.getBookSet().getUrl();
                // The web page gets the book id and whether the book is personal.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("cbid", chapter != null ? "" + chapter.getNovelId() : "");
                builder.appendQueryParameter("personalNovel", isDraft ? "1" : "0");

                intent.putExtra("url", builder.toString());
                startActivity(intent);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    private void handleCorrectIdxResponse(Map sjson, HttpResponse response) throws Exception {
        // IDX is stored only for response code 2000. The mark's IDX is sent as a string.
        if (response.getCode() == 2000) {
            chapter.setCorrectIDX(Long.valueOf(String.valueOf(sjson.get("IDX"))));
        }
    }


    /**
     * 移除正文中的所有纠错span并清空纠错列表
     */
    private void resetSpans() {
        // Does nothing until correction spans have been applied once; then it removes each
        // correction, background and highlight span from the body and empties the list.
        try {
            if (isSpanApplied) {
                if (spanEditText.getText().length() > 0) {
                    BaseCorrectionSpan[] baseCorrectionSpan = spanEditText.getText().getSpans(0, spanEditText.getText().length(), BaseCorrectionSpan.class);
                    ColoredBackgroundColorSpan[] backgroundColorSpans = spanEditText.getText().getSpans(0, spanEditText.getText().length(), ColoredBackgroundColorSpan.class);
                    CorrectionHighlightSpan[] correctionHighlightSpans = spanEditText.getText().getSpans(0, spanEditText.getText().length(), CorrectionHighlightSpan.class);

                    if (baseCorrectionSpan != null && baseCorrectionSpan.length > 0) {
                        for (BaseCorrectionSpan highlight : baseCorrectionSpan) {
                            spanEditText.getText().removeSpan(highlight);
                        }
                    }
                    if (backgroundColorSpans != null && backgroundColorSpans.length > 0) {
                        for (ColoredBackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                            spanEditText.getText().removeSpan(backgroundColorSpan);
                        }
                    }
                    if (correctionHighlightSpans != null && correctionHighlightSpans.length > 0) {
                        for (CorrectionHighlightSpan correctionHighlightSpan : correctionHighlightSpans) {
                            spanEditText.getText().removeSpan(correctionHighlightSpan);
                        }
                    }
                }
                //置空集合元素
                correctionList.clear();
                updateCorrectionCount();
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "resetSpanString异常", e);
        }
    }

    /**
     * Works out the height left for the floating window: usable height minus 252 dp when
     * forceHideWarn is set, or minus 275 dp otherwise, and logs it. Example: 2000 px usable at 3
     * px per dp without forceHideWarn gives 2000 - 825 = 1175 px. It returns early unless the
     * early-bird flag is set and the Flutter view is attached.
     */
    private void updateFlutterHeight() {
        try {
            if (!isEarlyBirdEntry || flutterChannelManager == null || flutterEngine == null
                    || !flutterView.isAttachedToFlutterEngine()) {
                return;
            }
            int useAbleHeight = ScreenUtils.getUsableHeight(activity);
            int offSet;
            if (forceHideWarn) {
                offSet = DensityUtils.dp2px(122f + 130f);
            } else {
                offSet = DensityUtils.dp2px(145f + 130f);
            }
            Logger.debug("updateFlutterHeight", "useAbleHeight = " + useAbleHeight + " offset = " + offSet + " maxHeight = " + (useAbleHeight - offSet));

            if (toolbarChapter.isCorrectBarShown()) {
                DensityUtils.dp2px(46f);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Opens the publish reminder page inside an ActionPopup.
     */
    private void openPublishRemind() {
        ActionPopup actionPopup = new ActionPopup(activity);
        actionPopup.setUrl("authorapp://publish/remind");
        actionPopup.show();
    }

    /**
     * Flutter answers the role request with a map; its roleId and cateId feed the saved-role
     * toast, and any other result is ignored.
     */
    private void handleRoleCateResult(Object data) {
        if (data != null && data instanceof Map) {
            Map<String, String> result = (Map<String, String>) data;
            showSavedToRoleDialog(result.get("roleId"), result.get("cateId"));

        }
    }

    /**
     * Rebuilds the body after the paragraph separator setting changed. The text is reset without
     * spans while undo history is suspended, so the reset is not an undo step, and the correction
     * spans are laid again for the new paragraph split.
     */
    private void reapplySpanText() {
        try {
            if (spanEditText != null) {
                if (contentEditor != null) {
                    contentEditor.setSuspended(true);
                }
                String text = spanEditText.getRemoveSpanText();
                spanEditText.setSpanText(text);
                applyCorrections(null, true, false);
                Logger.debug("BaseChapterDetailActivity", "setSpanText文本8:" + text);

                if (contentEditor != null)
                    contentEditor.setSuspended(false);
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "resetUseWrap异常:", e);
        }
    }

    /**
     * Needs a connection. Uses the native name generator unless the stored config opens the web
     * version. Example: an unsaved chapter has id -1 and is sent as CCID 0 to the native screen.
     */
    private void openQuickNaming() {
        ReportUtils.report("ZJ_325_A19");
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showToast(context.getString(R.string.error_net));
            return;
        }
        try {
            String ConfigList = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean configBean = JsonUtils.getGson()
                    .fromJson(ConfigList, ConfigNewListBean.class);
            Intent intent = new Intent();
            // The native screen is used when the config is missing or quickNaming is not open,
            // that is open is not 1.
            if (configBean == null || configBean.getQuickNaming() == null || configBean.getQuickNaming().getOpen() != 1) {
                intent.setClass(context, RandomNameActivity.class);
                String CCID = chapter.getChapterId() == -1L ? "0" : String.valueOf(chapter.getChapterId());
                intent.putExtra("CBID", String.valueOf(chapter.getNovelId()));
                intent.putExtra("CCID", CCID);
                intent.putExtra("IS_DRAFT", isDraft);
            } else {
                intent.setClass(context, BaseWebViewActivity.class);
                String url = configBean.getQuickNaming().getUrl();
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("cbid", chapter == null ? "" : String.valueOf(chapter.getNovelId()));
                builder.appendQueryParameter("ccid", chapter != null ? String.valueOf(chapter.getChapterId()) : "");
                builder.appendQueryParameter("authorAppTranslucentMode", "1");
                builder.appendQueryParameter("authorAppLeftButtonType", "4");

                intent.putExtra("url", builder.toString());
            }
            startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Correction button: clears its guide, stops if the chapter is under pre-audit, hides the
     * keyboard, and then either opens the dialog on the first correction or, when there are none
     * yet, saves the content online so the server returns corrections; offline it shows the
     * network error.
     */
    private void onCorrectClick(View v) {
        if (correctionList == null || correctionList.size() == 0) {
            ReportUtils.report("ZJ_382_A1");
        }

        PreferenceUtils.putPreference("config", PerManager.Key.NEW_GUIDE_CORRECT.toString(), Boolean.FALSE);

        toolbarChapter.hideCorrectGuide();
        if (showRevertPreAuditDialog()) {
            return;
        }

        // 关闭键盘
        KeyboardUtils.hideSoftKeyboard(activity);

        int id = 0;
        if (correctionList != null && correctionList.size() > 0) {
            highlightCorrection(correctionList.get(0).getId());
            id = correctionList.get(0).getId();
        }
        // The dialog opens 200 ms after the keyboard was asked to hide. The published screen opens
        // it even with an empty list.
        if (autoApplyCorrection || (correctionList != null && correctionList.size() != 0)) {
            int finalId = id;
            spanEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCorrectionDialog(finalId);
                }
            }, 200);
        } else {
            if (!NetworkUtils.isConnected(context)) {
                ToastHelper.showToast(context.getString(R.string.error_net));
            } else {
                // A foreground save shows loading and, through handleCorrectionResponse, opens the
                // dialog with the returned corrections.
                saveChapter(false);
            }
        }


    }
    /**
     * Pixel height of the Flutter container, last set by Flutter's updateAppRichContainerHeight
     * call.
     */
    int richContainerHeight;

    /**
     * 记录未上报的文本
     */
    private int unreportedWords;
    /**
     * Set when find and replace hands text back, so the resulting change is not counted as typing.
     */
    private boolean isFindAndReplace;

    /**
     * Applies text sent back by find and replace. The event carries text, scroll height, undo
     * flag, selection, server chapter id and database id; an id of -1 matches any chapter, and a
     * mismatch on either id drops the event.
     */
    private void handleFindReplaceResult(EventBusType<Object> event) {
        try {
            // Set before any check, so even a dropped event marks the next change as not typed.
            isFindAndReplace =true;
            if (event.getData() == null) {
                return;
            }
            @SuppressWarnings("unchecked")
			Map<String, Object> map = (HashMap<String, Object>) event.getData();

            if (map != null && spanEditText != null) {
                final String mergeText = (String) map.get("text");
                final int height = (int) map.get("height");
                final boolean needUndo = (boolean) map.get("needUndo");
                final int selection = (int) map.get("selection");
                final long chapterId = (long) map.get("chapterId");
                final int dataBaseId = (int) map.get("dataBaseId");
                if (!(chapterId == -1 || chapterId == this.chapter.getChapterId())) {
                    return;
                }
                if (!(dataBaseId == -1 || dataBaseId == this.chapter.getId())) {
                    return;
                }
                Logger.d("设置查找替换的文本", mergeText);

                // Nothing is replaced when the text is unchanged, which also leaves the undo
                // history alone.
                if (!spanEditText.getText().toString().equals(mergeText)) {
                    Logger.d("BaseChapterDetailActivity", "setSpanText文本7:" + mergeText);
                    spanEditText.setSpanText(mergeText);
                    // When the event asks for it, the last history step is undone right after the
                    // new text is set.
                    if (needUndo) {
                        contentEditor.undo();
                    }
                    applyCorrections(null, true, false);
                }
                // The scroll is posted so it runs after the new text has been laid out; a height
                // below zero skips it.
                if (height >= 0 && lsvEdit != null) {
                    lsvEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lsvEdit.scrollTo(0, height);
                            } catch (RuntimeException e) {

                            }
                        }
                    });
                }

                // A selection of 0 keeps the caret where it is; larger values are applied after
                // 500 ms, clamped to the text length.
                if (selection > 0) {
                    spanEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                spanEditText.setFocusable(true);
                                spanEditText.requestFocus();
                                if (selection >= spanEditText.getText().length()) {
                                    spanEditText.setSelection(spanEditText.getText().length());
                                } else {
                                    spanEditText.setSelection(selection);
                                }
                                refreshEditorFocus();
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);

                }
            }
        } catch (RuntimeException e) {
            Logger.d("BaseChapterDetailActivity",
                    "查找替换回来运行时异常" + e.toString());
        }
    }

    /**
     * Opens the preview in read-aloud mode at a byte offset into title plus body, after a 1200 ms
     * repeat guard. An empty body shows a toast, a blank title becomes a placeholder, and the
     * novel's name and cover come from the loaded novel or else from the database. The result
     * returns with request code 53 to startVoiceReading.
     */
    private void openReadAloudPreview(long offset) {
        if (KeyboardUtils.isFastClick(1200)) {
            return;
        }
        try {
            Logger.d("语音朗读", "handleRead传入的偏移：" + offset);
            String chapterTitle = etChapterTitle.getText().toString();
            String chapterContent = spanEditText.getText().toString();

            if (StringUtils.isEmpty(StringUtils.trim(spanEditText.getRemoveSpanText()))) {
                ToastHelper.showToast("章节内容为空");
                return;
            }

            if (StringUtils.isEmpty(StringUtils.trim(chapterTitle))) {
                chapterTitle = "无标题章节";
            }

            if (chapter == null) {
                return;
            }
            Novel lNovel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
            //跳转到语音朗读界面
            Intent intent = new Intent(activity, PreviewActivity.class);
            intent.putExtra("CHAPTER_NAME", chapterTitle);
            intent.putExtra("CHAPTER_CONTENT_BY_IMG", chapterContent);
            // CHAPTER_CONTENT has the rich image markup removed; CHAPTER_CONTENT_BY_IMG keeps it.
            intent.putExtra("CHAPTER_CONTENT", chapterContent.replaceAll(spanEditText.getRichImgRegexHigh().toString(), ""));
            intent.putExtra("CBID", chapter.getNovelId());
            intent.putExtra("CHAPTER_OFFSET", offset);
            intent.putExtra("AUTO_TTS", true);
            intent.putExtra("BOOK_NAME", novel != null ? novel.getTitle() : lNovel.getTitle());
            intent.putExtra("BOOK_COVER", novel != null ? novel.getCoverUrl() : lNovel.getCoverUrl());
            startActivityForResult(intent, 53);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles calls from the Flutter floating window by method name. Several branches reply with
     * success, unknown names get notImplemented, and the other branches send no reply. Any
     * exception, such as a missing argument, is logged.
     */
    private void handleFlutterMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        try {
            switch (methodCall.method) {
                case "initAndroidKeyBoard":
                    updateFlutterHeight();
                    break;
                // Shows or hides the Flutter container from the hiddenFloating flag.
                case "updateAppFloatingBackViewHiddenState": //修改底图隐藏或显示
                    Map param = (Map) methodCall.arguments;
                    boolean hiddenFloating = (boolean) param.get("hiddenFloating");
                    rlFv.setVisibility(hiddenFloating ? View.GONE : View.VISIBLE);
                    break;
                case "reportRateDataToFlutter":
                    sendStatsToFloatingWindow();
                    result.success("");
                    break;
                // The count Flutter reports is the typing since the last success plus the counts
                // of earlier failed reports.
                case "getReportWordsCount":
                    Map<String, Object> map = new HashMap<>();
                    map.put("count", idleCounter +
                            unreportedWords);
                    result.success(map);
                    break;
                case "reportWordsResult":
                    Map<String, Object> report = (Map<String, Object>) methodCall.arguments;
                    int count = (int) report.get("reportWords");
                    boolean isSuccess = (boolean) report.get("isSuccess");
                    // On success both counters restart at zero; on failure the failed count is
                    // added to unreportedWords.
                    if (isSuccess) {
                        //计数器清空
                        idleCounter = 0;
                        unreportedWords = 0;
                    } else {
                        //记录下本次提醒发送失败的字数
                        unreportedWords += count;
                    }
                    break;
                case "updateAppRichContainerHeight": //根据flutter传来的高度 修改富文本容器高度
                    // Flutter may send the height as a Double or an Integer; it is in dp and
                    // converted to pixels. Example: 200 dp at 3 px per dp sets the container to
                    // 600 px.
                    float heightF = methodCall.argument("height") instanceof Double ? ((Double) methodCall.argument("height")).floatValue() : ((Integer) methodCall.argument("height")).floatValue();
                    richContainerHeight = DensityUtils.dp2px(heightF);
                    ViewGroup.LayoutParams layoutParams = rlFv.getLayoutParams();
                    layoutParams.height = richContainerHeight;
                    rlFv.setLayoutParams(layoutParams);
                    result.success("");
                    toolbarChapter.updateFloatingHeight(
                            currentThemeColor, rlFv, heightF);
                    break;
                case "openBookReadAloud":
                    openReadAloudPreview(0L);
                    break;
                case "openBookCodeRate":
                    showAuditTipsDialog();
                    break;
                case "pushToChapterDetail":
                    Map pushParams = (Map) methodCall.arguments;
                    String cbidPush = pushParams.get("cbid") == null ? "" : (String) pushParams.get("cbid");
                    String ccidPush = pushParams.get("ccid") == null ? "" : (String) pushParams.get("ccid");

                    // Asking for the chapter already open returns without replying.
                    if (ccidPush.equals("" + chapter.getChapterId())) {
                        return;
                    }
                    loadChapterById(cbidPush, ccidPush);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Throwable e) {
            Logger.e("BaseChapterDetailActivity", "initFlutterView-ChannelManager:", e);
        }
    }

    /**
     * Creates a foreshadowing outline entry from the selected text. An unsaved chapter is
     * referenced as local_ plus its database id, and the chapter title is cut to 17 characters for
     * the entry title. Offline the entry is stored locally; online it is posted, and the saved
     * toast uses the returned dgIdx.
     */
    private void addForeshadow(String text) {
        if (chapter == null) {
            return;
        }

        String chapterId;
        if (chapter.getChapterId() == -1) {
            chapterId = "local_" + chapter.getId();
        } else {
            chapterId = String.valueOf(chapter.getChapterId());
        }

        // A chapter without a title gives a toast and no entry.
        if (StringUtils.isEmpty(chapter.getChapterTitle())) {
            ToastHelper.showToast("未选中文本，不能设定为伏笔，请重试");
            return;
        }
        String chapterTitle = chapter.getChapterTitle();
        if (chapterTitle.length() > 17) {
            chapterTitle = chapterTitle.substring(0, 17);
        }

        if (!NetworkUtils.isConnected(context)) {
            createOutlineDetail(text, chapterId, chapterTitle);
            return;
        }
        showLoading(true);
        Map<String, Object> maps = new HashMap<>();
        maps.put("bookId", chapter.getNovelId());
        maps.put("draftNovel", isDraft ? 1 : 0);
        maps.put("dgIdx", "0");
        maps.put("cateIdx", "0");
        maps.put("cateName", "伏笔");
        maps.put("optType", "add");
        maps.put("title", chapterTitle + "的伏笔");
        maps.put("daGang", buildForeshadowHtml(chapterId, text));
        // A fresh request id is attached to each post.
        maps.put("reqid", "android_" + KeyboardUtils.newRequestId());
        maps.put("foreshadows", 1);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                , JsonUtils.getSerializer().toJson(maps));
        addDisposable(RetrofitClient.getInstance().getNovelApi()
                .saveOutline(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    handleDgIdxResponse(response);
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        //错误提示
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));

    }

    /**
     * Applies a version restore. With no data setEditable(false) is called and, for chapter state
     * 4, an event is posted; with a chapter whose id is -1 or matches this chapter, its title and
     * body replace the editor's. A chapter with another id is ignored, and only the accepted cases
     * mark the chapter edited.
     */
    private void restoreVersion(EventBusType<Object> event) {
        ToastHelper.showToast("已恢复至当前版本");
        if (event == null || event.getData() == null) {
            setEditable(false);
            if (chapter != null && chapter.getChapterState() == 4)
                EventBus.getDefault().post(new EventBusType<Object>(36870));
        } else {
            try {
                Chapter lchapter = (Chapter) event.getData();
                if (lchapter != null &&
                        !(lchapter.getChapterId() == -1 || lchapter.getChapterId() == chapter.getChapterId())) {
                    return;
                }
                spanEditText.setSpanText(lchapter.getChapterContent());
                etChapterTitle.setText(lchapter.getChapterTitle());
                Logger.d("恢复版本", "恢复版本的内容" + lchapter.getChapterContent());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        hasEdited = true;
    }

    /**
     * Shows the newer-task guide once: the flag is cleared as soon as the dialog shows, and a tap
     * in it moves focus to the title.
     */
    private void showGuideDialog() {
        if (!isNewerTaskShown()) {
            try {
                GuideDialog guideDialog = new GuideDialog(context, novel);
                guideDialog.show();
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEWER_TASK.toString(), Boolean.FALSE);
                guideDialog.setOnClickListener(v -> onGuideTitleClick(guideDialog, v));

            } catch (RuntimeException e) {

            }

        }
    }

    /**
     * Writes a history copy of the chapter, at most 20 per chapter. Nothing is written while
     * correctEndIndex is 0, while the normalized title and body match the pair written last, or
     * without a chapter. The actual word count comes from the body with line breaks normalized,
     * and a blank title keeps the chapter's own.
     */
    private void saveHistoryChapter() {
        try {
            if (correctEndIndex == 0) {
                return;
            }

            String title = "";
            String content = "";
            if (spanEditText != null &&
                    etChapterTitle != null) {

                title = StringUtils.normalize(spanEditText.getRemoveSpanText());
                content = StringUtils.normalize(etChapterTitle.getText().toString());
            }

            // Comparing with the cached pair skips timer ticks where nothing changed;
            // setCachedTexts can seed this pair.
            if (cachedTitle.equals(title) && cachedContent.equals(content)) {
                return;
            }

            cachedTitle = title;
            cachedContent = content;

            if (chapter == null) {
                return;
            }
            HistoryChapter lhistoryChapter = HistoryChapter.getHistoryChapterForChapter(chapter);
            if (spanEditText != null) {
                textHelper.setText(textHelper.normalizeLineBreaks(spanEditText.getRemoveSpanText()));
                lhistoryChapter.setActualWords(textHelper.getCharCount());
                lhistoryChapter.setChapterContent(spanEditText.getRemoveSpanText());
            }

            String titleNew = etChapterTitle.getText().toString();

            if (etChapterTitle != null &&
                    !(StringUtils.isEmpty(StringUtils.trim(titleNew)))) {
                lhistoryChapter.setChapterTitle(etChapterTitle.getText().toString());
            }
            lhistoryChapter.setId(-1);

            List<HistoryChapter> historyChapterList = HistoryChapter.queryLocalChapters(chapter.getNovelId(), chapter.getId(), chapter.getChapterId(), App.getComponent().getHistoryChapterDao());

            // 最多保留20条历史版本，满了先删除最早的一条
            if (historyChapterList.size() >= 20) {
                // Example: 20 stored copies, so the first one returned is deleted, the list is
                // read again with 19, and the new copy makes 20 again.
                HistoryChapter model = historyChapterList.get(0);
                model.delete(App.getComponent().getHistoryChapterDao());
                historyChapterList = HistoryChapter.queryLocalChapters(chapter.getNovelId(), chapter.getId(), chapter.getChapterId(), App.getComponent().getHistoryChapterDao());
            }

            // If the delete did not shrink the list, no copy is written.
            if (historyChapterList.size() < 20) {
                lhistoryChapter.saveOrUpdate(App.getComponent().getHistoryChapterDao(), lhistoryChapter);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a chapter sent as JSON on the bus: volume and type fields and the author extras are
     * copied, timers stop and the author words refresh. The chapter is saved locally when its
     * state is not 4 or its status changed, with state 0 saved as 1; the publish time is kept only
     * for status 5.
     */
    private void onChapterUpdated(EventBusType<Object> eventBusType) {
        String json = eventBusType.getData().toString();
        Chapter newChapter = JsonUtils.getSerializer().fromJson(json, Chapter.class);

        copyChapterFields(newChapter);

        copyChapterExtras(newChapter);

        stopTimers();
        refreshAuthorWords();
        if (chapter.getChapterState() != 4 || (chapter.getStatus() != newChapter.getStatus())) {
            chapter.setStatus(newChapter.getStatus());
            chapter.setPublishTime(newChapter.getStatus() == 5 ? newChapter.getPublishTime() : "");
            presenter.saveExistingChapter(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
        }
        // The pre-audit status is copied in every case and the audit views redrawn.
        chapter.setPreAuditStatus(newChapter.getPreAuditStatus());
        showAuditState(currentThemeColor);
    }

    /**
     * Dismisses the pre-collection tip and, for an unsaved chapter, puts focus in the title.
     */
    private void dismissAndFocusTitle(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        if (chapter.getChapterId() == -1) {
            etChapterTitle.requestFocus();
        }
    }

    /**
     * Adds a role with the given name: online through saveRole, whose answer carries the role and
     * category ids for the toast; offline the name is handed to Flutter instead.
     */
    private void addRole(String roleName) {

        try {
            if (NetworkUtils.isConnected(context)) {
                Map<String, Object> map = new HashMap<>();
                map.put("roleName", roleName);
                map.put("roleId", "0");
                map.put("bookId", chapter.getNovelId());
                map.put("cateId", "0");
                map.put("optType", "add");
                map.put("personalNovel", this.isDraft ? 1 : 0);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                        , JsonUtils.getSerializer().toJson(map));
                addDisposable(RetrofitClient.getInstance().getNovelApi().saveRole(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HttpResponse>() {
                            @Override
                            public void accept(HttpResponse response) throws Exception {

                                //添加角色成功
                                try {
                                    JSONObject jsonObject = new JSONObject(JsonUtils.toJsonString(response.getResults()));
                                    String roleIdStr = jsonObject.optString("roleId");
                                    String cateIdStr = jsonObject.optString("cateId");
                                    showSavedToRoleDialog(roleIdStr, cateIdStr);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                //错误提示
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
            } else {
                sendRoleData(roleName);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one correction: its click, background and underline spans are removed from the
     * range, then the range is replaced with the suggested word. With isAll false the choice is
     * also sent to the server and the list, count and dialog are updated; with isAll true only the
     * text and the list change.
     */
    private void applyCorrection(final CorrectionBean.CorrectBean correctBean, boolean isAll) {
        try {
            imageStartIndex = spanEditText.getText().getSpanStart(correctBean.getUnderlineSpan());
            imageEndIndex = spanEditText.getText().getSpanEnd(correctBean.getUnderlineSpan());
            panelItems = spanEditText.getText().getSpans(imageStartIndex, imageEndIndex,
                    BaseCorrectionSpan.class);
            backgroundSpans = spanEditText.getText().getSpans(imageStartIndex,
                    imageEndIndex, ColoredBackgroundColorSpan.class);
            // Spans are taken off before the replace, so no correction span stays around the new
            // word.
            if (panelItems != null && panelItems.length > 0) {
                spanEditText.getText().removeSpan(panelItems[0]);
            }
            if (backgroundSpans != null
                    && backgroundSpans.length > 0) {
                spanEditText.getText().removeSpan(backgroundSpans[0]);
            }
            spanEditText.getText().removeSpan(correctBean.getUnderlineSpan());
            if (!isAll) {
                // Reader corrections on the published screen are uploaded; elsewhere the choice
                // goes back as accepted feedback.
                if (autoApplyCorrection) {
                    uploadCorrection(correctBean);
                } else {
                    smartForIgnoreAndAgree(correctBean, false);
                }

                spanEditText.getText().replace(imageStartIndex, imageEndIndex, correctBean.getCorrectWord());
                correctionList.remove(correctBean);
                updateCorrectionCount();
                correctionDialog.setCorrections(correctionList);
            } else {
                spanEditText.getText().replace(imageStartIndex, imageEndIndex, correctBean.getCorrectWord());
                correctionList.remove(correctBean);
            }
        } catch (Throwable ex) {
            Logger.e("BaseChapterDetailActivity", "agreeCorrection:", ex);
        }
    }
    /**
     * Parsed background color of the current theme, set by applyThemeColors and used to fill the
     * floating button.
     */
    private int lastSelectionIndex;
    /**
     * From the launching intent; passed on to the publish screen.
     */
    boolean isCloseAll = false;
    /**
     * backgroundHandler removes the reading highlight and scrollHandler runs the scrolls after a
     * preview returns; both are cleared and nulled in onDestroy.
     */
    private Handler backgroundHandler = new Handler(Looper.getMainLooper());
    private Handler scrollHandler = new Handler(Looper.getMainLooper());
    /**
     * Byte offset and character start of the paragraph the preview stopped at; openLookAtCursor
     * falls back to them.
     */
    private int startByteOffset = 0;
    private int paraStartChar = 0;
    /**
     * Whether the preview stopped on the title, and whether it was reading aloud rather than
     * showing; both choose icons and offsets later.
     */
    private boolean isTitleReading = false;
    private boolean isReading = false;
    private View anchorView = null;

    /**
     * Called when the preview returns. Under pre-audit it only hides the keyboard. Otherwise it
     * highlights the paragraph the preview stopped at, puts the caret at its end, updates the
     * floating read button, shows the keyboard after 150 ms, scrolls 100 ms later and removes the
     * highlight after one second.
     */
    private void startVoiceReading(Intent intent) {
        try {
            if (chapter.getPreAuditStatus() != 0) {
                KeyboardUtils.hideKeyboard(activity);
                return;
            }
            applyThemeColors(currentColorId);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.brand_1_25));
            ParaRange paraRange = (ParaRange) intent.getSerializableExtra("PARA_RANGE");
            Logger.debug("语音朗读", "paraRange:" + paraRange);
            boolean isBack = intent.getBooleanExtra("IS_BACK", false);
            isReading = intent.getBooleanExtra("IS_READING", false);
            updateFloatingWindow(isBack);
            // Example: a range starting at 120 with length 30 highlights 120..150 and puts the
            // caret at 150.
            int start = paraRange.getStartCharOffset();
            int end = paraRange.getStartCharOffset() + paraRange.getCharLength();
            startByteOffset = Long.valueOf(paraRange.getStartByteOffset()).intValue();
            paraStartChar = paraRange.getStartCharOffset();
            // A title range highlights the whole title and scrolls to the top.
            if (paraRange.isTitle()) {
                isTitleReading = true;
                String title = etChapterTitle.getText().toString();
                if (!StringUtils.isEmpty(title)) {
                    etChapterTitle.getText().setSpan(backgroundColorSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                lsvEdit.fullScroll(View.FOCUS_UP);
                etChapterTitle.setFocusable(true);
                etChapterTitle.requestFocus();
                etChapterTitle.setSelection(title.length());
            } else {
                isTitleReading = false;
                if (!StringUtils.isEmpty(spanEditText.getText().toString())) {
                    spanEditText.getText().setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spanEditText.setFocusable(true);
                spanEditText.requestFocus();
                spanEditText.setSelection(end);
            }
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(activity);
                    if (scrollHandler != null) {
                        scrollHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!isTitleReading) {
                                        // Scrolls so the bottom of the paragraph's last line sits
                                        // 48 dp below the top of the view.
                                        int bottom = spanEditText.getLayout().getLineBottom(spanEditText.getLayout().getLineForOffset(end));
                                        //最后一行在输入框的位置
                                        lsvEdit.smoothScrollTo(0, bottom - DensityUtils.dp2px(48f));
                                    }
                                } catch (Throwable e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }, 100L);
                    }
                }
            }, 150L);
            // The highlight is a temporary marker removed after one second.
            backgroundHandler.postDelayed(() -> removeHighlightSpan(backgroundColorSpan), 1000L);
        } catch (Exception e) {
            Logger.error("语音朗读", "朗读返回异常:", e);
        }
    }

    private void focusTitle() {
        etChapterTitle.requestFocus();
        KeyboardUtils.showKeyboard(this);
    }

    /**
     * Creates a setting entry named draftVersion for the book: online through saveSetting and the
     * returned IDX, offline as a local record.
     */
    private void saveSetting(String draftVersion) {
        try {
            if (chapter == null) {
                return;
            }
            ReportUtils.report("ZJ_376_A28");
            if (NetworkUtils.isConnected(context)) {
                showLoading(true);
                Map<String, Object> params = new HashMap<>();
                params.put("CBID", chapter.getNovelId());
                params.put("name", draftVersion);
                params.put("desc", "");
                params.put("draftNovel", isDraft ? 1 : 0);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(params));
                addDisposable(RetrofitClient.getInstance().getNovelApi().saveSetting(requestBody)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> handleIdxResponse(response), new ErrorCallback() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                hideLoading();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showToast(e.getMessage());
                            }
                        }));
            } else {
                createInlineSetting(draftVersion);
            }
        } catch (Exception e) {
            Logger.error("BaseChapterDetailActivity", "saveSetting异常", e);
        }
    }

    /**
     * Accepts every correction: the replacements are built on an io thread in a copy of the text
     * and applied on the main thread by applySpanResult.
     */
    private void agreeAllCorrections() {
        try {
            correctionDialog.dismissDialog();
            showLoading(false);
            hasEdited = true;
            Observable.<SpannableStringBuilder>create(e -> agreeCorrectionAll(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(spannableStringBuilder -> applySpanResult(spannableStringBuilder));
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "agreeCorrectionAll:", e);
        }
    }

    /**
     * Moves focus to the title 100 ms after the guide closes.
     */
    private void onGuideTitleClick(GuideDialog guideDialog, View view) {
        try {
            ReportUtils.report("ZJ_325_A6");
            guideDialog.dismiss();
            etChapterTitle.postDelayed(() -> focusTitle(), 100L);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Enters editing at the end of the body: it returns at once under pre-audit, reapplies the
     * theme colors, scrolls to the bottom, puts the caret at the end, checks for a hardware
     * keyboard and after 500 ms scrolls by half the screen height less 160 dp. Example: a 2400 px
     * screen at 3 px per dp scrolls by 1200 - 480 = 720 px.
     */
    private void showEditorAndKeyboard() {
        try {
            if (showRevertPreAuditDialog()) {
                return;
            }
            applyBackgroundTheme();
            lsvEdit.fullScroll(View.FOCUS_DOWN);
            spanEditText.setFocusable(true);
            spanEditText.setSelection(StringUtils.isEmpty(spanEditText.getText().toString()) ? 0 : spanEditText.getText().toString().length());
            checkKeyboardState();
            int offsetY = ScreenUtils.getScreenHeight(activity) / 2 - DensityUtils.dp2px(160f);
            mainHandler.postDelayed(() -> scrollBy(offsetY), 500L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the Flutter engine the app is inactive; any error is logged.
     */
    private void notifyAppInactive() {
        try {
            flutterEngine.getLifecycleChannel().appIsInactive();
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "appIsInactive异常", e);
        }
    }

    /**
     * Enters editing 150 ms later through showEditorAndKeyboard.
     */
    private void focusEditorDelayed() {
        if (spanEditText != null) {
            spanEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditorAndKeyboard();
                }
            }, 150L);
        }
    }

    /**
     * Paused and then inactive are reported only when the engine exists and the view is attached.
     */
    private void notifyAppPaused() {
        try {
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterEngine.getLifecycleChannel().appIsPaused();
                notifyAppInactive();
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "appIsPaused异常", e);
        }
    }

    private void playUndoStopSound() {
        MediaPlayer player = MediaPlayer.create(this, R.raw.voice_stop);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Copies the volume fields, VIP flag and chapter type from another chapter into this one.
     */
    private void copyChapterFields(Chapter chapter) {
        this.chapter.setVolume(chapter.getVolume());
        this.chapter.setVolumeId(chapter.getVolumeId());
        this.chapter.setVolTitle(chapter.getVolTitle());
        this.chapter.setVolumeSort(chapter.getVolumeSort());
        this.chapter.setVolShowTitle(chapter.getVolShowTitle());
        this.chapter.setVolumeTitle(chapter.getVolumeTitle());
        this.chapter.setVipFlag(chapter.getVipFlag());
        this.chapter.setChapterType(chapter.getChapterType());
    }

    /**
     * Resumed is reported under the same engine and attachment check.
     */
    private void notifyAppResumed() {
        try {
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterEngine.getLifecycleChannel().appIsResumed();
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "appIsResumed异常", e);
        }
    }

    /**
     * The event data must be a Boolean; true shows the tag list.
     */
    private void onTagListVisibilityEvent(EventBusType<Object> type) {
        if ((Boolean) type.getData()) {
            viewTagList.setVisibility(View.VISIBLE);
        } else {
            viewTagList.setVisibility(View.GONE);
        }
    }

    /**
     * When dictation is on, the change is marked isDirty and the stop sound plays on its own
     * thread. isSaving is set before the undo so it already holds while the edit history changes.
     */
    private void onUndoClick(View view) {
        try {
            ReportUtils.report("ZJ_C113");
            if (isRecording) {
                isDirty = true;
                new Thread(() -> playUndoStopSound()).start();
                // Stopping dictation first means no later result rewrites a range the undo has
                // changed.
                retryInBackground(true);
            }
            isSaving = true;
            contentEditor.undo();
            if (spanEditText != null) {
                // Spans are refreshed after the undo, then the toolbar buttons follow the new
                // history.
                spanEditText.refreshSpans();
            }
            initToolbarListeners();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a theme background on a new thread and sets it on the UI thread; when no drawable
     * can be made, a gray color is used. The stream is closed in every case.
     */
    private void loadBackgroundFromUrl(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream stream = null;
                try {
                    stream = (InputStream) new URL(url).getContent();
                    Drawable drawable = Drawable.createFromStream(stream, "src");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (drawable != null) {
                                    getWindow().setBackgroundDrawable(drawable);
                                } else {
                                    getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_1m_b)));
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Handles the result with request code 50: the returned chapter's author extras are merged,
     * timers stop, author words refresh, the chapter is saved locally unless in state 4, with
     * state 0 saved as 1, and the publish screen opens with request code 1.
     */
    private void onIdxSaved(Intent intent) {
        try {
            String chapterStr = ((StringBinder) intent.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
            copyChapterExtras(JsonUtils.getInstance().fromJson(chapterStr, Chapter.class));
        } catch (Exception e) {
        }
        stopTimers();
        refreshAuthorWords();
        if (chapter.getChapterState() != 4) {
            presenter.saveExistingChapter(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
        }
        Intent publishIntent = new Intent(context, com.app.activity.write.chapter.PublishChapterActivity.class);
        String chapterStr = JsonUtils.getInstance().toJson(chapter);
        String novelStr = JsonUtils.getInstance().toJson(novel);
        publishIntent.putExtra("ChapterFragment.CHAPTER_KEY", chapterStr);
        publishIntent.putExtra("ListChapterActivity.NOVEL_KEY", novelStr);
        publishIntent.putExtra("isCloseAll", isCloseAll);
        startActivityForResult(publishIntent, 1);
    }

    private void playRedoStopSound() {
        MediaPlayer player = MediaPlayer.create(this, R.raw.voice_stop);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Joins the segment texts in map order; an empty map gives an empty string.
     */
    private String concatValues(LinkedHashMap<String, String> map) {
        StringBuffer buffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                buffer.append(entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Handles the author-words result with request code 49: volume, type and extras are copied,
     * timers stop, author words refresh and the chapter is saved locally unless in state 4. A bad
     * or missing extra only skips the copy.
     */
    private void onChapterUpdated(Intent intent) {
        try {
            String chapterStr = intent.getStringExtra("ChapterFragment.CHAPTER_KEY");
            Chapter newChapter = JsonUtils.getInstance().fromJson(chapterStr, Chapter.class);
            copyChapterFields(newChapter);
            copyChapterExtras(newChapter);
        } catch (Exception e) {
        }
        stopTimers();
        refreshAuthorWords();
        if (chapter.getChapterState() != 4) {
            presenter.saveExistingChapter(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
        }
    }

    /**
     * Same steps as undo, with redo.
     */
    private void onRedoClick(View view) {
        try {
            ReportUtils.report("ZJ_C114");
            if (isRecording) {
                isDirty = true;
                new Thread(() -> playRedoStopSound()).start();
                retryInBackground(true);
            }
            isSaving = true;
            contentEditor.redo();
            if (spanEditText != null) {
                spanEditText.refreshSpans();
            }
            initToolbarListeners();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // Theme ids 69888..69893 use a plain background color, 69894 a user-chosen picture,
    // any other id the downloaded picture of the matching theme.
    private void applyTheme(String backgroundColor, String wordsColor, int colorId, String buttonColor, int themeId, String statusBarColor) {
        try {
            // Theme 69893 drops the light-status-bar flag, so the status bar icons are light;
            // every other theme asks for dark icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(themeId == 69893
                        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
            }
            // The background is set inside the loop over the theme list, so an empty list leaves
            // the window background as it was.
            for (int i = 0; i < backgroundThemes.size(); i++) {
                if (themeId != 69888 && themeId != 69889 && themeId != 69890 && themeId != 69891 && themeId != 69892 && themeId != 69893) {
                    if (themeId == 69894) {
                        String path = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                                PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "");
                        getWindow().setBackgroundDrawable(!StringUtils.isEmpty(path) && Drawable.createFromPath(path) != null
                                ? new ClipDrawableWrapper(Drawable.createFromPath(path))
                                : new ColorDrawable(getResources().getColor(R.color.gray_1m_b)));
                    } else if (backgroundThemes.get(i).getThemeId() == themeId) {
                        // The cached picture is read from filesDir + themeId + ".jpg", so
                        // theme 70001 reads "70001.jpg". When there is no readable file, the
                        // picture is downloaded instead.
                        Drawable drawable = Drawable.createFromPath(DiscoverPresenter.filesDir + backgroundThemes.get(i).getThemeId() + ".jpg");
                        if (drawable != null) {
                            getWindow().setBackgroundDrawable(new ClipDrawableWrapper(drawable));
                        } else {
                            loadBackgroundFromUrl(backgroundThemes.get(i).getBackgroundUrl());
                        }
                    }
                } else {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
                }
            }
            authorWordsView.updateTextColors(themeId, backgroundColor);
            etChapterTitle.setTextColor(Color.parseColor(wordsColor));
            // The words color is recorded as the default text color before being applied.
            defaultTextColor = Color.parseColor(wordsColor);
            spanEditText.setTextColor(Color.parseColor(wordsColor));
            // Theme 69893 uses a white hint; the others a gray one.
            if (themeId == 69893) {
                etChapterTitle.setHintTextColor(getResources().getColor(R.color.white_3));
                spanEditText.setHintTextColor(getResources().getColor(R.color.white_3));
            } else {
                etChapterTitle.setHintTextColor(getResources().getColor(R.color.platinum_3));
                spanEditText.setHintTextColor(getResources().getColor(R.color.platinum_3));
            }
            tvAddAuthorWords.setTextColor(Color.parseColor(buttonColor));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the author-words screen with the chapter as JSON, request code 49, unless the chapter
     * is under pre-audit.
     */
    private void openAuthorWords() {
        if (showRevertPreAuditDialog()) {
            return;
        }
        ReportUtils.report("ZJ_325_A17");
        logEventWithExtra("点击章节详情页作家的话 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        Intent intent = new Intent(context, EditAuthorWordsActivity.class);
        String json = JsonUtils.getInstance().toJson(chapter);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", json);
        startActivityForResult(intent, 49);
    }

    /**
     * Picks the floating button's border color resource and fill color for the given theme, then
     * repaints the button. 0x11105 is 69893, the night theme, which gets the white border.
     */
    private void applyThemeColors(int currentColorId) {
        for (int i = 0; i < backgroundThemes.size(); i++) {
            if (currentColorId == backgroundThemes.get(i).getThemeId()) {
                if (currentColorId == 0x11105) {
                    inputMode = R.color.white_1;
                } else {
                    inputMode = R.color.platinum_2_5;
                }
                lastSelectionIndex = Color.parseColor("#" + backgroundThemes.get(i).getBackgroundColor());
            }
        }
        updateLookBookIcon();
    }

    /**
     * Toolbar more button: clears its red dot for good and, unless the screen is finishing,
     * refreshes the network status and opens the guide menu; when forceHideWarn is set the
     * keyboard is hidden first and the menu opens 200 ms later.
     */
    private void onGuideConfirm(View v) {
        ReportUtils.report("ZJ_325_A16");
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE.toString(), Boolean.FALSE);
        toolbarChapter.setIvMoreRedVisibility(View.INVISIBLE);
        if (!isGuideBlocked()) {
            refreshNetworkStatus(false, false);
            if (forceHideWarn) {
                KeyboardUtils.hideKeyboard(this);
                new Handler().postDelayed(() -> reloadContent(), 200L);
            } else {
                initGuideAndColorSettings();
            }
        }
    }

    /**
     * Creates a transparent Flutter view, adds it to the container and attaches it to the engine;
     * its height is the screen height less 106 dp. The engine must exist before this runs.
     */
    private void attachFlutterView() {
        FlutterView view = flutterView = new FlutterView(activity, TransparencyMode.transparent);
        rlFv.addView(view);
        flutterView.attachToFlutterEngine(flutterEngine);
        ViewGroup.LayoutParams layoutParams = flutterView.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(activity) - DensityUtils.dp2px(106f);
        flutterView.setLayoutParams(layoutParams);
    }
    private long lastAutoSaveTime;
    private boolean hasPendingWordCount;
    private int currentIndex;

    /**
     * Click span of the empty-body hint; the touch listener calls it directly when a press lands
     * on the hint.
     */
    private ClickSpan keyboardListenerHelper;


    private GuideDialog chapterDialog;


    /**
     * Paints the edit bar and tag list for the stored lastColorID: backgrounds take the theme's
     * background color, and the night theme 69893 swaps in dark icons tinted white while each
     * other theme uses light icons tinted black.
     */
    private void applyBackgroundTheme() {
        currentColorId = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69888));
        for (int i = 0; i < this.backgroundThemes.size(); i++) {
            if (this.currentColorId == this.backgroundThemes.get(i).getThemeId()) {
                //设置背景颜色,字色
                this.ebv.shortcutKeyContainer.setBackgroundColor(Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                this.viewTagList.tagListBackground.setBackgroundColor(Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                this.viewTagList.tagAdapter.notifyDataSetChanged();
                //更新颜色
                if (currentColorId == 69893) {
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.tagIconLayout, 0.5f, 0, 20, 0, 20, R.color.white_1, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.tagSettingLayout, 0.5f, 20, 0, 20, 0, R.color.white_1, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    this.viewTagList.tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_dark));
                    this.viewTagList.addTagView.setImageDrawable(getResources().getDrawable(R.drawable.add_tag_dark));
                    this.viewTagList.moreTagView.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_dark));

                    this.viewTagList.tagHintView.setTextColor(getResources().getColor(R.color.white_5));


                    this.ebv.voiceSmallIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_small_dark));
                    tintIcon(this.ebv.voiceSmallIcon, R.color.white);

                    this.ebv.addCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_leyboard_dark));
                    tintIcon(this.ebv.addCloseIcon, R.color.white);
                    this.ebv.ivWrap.setImageDrawable(DrawableUtils.getTintedDrawable(this.context, R.drawable.icon_wrap, R.color.white));
                    this.ebv.commaButton.setImageDrawable(getResources().getDrawable(R.drawable.comma_dark));
                    tintIcon(this.ebv.commaButton, R.color.white);
                    this.ebv.fullStopButton.setImageDrawable(getResources().getDrawable(R.drawable.fullstop_dark));
                    tintIcon(this.ebv.fullStopButton, R.color.white);
                    this.ebv.exclamationButton.setImageDrawable(getResources().getDrawable(R.drawable.exclamation_mark_dark));
                    tintIcon(this.ebv.exclamationButton, R.color.white);
                    this.ebv.questionButton.setImageDrawable(getResources().getDrawable(R.drawable.question_mark_dark));
                    tintIcon(this.ebv.questionButton, R.color.white);
                    this.ebv.colonButton.setImageDrawable(getResources().getDrawable(R.drawable.colon_dark));
                    tintIcon(this.ebv.colonButton, R.color.white);
                    this.ebv.quotationButton.setImageDrawable(getResources().getDrawable(R.drawable.quotation_dark));
                    tintIcon(this.ebv.quotationButton, R.color.white);
                    this.ebv.rightButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.rightButton, R.color.white);
                    this.ebv.leftButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.leftButton, R.color.white);
                    this.ebv.keyboardDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_down2_dark));
                    tintIcon(this.ebv.keyboardDownIcon, R.color.white);
                } else {
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.tagIconLayout, 0.5f, 0, 20, 0, 20, R.color.platinum_2_5, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.tagSettingLayout, 0.5f, 20, 0, 20, 0, R.color.platinum_2_5, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    this.viewTagList.tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_light));
                    this.viewTagList.addTagView.setImageDrawable(getResources().getDrawable(R.drawable.add_tag_light));
                    this.viewTagList.moreTagView.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_light));
                    this.viewTagList.tagHintView.setTextColor(getResources().getColor(R.color.platinum_5));


                    this.ebv.voiceSmallIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_small_2));
                    tintIcon(this.ebv.voiceSmallIcon, com.zhihu.matisse.R.color.black);
                    this.ebv.addCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_leyboard_2));
                    tintIcon(this.ebv.addCloseIcon, com.zhihu.matisse.R.color.black);
                    this.ebv.ivWrap.setImageDrawable(DrawableUtils.getTintedDrawable(this.context, R.drawable.icon_wrap, com.zhihu.matisse.R.color.black));
                    this.ebv.commaButton.setImageDrawable(getResources().getDrawable(R.drawable.comma_2));
                    tintIcon(this.ebv.commaButton, com.zhihu.matisse.R.color.black);
                    this.ebv.fullStopButton.setImageDrawable(getResources().getDrawable(R.drawable.fullstop_2));
                    tintIcon(this.ebv.fullStopButton, com.zhihu.matisse.R.color.black);
                    this.ebv.exclamationButton.setImageDrawable(getResources().getDrawable(R.drawable.exclamation_mark_2));
                    tintIcon(this.ebv.exclamationButton, com.zhihu.matisse.R.color.black);
                    this.ebv.questionButton.setImageDrawable(getResources().getDrawable(R.drawable.question_mark_2));
                    tintIcon(this.ebv.questionButton, com.zhihu.matisse.R.color.black);
                    this.ebv.colonButton.setImageDrawable(getResources().getDrawable(R.drawable.colon_2));
                    tintIcon(this.ebv.colonButton, com.zhihu.matisse.R.color.black);
                    this.ebv.quotationButton.setImageDrawable(getResources().getDrawable(R.drawable.quotation_2));
                    tintIcon(this.ebv.quotationButton, com.zhihu.matisse.R.color.black);
                    this.ebv.rightButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.rightButton, com.zhihu.matisse.R.color.black);
                    this.ebv.leftButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.leftButton, com.zhihu.matisse.R.color.black);
                    this.ebv.keyboardDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_down2_2));
                    tintIcon(this.ebv.keyboardDownIcon, com.zhihu.matisse.R.color.black);
                }
            }
        }
    }
    /**
     * Cleared with isBlockMode when the keyboard and panel are put away.
     */
    boolean isChapterMode = false;

    /**
     * Opens the writing-assistant web page: clears the red dot (8 is View.GONE) and sends the book
     * id, the chapter id or an empty value for an unsaved chapter, and whether the book is
     * personal.
     */
    private void onMiaoBiClick(View v) {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_MB_GUIDE.toString(), Boolean.valueOf(false));
        this.toolbarChapter.setIvMbRedVisibility(8);
        Intent intent = new Intent(this.context, BaseWebViewActivity.class);
        Uri.Builder builder = Uri.parse(HttpTool.Url.MIAO_BI_URL.urlToPcString()).buildUpon();
        builder.appendQueryParameter("cbid", "" + this.chapter.getNovelId());
        builder.appendQueryParameter("ccid", this.chapter.getChapterId() != -1 ? this.chapter.getChapterId() + "" : "");
        builder.appendQueryParameter("isPrivateBook", this.isDraft ? "1" : "0");
        builder.appendQueryParameter("authorAppTranslucentMode", "1");
        builder.appendQueryParameter("authorAppLeftButtonType", "4");
        intent.putExtra("url", builder.toString());
        this.activity.startActivity(intent);
    } //match html tag and class

    /**
     * Makes the outline part of the empty-body hint a clickable, underlined link. The span covers
     * characters 5 to 9, where newOutlineHint sits in hintText, with flag 33,
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. A tap shows the Flutter hint or opens the floating window,
     * with a one-second repeat guard.
     */
    private void setupLinkHint() {
        SpannableString ss = new SpannableString(this.hintText);
        ClickSpan clickSpan = new ClickSpan() {
            public void onClick(View widget) {
                if (!KeyboardUtils.isFastClick(1000)) {
                    KeyboardUtils.hideSoftInput(BaseChapterDetailActivity.this.activity);
                    BaseChapterDetailActivity.this.showFlutterHintDialog();
                }
            }

            public void updateDrawState(TextPaint p) {
                p.setColor(BaseChapterDetailActivity.this.getResources().getColor(R.color.brand_1_1));
                p.setUnderlineText(true);
            }
        };
        this.keyboardListenerHelper = clickSpan;
        ss.setSpan(clickSpan, 5, 9, 33);
        this.spanEditText.setHint(ss);
    }

    /**
     * Posts the body without spans to the correction service; an unsaved chapter sends its
     * database id as CCID. The answer goes to handleCorrectionResponse: a foreground save shows
     * loading and opens the correction dialog, a background save only lays the spans. A failure
     * shows the local-save tip; server errors add nothing.
     */
    private void saveChapter(final boolean isInBackground) {
        if (!isInBackground) {
            this.showLoading(true);
        }
        Map<String, Object> param = new HashMap();
        if (this.chapter != null) {
            param.put("CBID", this.chapter.getNovelId());
            param.put("CCID", this.chapter.getChapterId() == -1 ? this.chapter.getId() : this.chapter.getChapterId());
            param.put("content", this.spanEditText.getRemoveSpanText());
        }
        this.addDisposable(RetrofitClient.getInstance().getChapterApi().postChapterContent(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(param))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            this.handleCorrectionResponse(isInBackground, response);
        }, new ErrorCallback() {
            public void onServerError(ServerException exception) {
            }

            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                BaseChapterDetailActivity.this.onSaveFailed();
            }
        }));
    }

    /**
     * Stores a foreshadowing outline entry locally when offline. Its local id and dgIdx are both
     * the header, _app_ and the current milliseconds; example: header local_12 at 1000 gives
     * local_12_app_1000.
     */
    private void createOutlineDetail(final String daGang, final String header, final String title) {
        try {
            long ct = System.currentTimeMillis();
            final String dgidx = header + "_app_" + ct;
            OutlineDetailModel model = new OutlineDetailModel();
            model.setBookId(String.valueOf(this.chapter.getNovelId()));
            model.setIsAppCreate(1);
            model.setSourceReqId("android_" + KeyboardUtils.newRequestId());
            model.setLocalId(header + "_app_" + ct);
            model.setDaGang(this.buildForeshadowHtml(header, daGang));
            model.setCateName("伏笔");
            model.setDgIdx(dgidx);
            model.setForeshadows(1);
            model.setTitle(title + "的伏笔");
            model.setUpdatetime(ct);
            model.saveOrUpdate(App.getComponent().getOutlineDetailDao(), model);
            this.showOutlineSavedToast(dgidx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Outline button: clears its guide and opens the outline page.
     */
    private void onOutlineGuideClick(View view) {
        PreferenceUtils.putPreference("config", PerManager.Key.NEW_GUIDE_OUTLINE.toString(), Boolean.FALSE);
        this.toolbarChapter.hideOutlineGuide();
        openBookDaGang();
    }

    /**
     * Tints an image view with a color resource; a null view is skipped and errors are printed.
     */
    private void tintIcon(ImageView iv, @ColorRes int colorRes) {
        if (null != iv) {
            try {
                iv.setColorFilter(getResources().getColor(colorRes));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline role creation: the book id and name go to Flutter, whose answer reaches
     * handleRoleCateResult.
     */
    private void sendRoleData(String pName) {
        if (this.chapter != null) {
            Map<String, Object> map = new HashMap();
            map.put("bookId", this.chapter.getNovelId() + "");
            map.put("roleName", pName);
            FlutterBridge.INSTANCE.invokeMethod(this.activityRef, map, "update-role-data", this::handleRoleCateResult);
        }
    }


    /**
     * Routes chapterDialog clicks to onChapterMenuClick; a runtime error is printed.
     */
    private void bindDialogClick() {
        try {
            this.chapterDialog.setOnClickListener(view -> this.onChapterMenuClick(view));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the voice check request when online or when forceUpdate is set, passing forceUpdate on
     * as the copyToClipboard flag; offline without force it shows the network error.
     */
    private void loadOutlineList(final boolean forceUpdate) {
        if (NetworkUtils.isConnected(this.context) || forceUpdate)
            this.addDisposable(RetrofitClient.getInstance().getAppConfigApi().checkInkToVoiceApp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(voiceCheckResponse -> {
                this.handleVoiceCheckResponse(forceUpdate, voiceCheckResponse);
            }, new ErrorCallback() {
                public void onServerError(ServerException exception) {
                }

                @Override
                public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                }
            }));
        else {
            ToastHelper.showToast(this.context.getString(R.string.error_net));
        }
    }

    /**
     * Stores a setting entry locally at level 2 with sort 10000, no parent and an IDX of _app_
     * plus the current milliseconds, then shows the saved toast with that IDX.
     */
    private void createInlineSetting(String name) {
        try {
            long ct = System.currentTimeMillis();
            SettingsData data = new SettingsData();
            data.setLevel(2);
            data.setName(name);
            data.setDesc("");
            data.setSort(10000);
            data.setUpdatetime(ct);
            data.setDelete(false);
            data.setParent_IDX("");
            data.setCBID(String.valueOf(this.chapter.getNovelId()));
            data.setIDX("_app_" + ct);
            data.setIsAppCreate(1);
            data.setIsOfflineChangeCate(0);
            data.saveOrUpdate(App.getComponent().getSettingsDataDao(), data);
            this.showSettingSavedToast(data.getIDX());

        } catch (Exception e) {
            Logger.error("BaseChapterDetailActivity", "inLineSetting异常", e);
        }
    }

    /**
     * Edit bar voice key. Any view other than the close icon opens the voice panel: it needs a
     * connection, swaps the voice icon for the close icon, enters block mode and shows the panel
     * after requesting the keyboard. The close icon stops dictation, refocuses the body, hides the
     * keyboard and swaps the icons back.
     */
    private void onVoiceToggleClick(View ev) {
        try {
            ReportUtils.report("ZJ_C31");
            if (ev.getId() != R.id.iv_add_close) {
                if (!NetworkUtils.isConnected(BaseChapterDetailActivity.this)) {
                    ToastHelper.showToast("无网络连接，无法使用语音输入");
                    return;
                }

                this.ebv.setWrapIconVisibility(View.VISIBLE);
                this.ebv.addCloseIcon.setVisibility(View.VISIBLE);
                this.ebv.voiceSmallIcon.setVisibility(View.GONE);
                this.isBlockMode = true;

                this.showSoftKeyboard();
                this.panelRoot.setVisibility(View.VISIBLE);

            } else {
                this.retryInBackground(false);
                this.spanEditText.requestFocus();
                KeyboardUtils.hideSoftKeyboard(activity);
                this.isBlockMode = false;

                this.ebv.setWrapIconVisibility(View.GONE);
                this.ebv.addCloseIcon.setVisibility(View.GONE);
                this.ebv.voiceSmallIcon.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadOutlineList, but the read-aloud preview opens at the given byte offset.
     */
    private void loadChapterPage(final boolean forceUpdate, final int querType) {
        if (NetworkUtils.isConnected(this.context) || forceUpdate) {
            addDisposable(RetrofitClient.getInstance().getAppConfigApi().checkInkToVoiceApp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(voiceCheckResponse -> {
                this.handleVoiceCheckResponseWithIndex(forceUpdate, querType, voiceCheckResponse);
            }, new ErrorCallback() {
                public void onServerError(ServerException exception) {
                }

                @Override
                public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                }
            }));
        } else {
            ToastHelper.showToast(context.getString(R.string.error_net));
        }
    }


    /**
     * Detaches the view before destroying the engine, then empties the container. When Flutter was
     * never set up, the failure is logged.
     */
    private void releaseFlutter() {
        try {
            this.flutterView.detachFromFlutterEngine();
            this.flutterEngine.destroy();
            this.rlFv.removeAllViews();
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "inRelease异常", e);
        }
    }


    /**
     * Applies a size in pixels to the body, and to the read-only copy while the chapter is under
     * pre-audit, then stores it as a float.
     */
    private void setWordSize(int ts) {
        if (spanEditText != null) {
            spanEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
            spanEditText.invalidate();
        }
        if (chapter!=null&&chapter.getPreAuditStatus() != 0) {
            if (spanEditTextBlock != null) {
                spanEditTextBlock.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                spanEditTextBlock.invalidate();
            }
        }
        PreferenceUtils.putPreference("config", "wordSize", ((float) ts));
    }

    /**
     * Whether the text holds an image tag; empty text gives false.
     */
    private boolean containsImage(String text) {
        if (StringUtils.isEmpty(text)) return false;
        return imageTagPattern.matcher(text).find();
    }


    /**
     * Edit bar down key: leaves chapter and block mode, clears focus, hides the keyboard and the
     * panel, runs the keyboard listener with false itself, and shows the management view 200 ms
     * later.
     */
    private void hideKeyboardPanel() {
        try {
            isChapterMode = false;
            isBlockMode = false;
            this.etChapterTitle.clearFocus();
            this.spanEditText.clearFocus();
            this.toolbarChapter.setDoVisibility(View.GONE);
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            keyboardShowingListener.onKeyboardShowing(false);
            new Handler().postDelayed(
                    this::showManageView, 200);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Restarts the word count report for this book; the callbacks read the live fields each time
     * the manager asks.
     */
    private void startWordCountReport() {
        WordCountReportManage reportManager = WordCountReportManage.INSTANCE;
        reportManager.reset();
        if (this.chapter != null) {
            reportManager.start(String.valueOf(this.chapter.getNovelId()), new VolumeApi() {
                public int getCursorPos() {
                    return BaseChapterDetailActivity.this.cursorPos;
                }

                public long getLastSaveTime() {
                    return BaseChapterDetailActivity.this.lastSaveTime;
                }

                public boolean hasPendingWordCount() {
                    return BaseChapterDetailActivity.this.hasPendingWordCount;
                }

                public long getLastAutoSaveTime() {
                    return BaseChapterDetailActivity.this.lastAutoSaveTime;
                }

                // clear() zeroes cursorPos and sessionWordCount and clears the pending flag. The
                // save times are kept.
                public void clear() {
                    BaseChapterDetailActivity.this.cursorPos = 0;
                    BaseChapterDetailActivity.this.sessionWordCount = 0;
                    BaseChapterDetailActivity.this.hasPendingWordCount = false;
                }

                public int getSessionWordCount() {
                    return BaseChapterDetailActivity.this.sessionWordCount;
                }
            });
        }
    } //添加作者有话说

    /**
     * Start time and ids of this editing visit, set in onCreate.
     */
    com.app.report.ReportInfo reportHelper;   //上次统计的字数

    /**
     * Characters added by the last change that counted as typing; 0 for other changes.
     */
    private int currentSize;

    /**
     * From the launching intent.
     */
    boolean isFromCreate = false;

    int chapterPosition = 0;

    int pendingCount = 0;


    /**
     * Asks Flutter to create an outline in the floating window, only with the early-bird flag and
     * an attached view. The title has its spaces removed, is cut to 18 characters and gets the
     * outline suffix.
     */
    private void showOutlineFloatingWindow() {


        try {

            if (!isEarlyBirdEntry)
                return;

            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                HashMap<String, String> mOutlineMap = new HashMap<>();
                mOutlineMap.put("cbid", "" + chapter.getNovelId());
                String chapterTitle = etChapterTitle.getText().toString();
                if (chapterTitle != null)
                    chapterTitle = chapterTitle.replaceAll(" ", "");

                if (chapterTitle.length() > 18)
                    chapterTitle = chapterTitle.substring(0, 18);
                mOutlineMap.put("title", chapterTitle + "章纲");
                flutterChannelManager.invokeFlutterMethod("create_outline_to_floating_window", mOutlineMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Wires the correction button and refreshes its count.
     */
    private void refreshEditorState() {
        setCorrectButtonListener();
        updateCorrectionCount();
    }

    /**
     * 作者有话说相关内容都为空时隐藏作者有话说视图
     */
    private void updateAuthorWordsVisibility() {
        // Drafts skip this; for other chapters the view hides when the extra, voice, vote and
        // recommendations are all empty.
        if (!isDraft) {
            if (chapter != null && authorWordsView != null && llAddAuthorWords != null) {
                authorWordsView.setVisibility((StringUtils.isEmpty(chapter.getChapterExtra())
                        && StringUtils.isEmpty(chapter.getVoiceFid())
                        && StringUtils.isEmpty(chapter.getVoteInfoStr())
                        && StringUtils.isEmpty(chapter.getBookRecommdsStr())) ? View.GONE : View.VISIBLE);
                updateWarnVisibility();
            }
        }

    }

    /**
     * Opens the editor style dialog, created once and reused, unless the screen is finishing.
     */
    private void showFlutterTipsDialog() {


        try {

            if (!isActivityFinishing()) {

                try {
                    if (moreDialog == null) {
                        moreDialog = new EditorStyleDialog(this);
                    }
                    moreDialog.setChannelManager(flutterChannelManager);
                    moreDialog.show();

                } catch (RuntimeException e) {


                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks one start-up prompt: the pre-collection tip when the book needs it, marked shown at
     * once so it appears once; else, for a new user with a newer task, the guide after 300 ms;
     * else focus in the title for an unsaved chapter.
     */
    private void checkPreCollectionTips() {

        NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId("" + chapter.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao());
        boolean isNewUser = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEWER_TASK.toString(), Boolean.TRUE);

        if (bean != null && bean.isPreCollection() && bean.isNeedShowPreCollectionTips()) {

            try {
                if (!isActivityFinishing()) {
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
            bean.setNeedShowPreCollectionTips(false);     //已经显示过不再显示
            bean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), bean);
            ChapterUploadReminderDialog.markReminderShown();
        } else if (novel != null && novel.getNewerTask() != null && isNewUser) {

            new Handler().postDelayed(() -> {
                showGuideDialog();
            }, 300L);

        } else {
            if (chapter.getChapterId() == -1L)
                etChapterTitle.requestFocus();
        }
    }

    /**
     * Shows the server's message as a notice with one button.
     */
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
        // Wraps the text in the foreshadowing markup with a random uuid. Example: extraId 12 and
        // text clue give a paragraph holding a foreshadows span with that uuid, data-ccid 12 and
        // the text clue.
        return "<p>" +
                "<span class=\"foreshadows\"" +
                String.format(" data-uuid=\"%s\" data-ccid=\"%s\">", UUID.randomUUID(), extraId) +
                String.format("%s</span></p>", extraTitle);
    }

    /**
     * Plays the stop sound once; create returns null when the sound cannot be prepared, and the
     * player releases itself on completion.
     */
    private void playStopSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.voice_stop);
        if (mp != null) {
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Shows the server's message with a not-now button and a continue button; continuing runs
     * onPauseSave. The dialog cannot be cancelled.
     */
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

    /**
     * Restores the saved chapter state, old content and author extra after recreation, then reads
     * the close-all and from-create flags and loads the theme list, which initChapterView needs.
     * An error while restoring finishes the screen.
     */
    private void initIntentData(Bundle savedInstanceState) {
        try {
            Logger.debug("BaseChapterDetailActivity", "initIntentData: " + (savedInstanceState == null));

            if (chapter != null)
                Logger.debug("BaseChapterDetailActivity", "chapter ccid = " + chapter.getChapterId() + ", cbid =" + chapter.getNovelId());
            if (savedInstanceState != null) {
                Logger.debug("BaseChapterDetailActivity", "savedInstanceState != null&&savedInstanceState保存的当前文本：" + chapter.getChapterContent());
                // A missing state counts as 1; the edit flag is restored only for state 4.
                int state = savedInstanceState.getInt("chapterState", 1);
                chapter.setChapterState(state);
                if (chapter.getChapterState() == 4)
                    hasEdited = savedInstanceState.getBoolean("hasEdit", false);
                oldContent = savedInstanceState.getString("content", "");
                chapter.setChapterExtra(savedInstanceState.getString("extra", ""));
                Logger.debug("BaseChapterDetailActivity", "savedInstanceState != null&&savedInstanceState保存的旧文本：" + oldContent);
                // A chapter saved with open corrections is locked 300 ms after start.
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

    /**
     * Opens the novel-creation flow with the chapter, the novel and any pending text.
     */
    private void openCreateNovelStepOne() {
        Intent intent = new Intent(context, CreateNovelStepOneActivity.class);
        intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_TWO);
        if (!StringUtils.isEmpty(currentText)) {
            intent.putExtra(AppConstants.CURRENT_STRING_KEY, currentText);
        }
        intent.putExtra("CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", JsonUtils.getInstance().toJson(chapter)));
        intent.putExtra("NOVEL", BundleUtils.getInstance().encode("PARAMS_KEY", JsonUtils.getInstance().toJson(novel)));
        startActivity(intent);
    }

    /**
     * Agreement check answer: when the book needs an agreement and none is recorded under its CBID
     * key, the agreement page opens with request code 123 and publishing waits; otherwise the save
     * goes on. Result 153 in onActivityResult records the agreement and continues.
     */
    private void checkAgreementThenPublish(NovelCheckAgreement checkAgreement) throws Exception {
        hideLoading();
        if (checkAgreement != null && checkAgreement.isIsNotify()) {
            String value = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.CBID.toString().concat(String.valueOf(chapter.getNovelId())), "");
            if (TextUtils.isEmpty(value)) {
                Intent intent = new Intent(this, NovelAgreementActivity.class);
                intent.putExtra("url", checkAgreement.getItemUrl());
                startActivityForResult(intent, 123);
                return;
            }
        }

        onPauseSave();

    }

    /**
     * The first call shows the Flutter hint dialog and records that it was shown; later calls open
     * the outline floating window directly, as dismissing the dialog does.
     */
    private void showFlutterHintDialog() {

        boolean isShown = (Boolean) PreferenceUtils.getPreference("config", PerManager.Key.IS_SHOW_FLUTTER_HINT_DIALOG.toString(), Boolean.FALSE);

        if (isShown) {
            showOutlineFloatingWindow();
        } else {

            if (flutterHintDialog == null && activity != null) {
                flutterHintDialog = new FlutterHintDialog(activity);
                flutterHintDialog.setOnDismissListener(this::onFlutterHintDismissed);
            }

            if (flutterHintDialog != null) {
                flutterHintDialog.show();
                PreferenceUtils.putPreference("config", PerManager.Key.IS_SHOW_FLUTTER_HINT_DIALOG.toString(), Boolean.TRUE);
            }
        }

    }
    private EditorStyleDialog moreDialog;

    /**
     * 正文变化后统计字数
     *
     * @param editable
     */
    private void handleAfterTextChange(Editable editable) {
        // A blank line counts as one line break, so paragraph separators do not change the count.
        redoManager.setText(editable.toString().replace("\n\n", "\n"));

        int currentCount = redoManager.getCharCount();
        currentSize = 0;
        lastKeyboardHeight = 0;
        // onWordCountChanged runs before the flags below are cleared, so it can tell which kind of
        // change this was.
        onWordCountChanged(currentCount);
        // Example: 100 characters before and 103 after a typed change give currentSize 3, adding 3
        // to idleCounter and inputCount. A flagged change is not counted and only its first
        // matching flag is cleared.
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
            } else if (isShortMessage) {
                isShortMessage = false;
                Logger.debug("BaseChapterDetailActivity", "mIsShortMsg触发");
            } else if (isFindAndReplace) {
                isFindAndReplace = false;
                Logger.debug("BaseChapterDetailActivity", "mIsFindAndReplace触发");
            } else {
                //执行输入操作
                currentSize = currentCount - chapterIndex;
            }
        } else {
            // A shrinking or unchanged text counts nothing and clears the undo and paste flags.
            if (isSaving || isClipBoardOp) {
                Logger.debug("BaseChapterDetailActivity", "mIsUnDoOrReDo = " + isSaving + ", mIsClipBoardOp = " + isClipBoardOp);
                isSaving = false;
                isClipBoardOp = false;
            }
        }
        // The first change after opening only sets the baseline; chapterIndex keeps the saved
        // count until then.
        if (!isFirstTextChange) {
            Logger.debug("拼字触发", "handleAfterTextChange: mCurrentSize = " + currentSize + ", mTotalCount = " + idleCounter + ", mOriginSize = " + chapterIndex + ", finalCount = " + currentCount);
            idleCounter += currentSize;
            inputCount += currentSize;
            chapterIndex = currentCount;
        }
        isFirstTextChange = false; //首次进来输入内容后状态改变
    }

    /**
     * Hooks the body: each change snapshots the text before and after, updates the counts and
     * drops corrections whose words were edited; a paste marks the next change as not typed.
     */
    private void initSpanEditText() {
        spanEditText.setChapter(chapter);
        spanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                beforeEditText.setLength(0);
                beforeEditText.append(charSequence);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
                isClipBoardOp = true;
            }

            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {
            }
        });
    }

    /**
     * Plays the start sound, with the same null check and release as the stop sound.
     */
    private void playStartSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.voice_start);

        if (mp != null) {
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Shows progress toward the audit target. The count is all audited words plus this chapter's
     * words when its volume sort is above 0. With the early-bird flag the stats go to the Flutter
     * writing page; otherwise, once the thousand-word guide applies, a tips dialog shows a
     * progress ring.
     */
    private void showAuditTipsDialog() {
        try {
            KeyboardUtils.hideKeyboard((Activity) context);

            int auditTargetNum = toolbarChapter.getGuideAuditNum();
            int currentCount = toolbarChapter.getAllAuditWords();
            if (chapter.getVolumeSort() > 0) {
                currentCount += toolbarChapter.getNowCount();
            }

            boolean guideReached = toolbarChapter.getIsNeedOneThousandWordsGuide();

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

                // Example: 600 of 1000 gives 0.6; 1500 of 1000 is capped at 1.0; a target of 0
                // leaves 0.
                if (auditTargetNum != 0) {
                    percent = (float) currentCount / auditTargetNum;
                }
                if (percent > 1.0f) {
                    percent = 1.0f;
                }
                tvNumNow.setText(NumberFormatUtils.formatNumber(String.valueOf(currentCount)));
                circleView.setPercent(percent);
                // States 1 and 2 ask to keep writing; state 3 offers publishing. Any other state
                // gets no button listener.
                switch (toolbarChapter.getGuideNowState()) {
                    case 2:
                    case 1:
                        circleView.setDrawPaintColor(getResources().getColor(R.color.brand_2_1));
                        tvNumNow.setTextColor(getResources().getColor(R.color.brand_2_1));
                        adapter.setTitle("写满" + toolbarChapter.getGuideAuditNum() + "字并发布");
                        adapter.setShowTips(true);
                        bundle.putString("TIPS_DIALOG_BUTTON_TWO", "继续写作");
                        tipsDialog.setTipsListener(confirmed -> onRemindDialogResult(tipsDialog, confirmed));
                        break;
                    case 3:
                        circleView.setDrawPaintColor(getResources().getColor(R.color.success_1));
                        tvNumNow.setTextColor(getResources().getColor(R.color.success_1));
                        adapter.setTitle("字数已满足要求，快发布吧");
                        bundle.putString("TIPS_DIALOG_BUTTON_ONE", "继续写作");
                        bundle.putString("TIPS_DIALOG_BUTTON_TWO", "发布作品");
                        tipsDialog.setTipsListener(confirmed -> onSaveDialogResult(tipsDialog, confirmed));
                        break;
                }
                adapter.setContent("您的章节发布字数达到" + toolbarChapter.getGuideAuditNum() + "字后将进行人工审核，通过后读者可进行阅读。");
                adapter.setCustomView(customView);
                tipsDialog.setAdapter(adapter);
                tipsDialog.setArguments(bundle);
                if (!isActivityFinishing()) {
                    tipsDialog.show(getSupportFragmentManager(), "TipsDialog");
                }
            }

        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }
    LoadingDialog loadingDialog;
    public int selectedColorId = 69888;


    /**
     * Permission answer. Granted: needs a recognition configuration, plays the start sound off the
     * main thread, switches the panel to its recording look, builds the client if needed and
     * starts recognition. Denied: explains where to allow the microphone and stores the denial
     * that hasDeniedPermission reads.
     */
    private void startVoiceInput(Boolean isGrant) throws Exception {

        if (isGrant) {

            if(voiceConfig == null) {
                ToastHelper.showToast("录音配置获取失败");
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    playStartSound();
                }
            }).start();

            tvTips.setText("点击暂停语音输入");
            vvView.setVisibility(View.VISIBLE);
            rlVoiceStop.setVisibility(View.VISIBLE);
            ibVoiceInput.setVisibility(View.GONE);


            if(aaiClient == null) {
                try {
                    aaiClient = new AAIClient(BaseChapterDetailActivity.this,
                            Integer.valueOf(voiceConfig.getAppid()),
                            Integer.valueOf(voiceConfig.getProjectId()),
                            voiceConfig.getSid(),
                            credentialProvider);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
            }


            AudioRecognizeRequest audioRecognizeRequest = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(new AudioRecordDataSource())
                    .template(new AudioRecognizeTemplate(1, 0, 0))
                    .build();

            AudioRecognizeConfiguration audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                    .enableAudioStartTimeout(false)
                    .enableAudioEndTimeout(false)
                    .enableSilentDetect(true)
                    .minAudioFlowSilenceTime(1000)
                    .maxAudioFlowSilenceTime(2000)
                    .maxAudioStartSilenceTime(2000)
                    .minVolumeCallbackTime(80)
                    .sensitive(3)
                    .build();


            aaiClient.startAudioRecognize(audioRecognizeRequest, resultListener, stateListener, timeoutListener, audioRecognizeConfiguration);

        } else {
            DialogUtil.showMessage(context,"请前往设置打开麦克风权限，否则将无法使用语音转文字功能。");
            PreferenceUtils.putPreference("config", "record_audio_denied", true);
        }




    }


    /**
     * Handles request code 3555: merges the returned chapter's author extras, refreshes author
     * words and saves the chapter locally unless in state 4.
     */
    private void loadChapterFromIntent(Intent intent) {

        try {
            Bundle bundle = intent.getBundleExtra("CHAPTER");
            StringBinder binder = (StringBinder) bundle.getBinder("PARAMS_KEY");
            String json = binder.getJsonStr();

            Chapter chapter = JsonUtils.getInstance().fromJson(json, Chapter.class);
            copyChapterExtras(chapter);
        } catch (Exception e) {

        }

        refreshAuthorWords();
        if(chapter.getChapterState() != 4)
            presenter.saveExistingChapter(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);

    }

    /**
     * Theme event: the data is the theme id, applied to the toolbar, edit bar, float colors, page
     * style and audit state.
     */
    private void onThemeChanged(EventBusType<Object> busType) {
        int themeId = (int) busType.getData();
        toolbarChapter.setColor(themeId);
        selectedColorId = themeId;
        applyBackgroundTheme();
        applyThemeColors(themeId);
        applyThemeStyle(themeId);
        showAuditState(themeId);

    }


    /**
     * Sets up the toolbar from the chapter: word count, a publish button for non-draft books,
     * back, more, writing-assistant and outline buttons, and the red dots from their stored flags.
     */
    private void setupToolbar() {

        toolbarChapter.setCount(chapter.getActualWords());
        toolbarChapter.setCorrectAndOutlineVisibility(View.VISIBLE);
        toolbarChapter.initView();
        toolbarChapter.setPersonal(isDraft);


        if (!isDraft) {
            toolbarChapter.setOptingClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportUtils.report("ZJ_C17");
                    submitChapter();
                }
            });
        } else {
            toolbarChapter.setOptingVisible(View.GONE);
        }

        toolbarChapter.bindBackButton(this);
        toolbarChapter.setMoreClickListener(this::onGuideConfirm);
        toolbarChapter.setMbClickListener(this::onMiaoBiClick);

        toolbarChapter.setOutLineButtonClickListener(this::onOutlineGuideClick);

        // The three counters start at the saved word count, so the first counted change is
        // measured from it.
        cachedWordCount = chapterIndex = correctEndIndex = chapter.getActualWords();
        if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE.toString(), Boolean.TRUE)) {
            toolbarChapter.setIvMoreRedVisibility(View.VISIBLE);
        } else {
            toolbarChapter.setIvMoreRedVisibility(View.INVISIBLE);
        }
        if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_MB_GUIDE.toString(), Boolean.TRUE)) {
            toolbarChapter.setIvMbRedVisibility(View.VISIBLE);
        } else {
            toolbarChapter.setIvMbRedVisibility(View.GONE);
        }

    }


    /**
     * 初始化章节信息
     */
    private void initChapterView() {

        // Skins first: loadSkinSettings also loads the voice configuration and the body hint.
        loadSkinSettings();

        // Limits on parallel recognition requests and slices.
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2);
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(10);


        // Registers keyboardShowingListener for keyboard and panel changes.
        KeyboardUtil.attach(BaseChapterDetailActivity.this, panelRoot, keyboardShowingListener);

        // A brightness stored under test/light is applied; an empty value passes -1.
        if(!"".equals((String)PreferenceUtils.getPreference("test", "light","")))
        KeyboardUtils.setBrightness(this,Integer.valueOf((String)PreferenceUtils.getPreference("test", "light","")));
        else KeyboardUtils.setBrightness(this,-1);


        // Paragraph mode: true, the default, means a blank line separates paragraphs.
        isDoubleNewlineParagraph = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_USE_WRAP.toString(), Boolean.TRUE);
        setupWrapMode();

        viewTagList.setEditText(spanEditText);

        try {

            viewTagList.bindData(Long.toString(chapter.getNovelId()), Long.toString(chapter.getChapterId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindEditorListeners();
        applyThemeStyle(this.currentColorId);

        // Reports the theme group in use: default, night, picture, or any other.
        switch (this.currentColorId){
            case 69888:
                ReportUtils.report("ZJ_C172_0");
                break;
            case 69893:
                ReportUtils.report("ZJ_C172_2");
                break;
            case 69894:
                ReportUtils.report("ZJ_C172_3");
                break;
            default:
                ReportUtils.report("ZJ_C172_1");
                break;
        }




        setupScrollListener();

        forceHideWarn = false;
        updateAuthorWordsVisibility();


        toolbarChapter.setDoVisibility(View.GONE);
        showManageView();
        ebv.setVisibility(View.GONE);
    }

    /**
     * Outline saved online: the returned dgIdx feeds the toast's view link.
     */
    private void handleDgIdxResponse(HttpResponse response) throws Exception {
        dismissLoading();
        try {
            showOutlineSavedToast(new JSONObject(JsonUtils.toJson(response.getResults())).optString("dgIdx"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting saved online: the returned IDX feeds the toast's view link.
     */
    private void handleIdxResponse(HttpResponse response) throws Exception {
        dismissLoading();
        try {
            showSettingSavedToast(new JSONObject(JsonUtils.toJson(response.getResults())).optString("IDX"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL comes from the stored config JSON. Any failure, such as missing config or a null
     * URL, is logged and nothing opens. isWebOpened is set only after startActivity returns.
     */
    private void openBookDaGang() {
        try {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            String configStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean configNewListBean = JsonUtils.getInstance().fromJson(configStr, ConfigNewListBean.class);
            String bookdaganggUrl = configNewListBean.getBookDaGang().getUrl();

            Uri.Builder uriBuilder = Uri.parse(bookdaganggUrl).buildUpon();

            uriBuilder.appendQueryParameter("cbid", "" + chapter.getNovelId());
            uriBuilder.appendQueryParameter("personalNovel", isDraft ? "1" : "0");
            uriBuilder.appendQueryParameter("authorAppTranslucentMode", "1");
            uriBuilder.appendQueryParameter("authorAppLeftButtonType", "4");
            intent.putExtra("url", uriBuilder.toString());
            startActivity(intent);
            isWebOpened = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The book setting menu item opens the editor style dialog after reporting the click.
     */
    private void onBookSettingClick() {

        ReportUtils.report("ZJ_325_A21");


        showFlutterTipsDialog();
    }


    /**
     * Checks the stored skin and derives lastColorID. Example: a stored skin not in the list, or
     * marked unusable, becomes 69888. In night mode lastColorID is 69893 whatever the skin;
     * otherwise it follows the skin, except that skin 69893 with the dark skin disabled resets
     * both to 69888. It then sets the body hint and loads the voice settings.
     */
    private void loadSkinSettings() {

        int curSkin = 69888;
        int tmpSkin = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
        if (backgroundThemes != null && backgroundThemes.size() > 0) {
            for (int i = 0; i < backgroundThemes.size(); i++) {
                if (tmpSkin == backgroundThemes.get(i).getThemeId()) {
                    hasThemeMatch = true;
                    if (!backgroundThemes.get(i).isCanUse())
                        tmpSkin = 69888;
                }
            }
        }

        if (!hasThemeMatch) {
            tmpSkin = 69888;
        }

        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", tmpSkin);
        if (ViewUtils.isNightMode()) {
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69893);
        } else {
            if (KeyboardUtils.darkSkinDisabled && tmpSkin == 69893) {
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
            } else {
                curSkin = tmpSkin;
            }
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", curSkin);
        }


        ViewUtils.updateBarDivider(mTbShadow, mTbDivider);


        // With the early-bird flag the hint carries the outline link; otherwise a stored hint, if
        // any, replaces the layout's.
        if (isEarlyBirdEntry) {
            setupLinkHint();
        } else {
            String hint = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.CHAPTER_CONTENT_HINT.toString(), "");
            if (!StringUtils.isEmpty(hint)) {
                spanEditText.setHint(hint);
            }
        }

        voiceConfig = MiscUtils.loadVoiceConfig();
        credentialProvider = new HmacCredentialProvider(this);
    }


    /**
     * Looks up the theme and paints the page from it: page and words colors come from ints
     * formatted as hex, the author-words and warning blocks get rounded backgrounds, and the voice
     * panel takes the theme's background. Example: the int 0xFFF5F5F5 becomes #fff5f5f5. The
     * chapter attribute view is styled even when no theme matches.
     */
    private void applyThemeStyle(int colorId) {
        for (int i = 0; i < backgroundThemes.size(); i++) {
            try {
                if (colorId == backgroundThemes.get(i).getThemeId()) {
                    applyTheme("#" + Integer.toHexString(backgroundThemes.get(i).getContentBackgroundColor()),
                            "#" + Integer.toHexString(backgroundThemes.get(i).getTitleTextColor()),
                            R.drawable.add_author_words_icon_new,
                            "#" + backgroundThemes.get(i).getHighlightColor(), colorId, "#" + backgroundThemes.get(i).getBackgroundColor());
                    manageChapterView.setTheme(colorId, "#" + backgroundThemes.get(i).getBackgroundColor());
                    ebv.shortcutKeyContainer.setBackgroundColor(Color.parseColor("#" + backgroundThemes.get(i).getBackgroundColor()));
                    ViewBackgroundUtils.setRoundBackground(llAddAuthorWords, 0.0F, 20.0F, 20.0F, 20.0F, 20.0F, R.color.translucent,
                            Color.parseColor("#" + backgroundThemes.get(i).getAuthorWordsBgColor()));
                    ViewBackgroundUtils.setRoundBackground(llWarn, 0.0F, 20.0F, 20.0F, 20.0F, 20.0F, R.color.translucent,
                            getResources().getColor(R.color.brand_1_1));
                    llVoicePanel.setBackgroundColor(Color.parseColor("#" + backgroundThemes.get(i).getBackgroundColor()));
                }
            } catch (RuntimeException e) {

            }
        }
        selectChapterAttrView.setStyle(colorId);
    }


    /**
     * Drafts skip this. The add-author-words prompt shows when nothing is set and it is not forced
     * hidden; the warning bar shows when it has text and is not forced hidden.
     */
    private void updateWarnVisibility() {

        try {

            if (!isDraft) {

                llAddAuthorWords.setVisibility(forceHideWarn || !StringUtils.isEmpty(chapter.getChapterExtra())
                        || !StringUtils.isEmpty(chapter.getVoiceFid())
                        || !StringUtils.isEmpty(chapter.getVoteInfoStr())
                        || !StringUtils.isEmpty(chapter.getBookRecommdsStr())

                        ? View.GONE : View.VISIBLE);

                llWarn.setVisibility(!forceHideWarn && !StringUtils.isEmpty(tvWarn.getText().toString()) ? View.VISIBLE : View.GONE);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the way back to the preview. With the early-bird flag it stores a read item in the
     * Flutter window: type 7 with a continue-reading-aloud label while reading aloud, type 6
     * otherwise, and actionType -1 when show is true, 1 when false. Without the flag, show true
     * dismisses the native button and false creates it if it is not showing.
     */
    private void updateFloatingWindow(boolean show) {
        try {


            if (isEarlyBirdEntry) {


                floatingItemParams.clear();
                floatingItemParams.put("cbid", "" + chapter.getNovelId());
                floatingItemParams.put("type", isReading ? 7 : 6);
                floatingItemParams.put("itemId", "readMiniView");
                floatingItemParams.put("itemName", isReading ? "继续朗读" : "继续阅读");

                if (show) {
                    floatingItemParams.put("actionType", -1);
                } else {
                    floatingItemParams.put("actionType", 1);
                }

                flutterChannelManager.invokeFlutterMethodWithCallback("update_floating_window_item_to_store", floatingItemParams, result -> onFloatingItemsChanged(result));
            } else {


                if (show) {
                    EasyFloat.dismiss("read", true);
                } else {


                    if (!EasyFloat.isShowing("read")) {

                        floatDirection = Direction.LEFT;

                        backgroundView = LayoutInflater.from(context).inflate(R.layout.view_float_button, null);
                        floatLayout = (RelativeLayout) backgroundView.findViewById(R.id.rl_main);
                        floatIcon = (ImageView) backgroundView.findViewById(R.id.iv_icon);


                        // The native button is not draggable and starts at the left edge, halfway
                        // down the editor less 80 dp.
                        EasyFloat.with(activity).setTag("read").setSidePattern(SidePattern.RESULT_HORIZONTAL).setDragEnable(false)
                                .setLayout(backgroundView, new OnInvokeView() {

                                    @Override
                                    public void invoke(View view) {
                                        try {

                                            // Views are looked up again once the float is created,
                                            // and a tap opens the preview at the caret.
                                            floatLayout = (RelativeLayout) backgroundView.findViewById(R.id.rl_main);
                                            floatIcon = (ImageView) backgroundView.findViewById(R.id.iv_icon);
                                            updateLookBookIcon();


                                            floatLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    openLookAtCursor();
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .registerCallbacks(new OnFloatCallbacks() {
                                    @Override
                                    public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {
                                        // While dragged the button has all corners rounded.
                                        floatDirection = Direction.CENTER;
                                        updateLookBookIcon();
                                    }

                                    @Override
                                    public void dragEnd(@NonNull View view) {

                                        try {

                                            int[] location = new int[2];
                                            // Example: a 1080 px screen and editor at 3 px per dp
                                            // give a threshold of 1080 - (540 - 132) = 672; a drop
                                            // at x 600 snaps left, one at 700 snaps right.
                                            view.getLocationOnScreen(location);

                                            // snap to the side of the screen the window was dropped on
                                            if (location[0] < ScreenUtils.getScreenWidth(activity) - (llEditChapter.getWidth() / 2 - DensityUtils.dp2px(44.0f))) {
                                                floatDirection = Direction.LEFT;
                                            } else {
                                                floatDirection = Direction.RIGHT;
                                            }
                                            updateLookBookIcon();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void hide(@NonNull View view) {

                                    }

                                    @Override
                                    public void createdResult(boolean b, @Nullable String s, @Nullable View view) {

                                    }

                                    @Override
                                    public void dismiss() {

                                    }

                                    @Override
                                    public void touchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {

                                    }

                                    @Override
                                    public void show(@NonNull View view) {

                                    }
                                })
                                .setGravity(Gravity.START, 0, llEditChapter.getHeight() / 2 - DensityUtils.dp2px(80))
                                .show();
                    }

                    updateLookBookIcon();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message with a single dismiss button; runtime errors are ignored.
     */
    private void showTipDialog(String tip) {
        try {


            MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                    .content(tip)
                    .positiveText("知道了")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();

        } catch (RuntimeException e) {

        }
    }
    /**
     * Cleared while onExitRequested goes back, set again afterwards.
     */
    boolean ignoreBack = true;
    private GuideDialog dialogView;
    /**
     * Counts throttled stats runs since the last counted change: the first three count as typing
     * time and later ones as idle time. onWordCountChanged resets it to 0.
     */
    private long lastTouchTime;
    /**
     * Set when a press on the hint or a correction was handled, so the next event that reaches the
     * end of the touch listener is swallowed too.
     */
    private boolean isTouchConsumed = false;

    /**
     * Sets up the body and title from stored settings: theme id, audit state, font size and
     * toolbar color, then the focus and touch listeners.
     */
    void setupEditor() {
        currentColorId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69888);
        currentThemeColor = currentColorId;
        showAuditState(currentThemeColor);
        fontSize = (Float) PreferenceUtils.getPreference("config",
                "wordSize", (float) DensityUtils2.dip2px(context, 20.0F));
        toolbarChapter.setColor(currentColorId);
        etChapterTitle.setOnFocusChangeListener(this);
        etChapterTitle.clearFocus();
        spanEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        if (spanEditTextBlock != null) {
            spanEditTextBlock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        spanEditText.setOnFocusChangeListener(this);
        spanEditText.setOnTouchListener(new View.OnTouchListener() {

            // Scrolls so the caret's line bottom sits 110 dp below the top of the view.
            private void scrollCursorVisible() {
                try {
                    final int line = spanEditText.getLayout().getLineForOffset(
                            spanEditText.getSelectionStart());
                    final int offset = spanEditText.getLayout().getLineBottom(line);
                    lsvEdit.smoothScrollTo(0, offset - DensityUtils.dp2px(110f));
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if(spanEditText != null) {
                        // On an empty body with the early-bird flag, a press on the outline part
                        // of the hint opens it.
                        if (isEarlyBirdEntry) {
                            if (spanEditText.getText().length() <= 0) {
                                final float x = event.getX();
                                final float y = event.getY();
                                if (isTouchOnHint(x, y) && event.getAction() == MotionEvent.ACTION_DOWN) {
                                    isTouchConsumed = true;
                                    keyboardListenerHelper.onClick(spanEditText);
                                    return true;
                                }
                            }
                        }
                        // Maps the touch into text coordinates: the padding is subtracted and the
                        // view's own scroll added, then the layout gives the line and the
                        // character offset.
                        if(hasCorrections){
                            int xc = (int) event.getX();
                            int yc = (int) event.getY();

                            xc -= spanEditText.getTotalPaddingLeft();
                            yc -= spanEditText.getTotalPaddingTop();

                            xc += spanEditText.getScrollX();
                            yc += spanEditText.getScrollY();

                            Layout layout = spanEditText.getLayout();
                            int line = layout.getLineForVertical(yc);
                            int off = layout.getOffsetForHorizontal(line, xc);
                            if (off >= 0) {
                                ClickableSpan[] clickableSpans = spanEditText.getText().getSpans(off, off, ClickableSpan.class);
                                if (clickableSpans != null && clickableSpans.length != 0) {
                                    // A touch on a correction hides the keyboard and opens the
                                    // correction on the press; each event over a correction is
                                    // consumed, so the caret does not move there.
                                    if (clickableSpans[0] instanceof BaseCorrectionSpan) {
                                        KeyboardUtils.hideKeyboard(activity);
                                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                            isTouchConsumed = true;
                                            clickableSpans[0].onClick(spanEditText);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } catch(Throwable e) {
                    e.printStackTrace();
                }

                // Swallows the event that follows a handled press, such as its release.
                if(isTouchConsumed) {
                    isTouchConsumed = false;
                    return true;
                }
                // On release the caret is scrolled into view after 500 ms, unless forceHideWarn is
                // set.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!forceHideWarn) {
                        mainHandler.postDelayed(() -> scrollCursorVisible(), 500);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Guide menu actions. Items with a new-function mark clear their stored flag and hide the mark
     * before opening; the dialog is dismissed after any item.
     */
    private void onChapterMenuClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chapter_find_replace:
                if (!showRevertPreAuditDialog()) {
                    openFindAndReplace();
                }
                break;
            case R.id.ll_chapter_publish_remind:
                openPublishRemind();
                break;
            case R.id.ll_chapter_outline: {
                ReportUtils.report("ZJ_writeroutline_A2");
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_OUTLINE.toString(), false);
                dialogView.setOutlineGuideVisibility(View.GONE);
                openBookDaGang();
                break;
            }
            case R.id.ll_chapter_settings:
                onBookSettingClick();
                break;
            case R.id.ll_lost_manuscript_help:
                openHelpPage();
                break;
            case R.id.ll_mouse_note:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_MOUSE_NOTE.toString(), false);
                dialogView.setMouseNoteGuideVisibility(View.GONE);
                openMuseNote();
                break;
            case R.id.ll_novel_setting:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_SETTING.toString(), false);
                dialogView.setSettingGuideVisibility(View.GONE);
                openBookSettings();
                break;
            case R.id.ll_random_name:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_RANDOM_NAME.toString(), false);
                dialogView.setRandomNameGuideVisibility(View.GONE);
                openQuickNaming();
                break;
            case R.id.ll_read: {
                ReportUtils.report("ZJ_373_A1");
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_READ.toString(), false);
                dialogView.setReadGuideVisibility(View.GONE);
                // Online the read-aloud preview opens first; the voice check then runs with force
                // equal to the connection state, and offline it shows the network error.
                boolean hasNetwork = NetworkUtils.isConnected(activity);
                if (hasNetwork) {
                    openReadAloudPreview(0L);
                }
                loadOutlineList(hasNetwork);
                break;
            }
            case R.id.ll_look: {
                ReportUtils.report("ZJ_373_A2");
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_LOOK.toString(), false);
                dialogView.setLookGuideVisibility(View.GONE);
                openLookPreview(0L);
                break;
            }
            case R.id.ll_writer_words:
                openAuthorWords();
                break;
            case R.id.ll_switch_skin:
                toggleTheme();
                break;
            case R.id.ll_role: {
                ReportUtils.report("ZJ_386_A4");
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_NOVEL_ROLE.toString(), false);
                dialogView.setRoleGuideVisibility(View.GONE);
                openNovelInFlutter();
                break;
            }
            case R.id.ll_restore: {
                ReportUtils.report("ZJ_325_A18");
                refreshToolbar();
                break;
            }
            case R.id.ll_delete: {
                onDeleteClick();
                break;
            }
        }
        try {
            dialogView.dismiss();
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast with a view action that opens the outline page at the saved entry; the URL comes from
     * the stored config.
     */
    private void showOutlineSavedToast(final String dgIndex) {
        ReportUtils.report("ZJ_writeroutline_A4");
        ToastHelper.showWithAction("已保存到大纲", "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ReportUtils.report("ZJ_writeroutline_A3");
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    ConfigNewListBean bean = JsonUtils.getInstance().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                            PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), ""), ConfigNewListBean.class);
                    Uri uri = Uri.parse(bean.getBookDaGang().getUrl());
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("cbid", chapter != null ? String.valueOf(chapter.getNovelId()) : "");
                    builder.appendQueryParameter("personalNovel", isDraft ? "1" : "0");
                    builder.appendQueryParameter("authorAppTranslucentMode", "1");
                    builder.appendQueryParameter("authorAppLeftButtonType", "4");
                    builder.appendQueryParameter("dgIdx", dgIndex);
                    intent.putExtra("url", builder.toString());
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Title event: a non-empty title is saved into the novel, and the chapter is saved either way.
     */
    private void onTitleEvent(final EventBusType<Object> event) {
        String title = (String) event.getData();
        if (!StringUtils.isEmpty(title)) {
            novel.setTitle(title);
            novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
        }
        saveChapter();
    }

    /**
     * Connects tag clicks, the edit bar keys, voice start and the management view to their
     * handlers.
     */
    private void bindEditorListeners() {
        viewTagList.setClickListener(val -> markTitleEdited(val));
        ebv.bindEditText(spanEditText, this::onVoiceToggleClick);
        ebv.setDownCallback(this::hideKeyboardPanel);
        ebv.setVoiceCallback(voiceInputListener);
        manageChapterView.setOnItemClickListener(this);
    }

    /**
     * Toast with a view action that opens the settings page at the saved entry.
     */
    private void showSettingSavedToast(final String index) {
        try {
            ToastHelper.showWithAction("已保存到设定", "查看", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        ConfigNewListBean bean = JsonUtils.getInstance().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                                PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), ""), ConfigNewListBean.class);
                        Uri uri = Uri.parse(bean.getBookSet().getUrl());
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("cbid", chapter != null ? String.valueOf(chapter.getNovelId()) : "");
                        builder.appendQueryParameter("personalNovel", isDraft ? "1" : "0");
                        builder.appendQueryParameter("idx", index);
                        intent.putExtra("url", builder.toString());
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("BaseChapterDetailActivity", "showSaveSettingToast异常", e);
        }
    }

    /**
     * Handles request code 51. With close set the screen finishes and an event is posted.
     * Otherwise the chapter from the result becomes a new unsaved chapter in state 1, is saved as
     * new, and the body is reset.
     */
    private void handleIntent(Intent intent) {
        boolean close = intent.getBooleanExtra("close", false);
        if (close) {
            finish();
            EventBus.getDefault().post(new EventBusType<>(36872));
        } else {
            try {
                String json = ((StringBinder) intent.getBundleExtra("CHAPTER")
                        .getBinder("PARAMS_KEY")).getJsonStr();
                chapter = JsonUtils.getInstance().fromJson(json, Chapter.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            chapter.setChapterId(-1L);
            chapter.setChapterState(1);
            int fromType = 1;
            presenter.saveNewChapter(fromType, chapter);
            ignoreBack = true;
            if (spanEditText == null) return;
            spanEditText.reset();
        }
    }

    /**
     * Opens a draft in the rich editor when its fine layout flag is 1, otherwise in the plain
     * draft screen; chapter and novel go as JSON bundles.
     */
    private void openDraftPage(Chapter chapter, Novel novel) {
        Intent draftIntent = new Intent(context, chapter.getIsfinelayout() == 1
                ? EditRichDraftActivity.class : ManageChapterActivity.class);
        try {
            String chapterStr = JsonUtils.getInstance().toJson(chapter);
            String novelStr = JsonUtils.getInstance().toJson(novel);
            draftIntent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", chapterStr));
            draftIntent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(draftIntent);
    }

    /**
     * Same for a published chapter, with the published editors.
     */
    private void openPublishedPage(Chapter chapter, Novel novel) {
        Intent publishIntent = new Intent();
        publishIntent.setClass(context, chapter.getIsfinelayout() == 1
                ? EditRichPublishActivity.class : ManagePublishedChapterActivity.class);
        try {
            String chapterStr = JsonUtils.getInstance().toJson(chapter);
            String novelStr = JsonUtils.getInstance().toJson(novel);
            publishIntent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", chapterStr));
            publishIntent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(publishIntent);
    }

    /**
     * Keep-writing answer: the dialog closes and editing resumes 150 ms later; a negative answer
     * leaves the dialog as it is.
     */
    private void onRemindDialogResult(final TipsDialog dialog, final boolean result) {
        if (result) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (final RuntimeException ignored) {
            }
            if (spanEditText != null) {
                spanEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEditorAndKeyboard();
                    }
                }, 150L);
            }
        }
    }

    /**
     * Publish-or-write answer: the dialog closes; a positive answer publishes and a negative one
     * resumes editing.
     */
    private void onSaveDialogResult(final TipsDialog dialog, final boolean result) {
        try {
            dialog.dismissAllowingStateLoss();
        } catch (final RuntimeException ignored) {
        }
        if (result) {
            submitChapter();
        } else if (spanEditText != null) {
            spanEditText.postDelayed(() -> showEditorAndKeyboard(), 150L);
        }
    }

    /**
     * Submits the stats run through the throttle and tells the report manager of typing. After the
     * first counted change sets hasPendingWordCount, later changes return early until the report
     * manager clears the flag.
     */
    private void reportWordCount() {
        if (this.hasPendingWordCount) return;
        try {
            throttle.submit(() -> recordWritingStats());
        } catch(Throwable e) {
            e.printStackTrace();
        }
        WordCountReportManage.INSTANCE.onTyping();
    }

    /**
     * Hit test for the outline part of the empty-body hint, on a layout of the hint at the body's
     * width. Horizontally it spans from the part's measured start to its end plus 70 dp;
     * vertically from its line's top less 30 dp to its bottom plus 40 dp, measured from the top
     * padding. Example: a prefix of 200 px and a part of 160 px accept x from 200 to 360 px plus
     * 70 dp.
     */
    private boolean isTouchOnHint(final float x, final float y) {
        final TextPaint textPaint = spanEditText.getPaint();
        final StaticLayout staticLayout = new StaticLayout(hintText, textPaint,
                spanEditText.getWidth(), android.text.Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, false);
        final int start = hintText.indexOf(newOutlineHint);
        if (start == -1) {
            return false;
        }
        final int end = start + newOutlineHint.length();
        final float startX = textPaint.measureText(hintText.substring(0, start));
        final float endX = startX + textPaint.measureText(newOutlineHint) + DensityUtils.dp2px(70f);
        if (x < startX || x > endX) {
            return false;
        }
        final int line = findLineIndex(staticLayout, start, end);
        final float y0 = staticLayout.getLineTop(line) - DensityUtils.dp2px(30f);
        final float y1 = staticLayout.getLineBottom(line) + DensityUtils.dp2px(40f);
        if ((y - spanEditText.getPaddingTop() < y0) || (y - spanEditText.getPaddingTop() > y1)) {
            return false;
        }
        return true;
    }

    /**
     * Bookkeeping for a text change, skipped for the very first one: restarts the idle run count,
     * reports typing, marks a pending count and stamps the save times. The delta counts only for
     * unflagged changes. Example: 100 to 105 adds 5 to the session and the tracker; 100 to 250
     * adds 150 to the tracker only; 100 to 95 adds -5 to both.
     */
    private void onWordCountChanged(final int wordCount) {
        if (isFirstTextChange) {
            return;
        }
        lastTouchTime = 0;

        reportWordCount();

        hasPendingWordCount = true;
        // lastSaveTime keeps the time of the first change after a clear.
        if (lastSaveTime == 0) {
            lastSaveTime = System.currentTimeMillis();
        }
        lastAutoSaveTime = System.currentTimeMillis();
        if (!isVoiceOp && !isSaving &&
                !isClipBoardOp && !isShortMessage && !isFindAndReplace) {
            lastKeyboardHeight = wordCount - chapterIndex;
        }
        Logger.debug("码字累计", "当前字数："+wordCount
                +", 原字数："+chapterIndex
                +", 增加字数："+lastKeyboardHeight);
        if (lastKeyboardHeight < 100) {
            sessionWordCount += lastKeyboardHeight;
        }
        WritingStatsTracker.INSTANCE.addWordCount(lastKeyboardHeight);
    }

    /**
     * After Flutter stores the item, the item and the whole window are redrawn.
     */
    private void onFloatingItemsChanged(Object param) {
        try {
            updateFloatingWindowItemUi(floatingItemParams);
            updateFloatingWindowUi(new HashMap<>());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete menu item: the two draft screens refresh network status with force; other screens
     * move the chapter to the recycle bin.
     */
    private void onDeleteClick() {
        ReportUtils.report("ZJ_325_A22");
        if (this instanceof ManageNewChapterActivity || this instanceof ManageChapterActivity) {
            refreshNetworkStatus(true, false);
            return;
        }
        moveToRecycleBin();
    }

    /**
     * A device with a hardware keyboard edits in full-screen mode: cursors stay visible and the
     * body's scroll area is resized on focus.
     */
    private void checkKeyboardState() {
        boolean hkb = getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
        isFullscreenEdit = hkb;
        Logger.debug("BaseChapterDetailActivity", "dwdc"+isFullscreenEdit);
    }

    /**
     * Reads the ignore index from a code-2000 answer; errors are printed.
     */
    private static void parseIgnoreIdx(HttpResponse response) throws Exception {
        try {
            if (response.getCode() == 2000) {
                JSONObject feedback = new JSONObject(JsonUtils.toJsonString(response.getResults()));
                feedback.optString("ignoreIdx");
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Last vertical scroll position of the editor, sent to find and replace as HEIGHT and scrolled
     * back to when it returns.
     */
    private int lastScrollY = 0;

    /**
     * Switches between night and the last day theme. To day: the skin and lastColorID saved before
     * going dark come back. To night: the current pair is saved under the not_open_dark keys and
     * both become 69893. The system mode and navigation bar color follow when supported, Flutter
     * gets isDark, and the page is repainted.
     */
    private void toggleTheme() {
        ReportUtils.report("ZJ_337_A01");
        try {
            //获取当前皮肤颜色ID
            int lastColorID = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69888);
            int theme = 69893;
            if (lastColorID == 69893) {
                //切换至白天主题
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0);

                int nightLastColorId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "not_open_dark_lastColorID", 69888);
                theme = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "not_open_dark_skin", 69888);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", theme);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", nightLastColorId);

                if (KeyboardUtils.supportsSystemMode) {
                    PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), 1);
                    activity.getWindow().setNavigationBarColor(App.getAppContext().getResources().getColor(R.color.gray_1m_b));
                }

                extras.put("isDark", false);
            } else {
                //切换至黑夜主题
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 1);

                int savedLastColorId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69888);
                int skin = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "not_open_dark_skin", skin);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "not_open_dark_lastColorID", savedLastColorId);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69893);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69893);
                if (KeyboardUtils.supportsSystemMode) {
                    PreferenceUtils.putPreference("config", PerManager.Key.SYSTEM_MODE.toString(), 2);
                    activity.getWindow().setNavigationBarColor(App.getAppContext().getResources().getColor(R.color.dark_gray_1m_b));
                }
                extras.put("isDark", true);
            }

            flutterChannelManager.invokeFlutterMethod("change-theme", extras);
            // theme holds the restored skin on the way to day and 69893 on the way to night.
            toolbarChapter.setColor(theme);
            applyThemeStyle(theme);
            applyThemeColors(theme);
            currentThemeColor = theme;
            showAuditState(theme);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens find and replace with the chapter, the scroll height and the draft flag; the type key
     * tells it which draft screen opened it.
     */
    private void openFindAndReplace() {
        if (chapter == null) {
            return;
        }
        Intent intent = new Intent(context, FindAndReplaceActivity.class);
        String chapterStr = JsonUtils.getInstance().toJson(chapter);
        intent.putExtra("CHAPTER", BundleUtils.getInstance().wrapParams("PARAMS_KEY", chapterStr));
        intent.putExtra("HEIGHT", lastScrollY);
        intent.putExtra("IS_DRAFT", isDraft);
        if (activity != null) {
            if (activity instanceof ManageChapterActivity) {
                intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_ONE);
            } else if (activity instanceof ManagePublishedChapterActivity) {
                intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_TWO);
            }
        }

        startActivity(intent);
        ReportUtils.report("ZJ_328_A11");
    }
    /**
     * 编辑器是否可编辑
     */
    private void makeEditable(boolean isClick) {
        clearFocusState();
        spanEditText.setFocusable(true);
        etChapterTitle.setFocusable(true);
        // Cursors show with a hardware keyboard or when editing was started by a tap.
        etChapterTitle.setCursorVisible(isFullscreenEdit || isClick);
        spanEditText.setCursorVisible(isFullscreenEdit || isClick);
    }
    /**
     * Reads the ignore index from a code-2000 answer to an ignore request; errors are printed.
     */
    private static void checkCorrectionResponse(HttpResponse response) throws Exception {
        try {
            if (response.getCode() == 2000) {
                new JSONObject(JsonUtils.toJsonString(response.getResults())).optString("ignoreIdx");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void saveCorrectIdx(Map map, HttpResponse response) throws Exception {
        if (response.getCode() == 2000) {
            // The map entry "IDX" holds the mark's IDX as a string.
            chapter.setCorrectIDX(Long.valueOf(String.valueOf(map.get("IDX"))));
        }
    }

    /**
     * 统计打字
     */
    private void recordWritingStats() {
        try {
            // A run counts only when the last change altered the text. While fewer than three runs
            // followed the change and it was not dictated, one unit of typing is recorded and sent
            // to the floating window; from the third run on, one unit of idle time is recorded.
            if (!beforeEditText.toString().equals(afterEditText.toString())) {
                if (lastTouchTime < 3 && !isVoiceOp) {
                    cursorPos++;

                    WritingStatsTracker.INSTANCE.onEdit(1L);
                    WritingStatsTracker.INSTANCE.onEditFinished();
                    //发送数据至浮窗中
                    sendStatsToFloatingWindow();
                }
                if (lastTouchTime >= 3) {
                    WritingStatsTracker.INSTANCE.onIdle(1L);

                }
                lastTouchTime++;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据novelId和chapterId来获取对应的章节内容
     */
    private void loadChapterById(String novelId, String chapterId) {
        try {
            Novel novelInfo = Novel.queryNovelByNovelId(Long.valueOf(novelId), App.getComponent().getNovelDao());

            // A local_ prefix names a local draft by database id. Example: local_42 opens database
            // row 42.
            if (chapterId.startsWith("local_")) {
                //打开本地草稿
                String realChapterId = chapterId.substring(6, chapterId.length());//去除local_
                Chapter chapter = Chapter.queryLocalChapter(Integer.parseInt(realChapterId), App.getComponent().getChapterDao());
                if (chapter != null) {
                    openDraftPage(chapter, novelInfo);
                } else {
                    ToastHelper.showToast("此章节不存在");
                }
            } else {
                List<Chapter> chapters = Chapter.queryLocalChapters(novelInfo.getNovelId(), Long.valueOf(chapterId), App.getComponent().getChapterDao());
                if (chapters != null && chapters.size() > 0) {
                    int status = chapters.get(0).getStatus();
                    Chapter chapter = chapters.get(0);
                    // Statuses 2 to 4 open the published editor, 1 and 5 the draft editor, and
                    // others a not-found toast.
                    switch (status) {
                        case 2:
                        case 3:
                        case 4:
                            openPublishedPage(chapter, novelInfo);
                            break;
                        case 1:
                        case 5:
                            openDraftPage(chapters.get(0), novelInfo);
                            break;
                        default:
                            ToastHelper.showToast("此章节不存在");
                            break;
                    }
                } else {
                    //如果本地查询不到，则再调用网络接口获取详情
                    fetchDraftChapter(novelId, chapterId, novelInfo);
                }
            }
        } catch (Exception e) {
            //此章节可能不存在
            ToastHelper.showToast("此章节不存在");
        }
    }

    /**
     * Builds the accept-all text in a copy of the body. It takes the first correction, removes its
     * spans, replaces its range and drops it from the list, until the list is empty. On an error
     * the partly changed copy is still emitted.
     */
    private void agreeCorrectionAll(ObservableEmitter<SpannableStringBuilder> emitter) throws Exception {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanEditText.getText());
        try {
            // 处理错误，获取所有错误并替换文本
            while (correctionList.size() > 0) {
                CorrectionBean.CorrectBean bean = correctionList.get(0);
                imageStartIndex = builder.getSpanStart(bean.getUnderlineSpan());
                imageEndIndex = builder.getSpanEnd(bean.getUnderlineSpan());

                // 获取要替换的下划线Span
                panelItems = builder.getSpans(imageStartIndex, imageEndIndex, BaseCorrectionSpan.class);
                backgroundSpans = builder.getSpans(imageStartIndex, imageEndIndex, ColoredBackgroundColorSpan.class);

                if (panelItems != null && panelItems.length > 0) {
                    builder.removeSpan(panelItems[0]);
                }

                if (backgroundSpans != null && backgroundSpans.length > 0) {
                    builder.removeSpan(backgroundSpans[0]);
                }

                builder.removeSpan(bean.getUnderlineSpan());
                // Spans move with the text inside the builder, so later corrections still find
                // their ranges after earlier replacements.
                builder.replace(imageStartIndex, imageEndIndex, bean.getCorrectWord());
                correctionList.remove(bean);
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "agreeCorrectionAll:", e);
        }

        emitter.onNext(builder);
    }

    /**
     * 展示闲置状态：点击开始语音输入
     */
    private void showVoiceIdleState() {
        tvTips.setText("点击开始语音输入");
        vvView.setVisibility(View.GONE);
        rlVoiceStop.setVisibility(View.GONE);
        ibVoiceInput.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for a chapter the local store does not have. Drafts with status 1 or 5 are
     * stored locally and opened, statuses 2 to 4 open the published editor, and others give a
     * not-found toast. Personal books use the other detail address.
     */
    private void fetchDraftChapter(String novelId, String chapterId, Novel novel) {
        if (NetworkUtils.isConnected(context)) {
            try {
                ChapterApi chapterApi = new ChapterApi(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("novelId", novelId);
                params.put("chapterId", chapterId);
                chapterApi.getChapter((novel.isPersonalNovel()) ? HttpTool.Url.GET_DRAFT_DETAIL_CONT.toString() : HttpTool.Url.GET_DRAFT_DETAIL.toString(), params,
                        new BaseApi.ResultCallback<Chapter>() {
                            @Override
                            public void onSuccess(Chapter remoteChapter) {
                                if (remoteChapter != null) {
                                    switch (remoteChapter.getStatus()) {
                                        case 1:
                                        case 5:
                                            chapterApi.saveNewChapter(0, remoteChapter);
                                            openDraftPage(remoteChapter, novel);
                                            break;
                                        case 2:
                                        case 3:
                                        case 4:
                                            openPublishedPage(remoteChapter, novel);
                                            break;
                                        default:
                                            ToastHelper.showToast("此章节不存在");
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                e.printStackTrace();
                                dismissLoading();
                                ToastHelper.showToast("此章节不存在");
                            }
                        }, new BaseApi.ResultCallback<HttpResponse>() {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                dismissLoading();
                                ToastHelper.showToast(response.getInfo());
                            }

                            @Override
                            public void onFail(Exception e) {
                                dismissLoading();
                            }
                        },novel.isPersonalNovel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //此章节可能不存在
            ToastHelper.showToast("此章节不存在");
        }
    }

    /**
     * 根据当前状态发起响应的点击动作
     */
    private void dispatchAuditAction() {
        if (tvWarn != null) {
            String text = tvWarn.getText().toString();
            String def = getResources().getString(R.string.pre_audit);
            String cancelAuditText = getResources().getString(R.string.modify_and_cancel_audit);
            String applyUnbanText = getResources().getString(R.string.apply_unban);
            // The action is chosen by comparing the warning text with the three string resources;
            // any other text does nothing.
            if (text.equals(def)) {
                submitChapter();//预审
            } else if (text.equals(cancelAuditText)) {
                showRevertPreAuditDialog();//取消预审
            } else if (text.equals(applyUnbanText)) {
                requestRemoveBan();//解除封禁
            }
        }
    }

    /**
     * Puts the accept-all result in place: the old correction spans are cleared, the built text
     * set, and the dialog given its now empty list and its modified state.
     */
    private void applySpanResult(SpannableStringBuilder builder) throws Exception {
        if (builder != null) {
            resetSpans();
            // 更新文本显示
            spanEditText.setSpanText(builder);
            correctionDialog.setCorrections(correctionList);
        }
        correctionDialog.showModifyText();
        dismissLoading();
    }

    /**
     * 停止语音输入操作
     */
    private void stopVoiceRecognize() {
        try {
            if (aaiClient != null) {
                aaiClient.stopAudioRecognize(currentRequestId);
            }
            // The idle state is posted to the main thread because callers may run on other
            // threads.
            new Handler(getMainLooper()).post(() -> showVoiceIdleState());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据至浮窗中
     */
    private void sendStatsToFloatingWindow() {
        if (!isEarlyBirdEntry) {
            return;
        }
        // Type 8 item codeRate carrying the speed, writing time and break time from the tracker;
        // it is stored in Flutter and drawn.
        HashMap dataMap = new HashMap();
        dataMap.put("cbid", "" + chapter.getNovelId());//作品id
        dataMap.put("type", 8);
        dataMap.put("itemId", "codeRate");
        dataMap.put("actionType", 1);
        dataMap.put("isUpdateRate", 1);
        dataMap.put("speedWords", WritingStatsTracker.INSTANCE.getSpeedWords());
        dataMap.put("writingTime", WritingStatsTracker.INSTANCE.getWritingTime());
        dataMap.put("breakTime", WritingStatsTracker.INSTANCE.getBreakTime());
        flutterChannelManager.invokeFlutterMethod("update_floating_window_item_to_store", dataMap);
        updateFloatingWindowItemUi(dataMap);
    }

    /**
     * Opens the preview in show mode at a byte offset into title plus body, with the same checks
     * as openReadAloudPreview but without AUTO_TTS; the result also returns with request code 53.
     */
    private void openLookPreview(long offset) {
        if (KeyboardUtils.isFastClick(1200)) {
            return;
        }
        try {
            Logger.debug("语音朗读","handleLook传入的偏移："+offset);
            String chapterName = etChapterTitle.getText().toString();
            String chapterContent = spanEditText.getText().toString();
            if (StringUtils.isBlank(StringUtils.trimText(chapterName))) {
                chapterName = "无标题章节";
            }
            if (StringUtils.isBlank(StringUtils.trimText(spanEditText.getRemoveSpanText()))) {
                ToastHelper.showToast("章节内容为空");
                return;
            }
            if (chapter != null) {
                Novel tempNovel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
                Intent intent = new Intent(activity, PreviewActivity.class);
                intent.putExtra("CHAPTER_NAME", chapterName);
                intent.putExtra("CHAPTER_CONTENT_BY_IMG", chapterContent);
                intent.putExtra("CHAPTER_CONTENT", chapterContent.replaceAll(spanEditText.getRichImgRegexHigh().toString(), ""));
                intent.putExtra("CBID", chapter.getNovelId());
                intent.putExtra("CHAPTER_OFFSET", offset);
                //优先从novel取出作品名和封面url
                intent.putExtra("BOOK_NAME", novel != null ? novel.getTitle() : tempNovel.getTitle());
                intent.putExtra("BOOK_COVER", novel != null ? novel.getCoverUrl() : tempNovel.getCoverUrl());
                startActivityForResult(intent, 53);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-audit submitted: the status is set to 0, the audit views redrawn and the server's
     * message shown.
     */
    private void onPreAuditSubmitted(HttpResponse response) throws Exception {
        dismissLoading();
        try {
            chapter.setPreAuditStatus(0);
            showAuditState(currentThemeColor);
            ToastHelper.showToast(response.getInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开网页
     */
    private void openHelpPage() {
        ActionPopup actionPopup = new ActionPopup(activity);
        actionPopup.setUrl("https://help.example/noah/202208169");
        actionPopup.show();
    }
    /**
     * 根据焦点和光标位置计算字节偏移，打开预览或朗读
     */
    private void openLookAtCursor() {
        // With the title focused the preview opens at the start; otherwise the byte offset of the
        // caret's paragraph in title plus body is worked out.
        try {
            //要跳转到标题的当前章节情况
            if (etChapterTitle.hasFocus()) {
                if(isReading) {
                    openReadAloudPreview(0);
                }else{
                    openLookPreview(0);
                }
            } else {
                //焦点一：在正文区域的当前章节情况
                if (spanEditText.hasFocus()) {
                    int i;
                    String chapterName = etChapterTitle.getText().toString();
                    if (StringUtils.isBlank(StringUtils.trimText(chapterName))) {
                        chapterName = "无标题章节";
                    }
                    // The title line counts as its UTF-8 bytes plus CRLF; getBytes uses UTF-8 on
                    // Android. Example: title T gives 3 bytes.
                    chapterName = chapterName + "\r\n";
                    int fixedOffset = 0;
                    //计算标题的长度
                    byte[] chapterNameByte = chapterName.getBytes();
                    //先获取标题偏移量
                    int currentStartByte = fixedOffset + chapterNameByte.length;
                    //获取当前光标位置
                    int cursorIndex = spanEditText.getSelectionStart();
                    String strContent = spanEditText.getText().toString();
                    //开始寻找消除span后正确的分离点
                    //先检索\r\n
                    int loc = -1;
                    // Looks back from the caret for a line break; the break's own index is the cut
                    // point, so the break itself is left out of the prefix.
                    for(i = cursorIndex;i > 0;i--){
                        try{
                            if(strContent.charAt(i - 1) == '\n'){
                                loc = i - 1;
                                break;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    //如果没有换行符，那么找最近的空白字符
                    if(loc == -1){
                        // Falls back to the nearest whitespace; here the index after it is used,
                        // so the whitespace is counted.
                        for(i = cursorIndex;i > 0;i--){
                            try{
                                if(Character.isWhitespace(strContent.charAt(i - 1))){
                                    loc = i;
                                    break;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // Example: title T, 3 bytes, and body ab, newline, cd with the caret at 5: the
                    // break at 2 gives prefix ab of 2 bytes, so the offset is 5, less the bytes of
                    // any span segments in the prefix.
                    if(loc != -1){
                        //截取该部分后面删除span，计算长度
                        String strSegment = spanEditText.getText().toString().substring(0,loc);
                        //移除span后的结果
                        List<SpanEditText.SpanSegment> list = spanEditText.getSpanSegments(strSegment);
                        if(list != null && list.size() > 0){
                            for(SpanEditText.SpanSegment info : list){
                                //反向消除span长度
                                currentStartByte = currentStartByte - info.getText().getBytes().length;
                            }
                        }
                        //在正文块计算字节偏移量
                        int paraOffsetByteLen = strSegment.getBytes().length;
                        currentStartByte = currentStartByte + paraOffsetByteLen;
                    }else{
                        //退出方案
                        currentStartByte = currentStartByte + startByteOffset;
                    }
                    if(isReading){
                        openReadAloudPreview(currentStartByte);
                    }else{
                        openLookPreview(currentStartByte);
                    }
                } else {
                    // Without focus, the offset of the last read paragraph is used, corrected for
                    // span segments before it, plus the title line when that paragraph was not the
                    // title.
                    int currentStartByte = startByteOffset;
                    String strSegment = spanEditText.getText().toString().substring(0,paraStartChar);
                    //移除span后的文本
                    List<SpanEditText.SpanSegment> list = spanEditText.getSpanSegments(strSegment);
                    if(list != null && list.size() > 0){
                        //反向消除span的影响
                        for(SpanEditText.SpanSegment info : list){
                            currentStartByte = currentStartByte - info.getText().getBytes().length;
                        }
                    }
                    if(!isTitleReading){
                        String chapterName = etChapterTitle.getText().toString();
                        if (StringUtils.isBlank(StringUtils.trimText(chapterName))) {
                            chapterName = "无标题章节";
                        }
                        chapterName = chapterName + "\r\n";
                        //标题
                        byte[] chapterNameByte = chapterName.getBytes();
                        //先获取标题偏移量
                        currentStartByte = currentStartByte + chapterNameByte.length;
                    }
                    if(isReading){
                        openReadAloudPreview(currentStartByte);
                    }else{
                        openLookPreview(currentStartByte);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure opens the preview at the last read paragraph's byte offset.
            if(isReading){
                openReadAloudPreview(startByteOffset);
            }else{
                openLookPreview(startByteOffset);
            }
        }
    }

    /**
     * Only code 2000 is used: the corrections are applied, with the dialog opened when
     * withAuditStatus is false, and the picture-chapter check runs. Loading is dismissed in every
     * case.
     */
    private void handleCorrectionResponse(boolean withAuditStatus, HttpResponse response) throws Exception {
        if (response.getCode() == 2000) {
            try {
                CorrectionBean correctionBean = (CorrectionBean) response.getResults();
                applyCorrections(correctionBean.getCorrect(), false, !withAuditStatus);
            } catch (Throwable e) {
                dismissLoading();
            }
            checkPictureChapter();
        }
        dismissLoading();
    }

    /**
     * Redraws the native floating button: rounded corners follow floatDirection, the border uses
     * inputMode and the fill lastSelectionIndex, and the icon switches while reading aloud.
     */
    private void updateLookBookIcon() {
        try {
            boolean isDarkMode = ViewUtils.isDarkMode();
            if (floatIcon != null && floatLayout != null) {
                if (floatDirection == Direction.LEFT) {
                    ViewBackgroundUtils.setRoundBorder(floatLayout, isDarkMode ? 0f : 0.4f, 0, 20, 0, 20, inputMode, lastSelectionIndex);
                } else if (floatDirection == Direction.RIGHT) {
                    ViewBackgroundUtils.setRoundBorder(floatLayout, isDarkMode ? 0f : 0.4f, 20, 0, 20, 0, inputMode, lastSelectionIndex);
                } else {
                    ViewBackgroundUtils.setRoundBorder(floatLayout, isDarkMode ? 0f : 0.4f, 20, 20, 20, 20, inputMode, lastSelectionIndex);
                }
                //修改内部的ICON图标
                if(isReading){
                    floatIcon.setImageResource(R.drawable.icon_play_circle);
                }else{
                    floatIcon.setImageResource(R.drawable.ic_play_look_book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean hasPendingChange;
    /**
     * Nickname dialog shown for server code 3301, disposed in onDestroy.
     */
    NickNameDialog verifyDialog;

    /**
     * 编辑页提交章节
     */
    public void submitChapter() {
        // setEditable(false) is called and the word count report stopped and sent before the
        // agreement check.
        setEditable(false);
        WordCountReportManage.INSTANCE.stopCounting();
        WordCountReportManage.INSTANCE.reportCount();
        HashMap<String, String> params = new HashMap<>();
        if (chapter != null) {
            params.put("CBID", chapter.getNovelId() + "");
        }
        if (toolbarChapter != null) {
            // The word count sent is the chapter's count for a normal volume and 0 otherwise.
            if (toolbarChapter.isNormalVolume()) {
                params.put("chapterword", toolbarChapter.getNowCount() + "");
            } else {
                params.put("chapterword", 0 + "");
            }
        }
        showLoading(false);
        addDisposable(
                repository.getNovelCheckAgreement(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(agreement -> checkAgreementThenPublish(agreement), new ErrorCallback() {
                    // A generic or network failure of the check does not block saving.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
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
                        // Server codes: 3301 asks for a nickname and saves after it is set; 3302
                        // offers completing the book's information or keeping a draft; 3303 opens
                        // novel creation on the two draft screens; 3304 and 3305 show the server's
                        // message except on the published screen, where they save like any other
                        // code.
                        if (e.getCode() == 3301 && !isActivityFinishing()) {
                            hideLoading();
                            verifyDialog = new NickNameDialog(context);
                            verifyDialog.show();
                            verifyDialog.setOnSuccessListener(new NickNameDialog.OnSuccessListener() {
                                @Override
                                public void onSuccess() {
                                    onPauseSave();
                                }
                            });
                        } else if (e.getCode() == 3302) {
                            try {
                                if (!isActivityFinishing()) {
                                    new MaterialDialog.Builder(context)
                                            .title(R.string.need_perfect_info)
                                            .content(e.getMessage())
                                            .negativeText(R.string.stage_draft)
                                            .positiveText(R.string.perfect_info)
                                            .onPositive((dialog, which) -> openNovelSettings(dialog, which))
                                            .onNegative((dialog, which) -> onSkipPerfectInfo(dialog, which))
                                            .canceledOnTouchOutside(false)
                                            .show();
                                }
                            } catch (RuntimeException exception) {
                            }
                        } else if (e.getCode() == 3303) {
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
                        try {
                            String json = JsonUtils.getInstance().toJson(novel);
                            intent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", json));
                        } catch (Exception ignored) {
                        }
                        startActivity(intent);
                    }

                    // Keeping a draft marks the exit as user-asked and calls setEditable(false).
                    private void onSkipPerfectInfo(MaterialDialog dialog, DialogAction which) {
                        backPressedFlag = true;
                        setEditable(false);
                    }
                })
        );
    }

    /**
     * Needs a connection, then asks for the microphone; the answer goes to startVoiceInput and
     * errors are printed.
     */
    void requestVoiceInput() {
        RxPermissions rxPermissions = new RxPermissions(this);
        if (!NetworkUtils.isConnected(this)) {
            ToastHelper.showToast("无网络连接，无法使用语音输入");
            return;
        }

        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(isGranted -> startVoiceInput(isGranted), throwable -> logError(throwable));
    }

    /**
     * Shows the audit state. Under pre-audit a read-only copy covers the editor, drives its scroll
     * and offers to cancel pre-audit on tap; otherwise the copy is hidden and scroll handling
     * returns. The toolbar gets the status argument, which callers pass a theme id; status 5 shows
     * the warning bar with a cancel or request pre-audit label.
     */
    public void showAuditState(int status) {
        try {
            if (toolbarChapter != null) {
                if (chapter.getPreAuditStatus() != 0) {
                    ignoreScroll = true;
                    authorWordsViewBlock.bindChapter(chapter, null);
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
                        public void onScrollStateChanged(boolean enabled, boolean isChangedByLpv) {
                        }

                        @Override
                        public void onScrollChanged(int dx, int dy, int oldl, int oldt) {
                            try {
                                // The overlay's scroll drives the editor below it.
                                lsvEdit.scrollTo(0, dy);
                            } catch (Throwable throwable) {
                                Logger.error("BaseChapterDetailActivity", "updateHearingStatus中onScrolled异常", throwable);
                            }
                        }
                    });
                } else {
                    lsvBlock.setVisibility(View.GONE);
                    lsvBlock.setmOnScrollListener(null);
                    llBlock.setOnClickListener(null);
                    ignoreScroll = false;
                }
                toolbarChapter.updateStatus(status, chapter, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading(true);
                        makeEditable(true);
                    }
                });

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
        // The same map is read by saveCorrectIdx to store the IDX after a code-2000 answer.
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
            map.put("oriContent", data.getOriginContent());
        }

        String json = JsonUtils.getInstance().toJson(map);
        RequestBody stringBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        addDisposable(RetrofitClient.getInstance().getChapterApi().uploadCorrection(stringBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBean -> {
                    saveCorrectIdx(map, responseBean);
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                    }
                })
        );
    }

    /**
     * Scrolls so the line holding correctionMode sits correctionCount below the top, plus 60 dp,
     * after 300 ms up to API 23 and 150 ms later. Example: line top 3000, correctionCount 400 and
     * 60 dp at 3 px per dp give 2780; a negative result becomes 0.
     */
    public void scrollToCorrection() {
        if (spanEditText != null) {
            spanEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Layout layout = spanEditText.getLayout();
                        Rect bounds = new Rect();
                        layout.getLineBounds(layout.getLineForOffset(correctionMode), bounds);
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
     * Called after each text change: any correction whose span text no longer equals its origin
     * word has its spans removed, is taken from the list and is reported deleted. Example: typing
     * over a flagged word drops that flag.
     */
    public void removeStaleCorrections() {
        try {
            if (!hasCorrections) {
                return;
            }

            CorrectionSpan[] correctionSpans = spanEditText.getText().getSpans(0,
                    spanEditText.getText().length(), CorrectionSpan.class);
            for (CorrectionSpan span : correctionSpans) {
                try {
                    String originWord = span.getBean().getOriginWord();
                    int start = spanEditText.getText().getSpanStart(span);
                    int end = spanEditText.getText().getSpanEnd(span);
                    if (!spanEditText.getText().subSequence(start, end).toString().equals(originWord)) {
                        deleteCorrection(span.getBean(), false);
                        BaseCorrectionSpan[] correctionSpans1 = spanEditText.getText().getSpans(start, end, BaseCorrectionSpan.class);
                        for (BaseCorrectionSpan correctionSpan : correctionSpans1) {
                            spanEditText.getText().removeSpan(correctionSpan);
                        }
                        spanEditText.getText().removeSpan(span);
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

    /**
     * Checks whether an unban request can be made: on success the unban screen opens with the
     * returned data, code 3001 shows the server's message in a dialog, and other errors a toast.
     */
    public void requestRemoveBan() {
        ReportUtils.track("ZJ_C142");
        addDisposable(
                RetrofitClient.getInstance().getAuthorApplyApi().checkChapterApplyPass(
                        String.valueOf(chapter.getNovelId()),
                        String.valueOf(chapter.getChapterId())
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                            @Override
                            public void accept(HttpResponse<RemoveBanInfo> response) throws Exception {
                                if (!isActivityFinishing()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("BAN_ENTITY", JsonUtils.getInstance().toJson(response.getResults()));
                                    intent.setClass(context, ApplyRemoveBanActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                if (e.getCode() == 3001) {
                                    try {
                                        if (!isActivityFinishing()) {
                                            new MaterialDialog.Builder(context)
                                                    .title("解禁申请中")
                                                    .content(e.getMessage())
                                                    .cancelable(false)
                                                    .positiveText(R.string.roger)
                                                    .show();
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

        // Non-VIP chapters show type 0, and their type is set to 0.
        if (chapter.getVipFlag() == 1) {
            selectChapterAttrView.setTvChapterType(chapter.getChapterTypeName());
        } else {
            selectChapterAttrView.setTvChapterType(R.string.chapter_type_0);
            chapter.setChapterType(0);
        }
    }

    /**
     * 加载编辑页详情
     */
    public void loadChapterDetail() {
        // Reloads the chapter from the server after loading starts; the answer replaces the title
        // and body, and errors hide loading and toast the server's message.
        try {
            showLoading(true);
            addDisposable(
                    RetrofitClient.getInstance().getChapterApi().getChapterDetail(
                            String.valueOf(chapter.getNovelId()),
                            String.valueOf(chapter.getChapterId())
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(responseBean -> {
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

    /**
     * Highlights the correction with the given id: the previous highlight is removed, and the
     * first matching span gets a background and sets correctionMode to its end.
     */
    public void highlightCorrection(int id) {
        try {
            // 找到所有的纠错Span
            BaseCorrectionSpan[] subCorrectionSpans = spanEditText.getText().getSpans(
                    0, spanEditText.getText().length(),
                    BaseCorrectionSpan.class);
            if (currentBackgroundSpan != null) {
                spanEditText.getText().removeSpan(currentBackgroundSpan);
            }
            for (BaseCorrectionSpan subSpan : subCorrectionSpans) {
                try {
                    if (subSpan.getData().getId() == id) {
                        currentCorrectionSpan = subSpan;
                        int start = spanEditText.getText().getSpanStart(currentCorrectionSpan);
                        int end = spanEditText.getText().getSpanEnd(currentCorrectionSpan);
                        correctionMode = end;
                        currentBackgroundSpan = new ColoredBackgroundColorSpan(activity.getResources().getColor(R.color.error_1_1_16), subSpan.getData());
                        spanEditText.getText().setSpan(currentBackgroundSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
     * Drops one correction without applying it. Entries match by paragraph, position and origin
     * word, since ids are reassigned on each split. Each match is reported deleted on the
     * published screen, ignored for the novel when resubmit is set, or sent as ignore feedback; a
     * match whose comparison throws is handled the same way. Spans are removed and count and
     * dialog refreshed.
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
            updateCorrectionCount();
            correctionDialog.setCorrections(correctionList);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            hideLoading();
        }
    }

    /**
     * Reports a correction as deleted; oriContent is sent only when subSpan is true. A code-2000
     * answer stores the IDX back into the chapter.
     */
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
            if (subSpan) {
                map.put("oriContent", data.getOriginContent());
            }
        }
        String json = JsonUtils.getInstance().toJson(map);
        RequestBody stringBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        addDisposable(RetrofitClient.getInstance().getChapterApi().deleteCorrection(stringBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBean -> {
                    handleCorrectIdxResponse(map, responseBean);
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                    }
                })
        );
    }

    public void adjustTitleMargin(boolean show) {
        if (!isEarlyBirdEntry) {
            return;
        }
        if (toolbarChapter.isCorrectBarShown()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) etChapterTitle.getLayoutParams();
            if (show) {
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
    }//网络状态（true 已连接网络） 默认未连接

    int systemMode = -1;

    /**
     * 计算前导空格数
     */
    public int countLeadingSpaces(String text) {
        if (StringUtils.isEmpty(text)) return 0;

        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            try {
                char c = text.charAt(i);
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
        authorWordsView.bindChapter(chapter, llAddAuthorWords);
        updateWarnVisibility();
    }

    public void initFlutterView() {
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
        try {
            this.cachedTitle = StringUtils.nullToEmpty(title);
            this.cachedContent = StringUtils.nullToEmpty(content);
        } catch (RuntimeException e) {
        }
    }

    public void showCorrectionDialog(int id) {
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
                        ColoredBackgroundColorSpan[] spans = text.getSpans(0, textLength, ColoredBackgroundColorSpan.class);
                        for (ColoredBackgroundColorSpan span : spans) {
                            spanEditText.getText().removeSpan(span);
                        }

                        if (hasNoCorrections) return;

                        spanEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (etChapterTitle != null) {
                                        etChapterTitle.clearFocus();
                                    }

                                    if (spanEditText != null) {
                                        spanEditText.requestFocus();

                                        if (correctionMode >= 0) {
                                            spanEditText.setSelection(correctionMode);
                                        }

                                        KeyboardUtils.showKeyboard(activity);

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
            scrollToCorrection();
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "showCorrectionDialog:", e);
        }
    }

    void initToolbarListeners() {
        //添加回调
        toolbarChapter.setUndoAction(contentEditor.canUndo(), this::onUndoClick);

        toolbarChapter.setRedoAction(contentEditor.canRedo(), this::onRedoClick);
    }

    public boolean showRevertPreAuditDialog() {
        try {
            int preAuditStatus = chapter.getPreAuditStatus();
            if (preAuditStatus == 0) {
                return false;
            }

            // 69893 为夜间主题
            String textColor = currentThemeColor != 69893 ? "#FFFFFF" : "#1E1E1E";
            String contentColor = currentThemeColor == 69893 ? "#A3A3A3" : "#7A7A7A";
            String btn2CancelFg = currentThemeColor == 69893 ? "#E0E0E0" : "#292929";
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                    .backgroundColor(Color.parseColor(textColor))
                    .title("修改将取消预审状态")
                    .titleColor(currentThemeColor != 69893 ? Color.parseColor("#292929") : Color.parseColor("#E0E0E0"))
                    .content(chapter.getPreAuditChanceCount() > 0 ? "修改后可申请重新预审（剩余" + chapter.getPreAuditChanceCount() + "次免费重审机会）" : "修改后可申请重新预审")
                    .contentColor(Color.parseColor(contentColor))
                    .positiveText("修改")
                    .positiveColor(Color.parseColor(currentThemeColor != 69893 ? "#1E71EF" : "#4490F2"))
                    .onPositive((dialog, action) -> onNegativeClick(dialog, action))
                    .negativeText("不修改")
                    .negativeColor(Color.parseColor(btn2CancelFg));
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    void initGuideAndColorSettings() {
        try {
            if (isActivityFinishing()) {
                return;
            }

            //取出主题色的id
            currentColorId = (Integer) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA_INFO",
                    UserInfo.getAuthorid(App.getInstance()) + "lastColorID",
                    69888
            );

            dialogView = new GuideDialog(this, chapter, isDraft);

            dialogView.display();
            dialogView.setOnClickListener(this::onChapterMenuClick);

            if (activity != null) {
                if (activity instanceof ManageChapterActivity || activity instanceof ManagePublishedChapterActivity || activity instanceof ManageNewChapterActivity) {
                    dialogView.setManageEntryVisibility(View.VISIBLE);
                } else {
                    dialogView.setManageEntryVisibility(View.INVISIBLE);
                }
            }
            boolean newFunctionRead = (Boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_READ.toString(), Boolean.TRUE);
            boolean newFunctionLook = (Boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_LOOK.toString(), Boolean.TRUE);
            boolean newFunctionOutLine = (Boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_OUTLINE.toString(), Boolean.TRUE);

            boolean newFunctionRandomNameGenerate = (Boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_RANDOM_NAME.toString(), Boolean.TRUE);

            boolean newFunctionSetting = (Boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_SETTING.toString(), Boolean.TRUE);

            boolean newFunctionMouseNote = (Boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.NEW_FUNCTION_GUIDE_MOUSE_NOTE.toString(), Boolean.TRUE);

            boolean newFunctionNovelRole = (Boolean) PreferenceUtils.getPreference(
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
                dialogView.setRoleGuideVisibility(View.VISIBLE);
            }

            if (KeyboardUtils.followSystemTheme()) {
                if (KeyboardUtils.isDarkMode()) {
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
            addDisposable(RetrofitClient.getInstance().getChapterApi().feedbackCorrection(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> parseIgnoreIdx(response), new ErrorCallback() {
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
        try {
            if (this instanceof ManageNewChapterActivity) {
                ensureChapterId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 48:
                    applyAlbumBackground(data);
                    break;
                case 49:
                    onChapterUpdated(data);
                    break;
                case 50:
                    onIdxSaved(data);
                    break;
                case 51:
                    handleIntent(data);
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
            String novelId = String.valueOf(chapter.getNovelId());
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.CBID.toString().concat(novelId), novelId);
            onPauseSave();
        }
    }

    @Override
    public void onBackPressed() {
        if (isBlockMode) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            isBlockMode = false;
            keyboardShowingListener.onKeyboardShowing(false);
        } else {
            backPressedFlag = true;
            if (this instanceof ManagePublishedChapterActivity) {
                goBack();
            } else {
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
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            context = this;
            activity = this;
            activityRef = new WeakReference<>(this);
            if (activity != null && activity instanceof ManagePublishedChapterActivity) {
                autoApplyCorrection = true;
            } else {
                autoApplyCorrection = false;
            }
            isEarlyBirdEntry = (Boolean) PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), Boolean.FALSE);

            defaultTextColor = getResources().getColor(R.color.platinum_6);

            //解析传入的章节和作品
            try {
                Bundle bundleExtra = getIntent().getBundleExtra("CHAPTER");
                String chapterStr = ((StringBinder) bundleExtra.getBinder("PARAMS_KEY")).getJsonStr();
                chapter = JsonUtils.getGson().fromJson(chapterStr, Chapter.class);

                bundleExtra = getIntent().getBundleExtra("NOVEL");
                String novelStr = ((StringBinder) bundleExtra.getBinder("PARAMS_KEY")).getJsonStr();
                novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (chapter == null) {
                Logger.debug("BaseChapterDetailActivity", "chapter == null");
                finish();
                return;
            }

            isDraft = getIntent().getBooleanExtra("IS_DRAFT", false);
            if (novel == null || StringUtils.isEmpty(novel.getCoverUrl())) {
                novel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getComponent().getNovelDao());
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

            systemMode = (Integer) PreferenceUtils.getPreference("config", PerManager.Key.SYSTEM_MODE.toString(), -1);

            checkPreCollectionTips();

            reportHelper = new ReportInfo();
            reportHelper.setStartTime(DateUtils.now());

            reportHelper.setNovelId(chapter.getNovelId() + "");
            reportHelper.setChapterId(chapter.getChapterId() + "");

            initSpanEditText();

            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", "findWords", "");
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", "replaceWords", "");

            // Delayed messages: 0 after 20 s on reportHandler, only outside early-bird entry, and
            // 1 after 30 s on voiceTimeoutHandler.
            if (!isEarlyBirdEntry && reportHandler != null) {
                reportHandler.sendEmptyMessageDelayed(0, 20000);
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
                ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                isNetworkConnected = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }

            registerNetworkReceiver();

            WritingStatsTracker.INSTANCE.setNovelId(chapter.getNovelId());

            startWordCountReport();

            setupSelectionMenu();

            AppConfig.editorFlag = false;

            correctionCount = DensityUtils.getScreenHeight(activity) / 6;

            if (!autoApplyCorrection) {
                selectChapterAttrView.postDelayed(this::refreshEditorState, 300);
            }

            ViewGroup.LayoutParams layoutParams = holdLayout.getLayoutParams();
            layoutParams.height = correctionCount * 3;
            holdLayout.setLayoutParams(layoutParams);

            // The hash of the content as opened; a save is sent once the content's hash differs.
            chapterContentCache = StringUtils.getMd5(StringUtils.nullToEmpty(chapter.getChapterContent()));
            toolbarChapter.setClickListeners(this::onToolbarRetryClick, this::onEmptyRetryClick);
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "onCreate异常", e);
        }
    }

    private int colorId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseFlutter();

        if (throttle != null) {
            throttle.cancel();
        }
        try {
            WordCountReportManage.INSTANCE.release();
            ThreadPoolHelper.getInstance().shutdown();
            EasyFloat.dismiss("read", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // 取消事件总线的订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (spanEditText != null) {
            spanEditText.release();
        }

        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        if (aaiClient != null) {
            aaiClient.release();    //释放语音识别资源
        }
        if (reportHandler != null) {
            reportHandler.removeCallbacksAndMessages(null);
            reportHandler = null;
        }
        if (voiceTimeoutHandler != null) {
            voiceTimeoutHandler.removeCallbacksAndMessages(null);
            voiceTimeoutHandler = null;
        }

        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
        if (verifyDialog != null) {
            verifyDialog.dispose();
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        CompetitionOperator.disconnect();
        saveHistoryChapter();
    }

    public void onEventMainThread(EventBusType<Object> type) {
        try {
            if (this instanceof ManageNewChapterActivity) {
                ensureChapterId();
            }
            switch (type.getId()) {
                case 28737:
                    onChapterUpdated(type);
                    break;
                case 28741:
                    if (type.getData() != null) {
                        currentText = type.getData().toString();
                    }
                    break;
                case 28742:
                    onTitleEvent(type);
                    break;
                case 28745:
                    handleFindReplaceResult(type);
                    break;
                case 28752:
                    focusEditorDelayed();
                    break;
                case 28760:
                    isDoubleNewlineParagraph = (boolean) type.getData();

                    reapplySpanText();
                    break;
                case 28769:
                    finish();
                    break;
                case 28777:
                    if (showRevertPreAuditDialog()) return;//存在弹窗时候进行处理
                    focusEditorDelayed();
                    break;
                case 28784: {
                    submitChapter();
                    break;
                }
                case 28785: {
                    Map<String, Object> updateMessage = new HashMap<>();
                    updateFloatingWindowUi(type.getData() != null ? (Map<String, Object>) type.getData() : updateMessage);
                    break;
                }
                case 28786: {//更新单个悬浮窗数据
                    updateFloatingWindowItemUi((Map<String, Object>) type.getData());
                    break;
                }
                case 28787: {
                    String message = (String) type.getData();
                    if (!StringUtils.isEmpty(message)) {
                        ToastHelper.showToastOnView(message, llEditChapter);
                    }
                    break;
                }
                case 98306:
                    setWordSize((Integer) type.getData());
                    if (spanEditText != null) {
                        spanEditText.updateTextSize();
                    }
                    break;
                case 98307: {
                    onThemeChanged(type);
                    break;
                }
                case 102402: {
                    restoreVersion(type);
                    break;
                }
                case 262145:
                    onTagListVisibilityEvent(type);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        try {
            switch (view.getId()) {
                case R.id.set_chapter_content:
                    isFirstTextChange = false;
                    if (isFullscreenEdit) {
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context) - DensityUtils2.dp2px(context, 150.0F));
                        lsvEdit.setLayoutParams(linearParams);
                    }
                    ebv.setVisibility(forceHideWarn ? View.VISIBLE : View.GONE);
                    viewTagList.setVisibility(forceHideWarn ? View.VISIBLE : View.GONE);

                    // 正文为空时填入默认的占位文本
                    if (StringUtils.isEmpty(spanEditText.getRemoveSpanText())) {
                        Logger.debug("BaseChapterDetailActivity", "setSpanText文本4:");
                        spanEditText.setSpanText(getResources().getText(R.string.space).toString());
                        contentEditor.clearHistory();
                        initToolbarListeners();
                    }
                    ReportUtils.report("ZJ_C18");
                    break;
                default:
                    ebv.setVisibility(View.GONE);
                    viewTagList.setVisibility(View.GONE);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                //编辑
                if (showRevertPreAuditDialog()) return;//存在弹窗时候进行处理
                ReportUtils.report("ZJ_C19");
                logEventWithExtra("点击章节详情页编辑按钮 当前字数：" + correctEndIndex,
                        chapter == null ? "" : (chapter.getNovelId() + ""),
                        chapter == null ? "" : (chapter.getChapterId() + ""),
                        chapter == null ? "" : (chapter.getVolumeId() + ""));
                showEditorAndKeyboard();
                break;
            case R.id.ll_trash:
                if (this instanceof ManageNewChapterActivity) {
                    refreshNetworkStatus(true, false);
                } else if (this instanceof ManageChapterActivity) {
                    refreshNetworkStatus(true, false);
                } else {
                    saveChapter();
                }
                break;

            case R.id.ll_history:
                ReportUtils.report("ZJ_C110");
                ReportUtils.report("ZJ_344_A1");
                refreshToolbar();
                break;

            case R.id.ll_settings:
                ReportUtils.report("ZJ_C21");
                ReportUtils.report("ZJ_327_A04");
                showFlutterTipsDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNightModeChanged(int mode) {
        super.onNightModeChanged(mode);
        loadSkinSettings();
        if (isEarlyBirdEntry && !KeyboardUtils.isClickedWithin(1000)) {
            String flutterId = "flutter_activity_and_native_channel";
            Map<String, Object> data = new HashMap<>();

            FlutterChannelManager.getInstance().getChannel(flutterId).setValue(data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AppConfig.isInBackground = true;

            WordCountReportManage reportManage = WordCountReportManage.INSTANCE;
            reportManage.pause();
            reportManage.report();

            if (backPressedFlag) {
                KeyboardUtils.hideKeyboard(activity);
            }
            if (isRecording) {//终止播放声音
                MediaPlayer voiceClose = MediaPlayer.create(this, R.raw.voice_stop);
                if (voiceClose != null) {
                    voiceClose.setOnCompletionListener(MediaPlayer::release);
                    voiceClose.start();
                }
                retryInBackground(true);
            }
            spanEditText.clearFocus();
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }
            notifyAppPaused();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ignoreBack = true;
        AppConfig.isInBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isInBackground = false;
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
            //进入章节详情页时候停止朗读
            TtsPlayManager.INSTANCE.stop();
            notifyAppResumed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chapter != null) {
            if (chapter.getChapterState() == 4) {
                outState.putBoolean("hasEdit", hasEdited);
            }

            if (chapter != null) {
                outState.putString("content", chapter.getChapterContent());
                outState.putInt("chapterState",
                        chapter.getChapterState());
                outState.putString("extra", chapter.getChapterExtra());
            }
        }

        if (correctionList != null && correctionList.size() > 0) {
            outState.putBoolean("needCorrection", true);
        } else {
            outState.putBoolean("needCorrection", false);
        }
    }

    @OnClick({R.id.author_words_view, R.id.ll_add_author_words, R.id.rl_voice_stop,
            R.id.ll_guide_audit, R.id.ib_voice_input, R.id.ll_warn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_voice_input: {
                try {
                    if (ContextCompat.checkSelfPermission(BaseChapterDetailActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if (!hasDeniedPermission()) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(BaseChapterDetailActivity.this, R.style.MyDialog3)
                                    .setTitle(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#E0E0E0" : "#292929") + "'>" + "开启麦克风权限" + "</font>"))
                                    .setCancelable(false)
                                    .setMessage(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#A3A3A3" : "#7A7A7A") + "'>" + "为了使用语音转文字、大神说发语音及打赏感谢发语音功能，我们将征求你的同意来获取系统权限" + "</font>"));
                            dialog.setPositiveButton(Html.fromHtml("<b><font color='" + (ViewUtils.isNightMode() ? "#4596F8" : "#0067E5") + "'>" + "知道了" + "</font></b>"), (dialog2, which) -> {
                                onDialogConfirm(dialog2, which);
                            }).show();
                        }
                    } else {
                        requestVoiceInput();
                    }
                } catch (RuntimeException e) {
                }
                break;
            }
            case R.id.ll_guide_audit: {
                if (!KeyboardUtils.isFastClick()) {
                    showAuditTipsDialog();
                }
                break;
            }
            case R.id.ll_add_author_words:
            case R.id.author_words_view:
                logEventWithExtra("点击章节详情页作家的话 当前字数：" + correctEndIndex,
                        chapter==null?"":(chapter.getNovelId()+""),
                        chapter==null?"":(chapter.getChapterId()+""),
                        chapter==null?"":(chapter.getVolumeId()+""));
                //作者的话
                Intent intent = new Intent(context, EditAuthorWordsActivity.class);
                // The chapter is sent as JSON under the key the author-words screen reads.
                // The result returns with request code 49.
                String userStr = JsonUtils.getInstance().toJson(chapter);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", userStr);
                startActivityForResult(intent, 49);
                break;
            case R.id.rl_voice_stop:
                new Thread(() -> {
                    playStopSound();
                }).start();
                //终止语音录音
                retryInBackground(false);
                break;
            case R.id.ll_warn:
                dispatchAuditAction();
                break;
            default:
                break;
        }
    }

    public void applyCorrections(List<CorrectionBean.CorrectBean> correctBeans, boolean byUser, boolean isManual) {
        try {
            if (byUser) {
                showLoading(true);
            }
            hasCorrections = true;
            String[] element = splitContentParagraphs(correctBeans, byUser);
            int selectId = 0;
            if (correctionList != null && correctionList.size() != 0) {
                if (element != null) {
                    isSpanApplied = true;
                    SpannableStringBuilder textSpannable = buildCorrectionSpannable(element);

                    spanEditText.setSpanText(textSpannable);
                    spanEditText.setMovementMethod(CorrectionMovementMethod.getInstance());
                } else if (correctionList == null || correctionList.size() == 0) {
                    hasCorrections = false;
                }
            } else {
                if (chapter.getNewCorrectMark() > 1 && !byUser && autoApplyCorrection) {
                    ToastHelper.showToast("读者纠错已在其他设备修改");
                }
                hasCorrections = false;
            }
            updateCorrectionCount();
            toolbarChapter.refreshCorrectionView();
            if (autoApplyCorrection) {
                setCorrectButtonListener();
            }
            if(isManual){
                if (correctionList != null && correctionList.size() > 0) {
                    highlightCorrection(correctionList.get(0).getId());
                    selectId = correctionList.get(0).getId();
                }
                showCorrectionDialog(selectId);
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "handleCorrectionData:", e);
        }

        hideLoading();

    }

    public void submitIgnoreCorrection(CorrectionBean.CorrectBean correctBean) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (chapter != null) {
                map.put("ignoreIdx", null);
                map.put("cbid", chapter.getNovelId());
                map.put("ccid", chapter.getChapterId() == -1 ? chapter.getId() : chapter.getChapterId());
                map.put("originWord", correctBean.getOriginWord());
                map.put("correctWord", correctBean.getCorrectWord());
                map.put("start", correctBean.getStart());
                map.put("end", correctBean.getEnd());
                map.put("predictSerialNo", correctBean.getPredictSerialNo());
                map.put("confidence", correctBean.getConfidence());
            }
            RequestBody json = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(map));
            addDisposable(RetrofitClient.getInstance().getChapterApi().ignoreCorrection(json)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> checkCorrectionResponse(r), new ErrorCallback() {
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
            Logger.error("BaseChapterDetailActivity", "smartForIgnoreThisNovel:", e);
        }
    }

    /**
     * 将正文按段落拆分，计算每个错字在所在段落中的位置，并移除与正文不再匹配的错字
     */
    public String[] splitContentParagraphs(List<CorrectionBean.CorrectBean> list, boolean byUser) {
        String[] element = null;
        try {
            if (isDoubleNewlineParagraph) {
                element = spanEditText.getText().toString().split("\n\n");
            } else {
                element = spanEditText.getText().toString().split("\n");
            }

            if (!byUser && list != null) {
                for (int j = 0; j < list.size(); j++) {
                    try {
                        if (autoApplyCorrection) {
                            // 跳过图片段落，找到错字所在的实际段落
                            realSectionCount = 0;
                            matchedSectionCount = 0;
                            for (int i = 0; i < element.length; i++) {
                                realSectionCount++;
                                if (!containsImage(element[i])) {
                                    matchedSectionCount++;
                                }
                                if (matchedSectionCount == list.get(j).getSectionId()) {
                                    break;
                                }
                            }
                            list.get(j).setRealSelectionId(realSectionCount > 0 ? realSectionCount : 1);
                        } else {
                            list.get(j).setRealSelectionId(list.get(j).getSectionId());
                        }
                        int offsetStart = list.get(j).getPosition();
                        int length = list.get(j).getOriginWord().length();
                        String corrElement = element[list.get(j).getRealSelectionId() - 1];
                        if (countLeadingSpaces(corrElement) - 1 > 0) {
                            correctionOffset = countLeadingSpaces(corrElement) - 1;
                        } else {
                            correctionOffset = -1;
                        }
                        list.get(j).setId(j);
                        list.get(j).setOffsetStart(offsetStart + correctionOffset);
                        list.get(j).setOffsetEnd(offsetStart + correctionOffset + length);
                        list.get(j).setOriginContent(corrElement);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                correctionList = list;
            }

            if (correctionList != null && correctionList.size() > 0) {
                Iterator<CorrectionBean.CorrectBean> iterator = correctionList.iterator();
                while (iterator.hasNext()) {
                    CorrectionBean.CorrectBean correctBean = iterator.next();
                    try {
                        int realSectionId = correctBean.getRealSelectionId();
                        String textTxt = element[realSectionId - 1].substring(correctBean.getOffsetStart(), correctBean.getOffsetEnd());
                        if (!correctBean.getOriginWord().equals(textTxt) || correctBean.getOffsetStart() < 0) {
                            if (autoApplyCorrection) {
                                deleteCorrection(correctBean, false);
                            }
                            iterator.

                                    remove();
                        }
                    } catch (Throwable e) {
                        if (autoApplyCorrection) {
                            deleteCorrection(correctBean, false);
                        }
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return element;
    }

    public void showIllegalImgTagDialog() {
        new MaterialDialog.Builder(activity)
                .content("监测到内容中含有非法的img标签，请删除后发布")
                .contentColor(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                .positiveText("知道了")
                .show();
    }

    /**
     * 将纠错列表按段落分组，生成带错字标记的文本
     */
    public SpannableStringBuilder buildCorrectionSpannable(String[] element) {
        SpannableStringBuilder spable = new SpannableStringBuilder();
        for (int i = 0; i < element.length; i++) {
            List<CorrectionBean.CorrectBean> correctList = new ArrayList<>();
            for (int j = 0; j < correctionList.size(); j++) {
                if (i + 1 == correctionList.get(j).getRealSelectionId()) {
                    correctList.add(correctionList.get(j));
                }
            }
            if (!correctList.isEmpty()) {//对当前段落有修改
                SpannableStringBuilder element1Spable = new SpannableStringBuilder(element[i]);
                for (CorrectionBean.CorrectBean bean : correctList) {
                    try {
                        int start = bean.getOffsetStart();
                        int end = bean.getOffsetEnd();
                        element1Spable.setSpan(new CorrectionClickSpan(this, bean), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        element1Spable.setSpan(
                                new CorrectionColorSpan(activity.getResources().getColor(R.color.error_1), bean), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Throwable e) {
                        Logger.error("BaseChapterDetailActivity", "handleCorrectionData2:", e);
                    }
                }
                spable.append(element1Spable);
            } else {
                spable.append(element[i]);
            }
            if (isDoubleNewlineParagraph) {
                spable.append("\n\n");
            } else {
                spable.append("\n");
            }
        }
        return spable;
    }
    boolean atBottom = true;
    private int currentPosition;


    /**
     * 检测插图章节
     */
    public void checkPictureChapter() {

        try {

            if (isPictureChapter) {

                contentEditor.clearHistory();
                toolbarChapter.setToolsEnabled(false, false);

                if (spanEditText != null) {
                    richImageTags = spanEditText.findSpans(spanEditText.getRichImgRegexHigh().toString());
                }

                if (activity != null && !tipShown && !isActivityFinishing()) {
                    //看过一次之以后不再展示
                    tipShown = true;
                    //展示弹窗
                    tipDialog = new MaterialDialog.Builder(activity)
                            .title("本章节为插图章节")
                            .titleColor(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                            .content("仅支持文字修改和删除插图，更多插图操作请前往作家助手桌面端")
                            .contentColor(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                            .positiveText("知道了")
                            .positiveColor(activity.getResources().getColor(R.color.brand_sub_title))
                            .show();
                }

            }

            initFlutterView();

        } catch (Throwable e) {

            e.printStackTrace();
        }

    }

    /**
     * 章节中有图片被删除时，发布前的确认弹窗
     */
    public void showImageDeleteConfirm() {
        new MaterialDialog.Builder(activity)
                .title("检测到章节中有图片被删除，删除后将无法恢复")
                .titleColor(activity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                .negativeText("取消")
                .negativeColor(context.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                .positiveText("删除并发布")
                .positiveColor(context.getResources().getColor(R.color.error_1))
                .onPositive(this::onDeleteAndPublishConfirmed)
                .show();
    }

    public void retryInBackground(boolean isFromButton) {
        // Recognition is stopped only while recording. Otherwise it does nothing.
        if (isRecording) {
            //如果正在播放就重新播放
            new Thread(this::stopVoiceRecognize).start();
        }

    }

    public void loadTagList() {
        // 设置标签
        String novelId = Long.toString(chapter.getNovelId());
        List<NovelTag.Tag> tags = dataSource.getTags(novelId);
        if (tags != null && tags.size() > 0
                && StringUtils.isEmpty(tags.get(0).getIdx())) {
            addDisposable(dataProcessor.syncTags("" + novel.getNovelId(), tags)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TagSyncResult>() {
                        @Override
                        public void accept(TagSyncResult re) throws Exception {
                            showTipDialog(re.getMessage());
                            try {
                                viewTagList.bindData(
                                        Long.toString(chapter
                                                .getNovelId()),
                                        Long.toString(chapter
                                                .getChapterId()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorCallback() {

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onServerError(ServerException ae) {
                            ToastHelper.showToast(ae.getMessage());
                        }
                    }));
        } else {
            try {
                viewTagList.bindData(
                        Long.toString(chapter.getNovelId()),
                        Long.toString(chapter.getChapterId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理没有chapterId的情况
     */
    protected void ensureChapterId() {
        try {
            if (chapter.getChapterId() == -1L) {
                //进入章节页从本地查章节信息
                String logLabel = "进入" + ((this instanceof com.app.main.write.activity.ManageNewChapterActivity) ? "ManageNewChapterActivity" : "ManageChapterActivity");
                Chapter mLocalChapter = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
                if (mLocalChapter != null && mLocalChapter.getChapterId() != -1) {
                    //修改chapterId
                    chapter.setChapterId(mLocalChapter.getChapterId());
                    Logger.log(logLabel, "本地章节id存在：" + mLocalChapter.getChapterTitle() + ": " + mLocalChapter.getChapterId());
                } else {
                    Logger.log(logLabel, "本地章节id不存在：" + chapter.getChapterTitle() + StringUtils.normalize(chapter.getChapterContent()).length());
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 统一处理退出请求
     */
    void onExitRequested(boolean force, boolean isFinishImage) {
        if (force) {
            ignoreBack = false;
            saveChapter();
        } else {
            if (backPressedFlag) {
                ignoreBack = false;
                if (isFinishImage) {
                    new android.os.Handler().postDelayed(this::onGoBackConfirmed, 200);
                } else {
                    goBack();
                }
                ignoreBack = true;
            } else {
                ignoreBack = true;
            }
        }
    }


    public void updateCorrectionCount() {
        if (toolbarChapter != null) {
            int num = 0;
            if (correctionList != null) {
                num = correctionList.size();
            }

            if (num == 0) {
                hasNoCorrections = true;
                hasCorrections = false;
            } else {
                hasNoCorrections = false;
            }
            toolbarChapter.setCorrectionCount(num);
        }
    }


    private void openNovelInFlutter() {
        FlutterNavigator.INSTANCE.openNovelPage(this.activity, String.valueOf(this.chapter.getNovelId()), this.isDraft);
    }

    private void lockEditing() {
        setEditLocked(true);
    }

    private void reloadContent() {
        this.initGuideAndColorSettings();
    }

    private void markTitleEdited(String title) {
        this.isShortMessage = true;
    }

    private void setupScrollListener() {
        this.lsvEdit.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean isBottomRefresh, boolean isRefreshing) {
                if (ignoreScroll) {

                    return;
                }
                if (!forceHideWarn) {
                    if (atBottom != isBottomRefresh) {
                        if (isBottomRefresh) {
                            updateAuthorWordsVisibility();
                        }
                    }
                    atBottom = isBottomRefresh;
                }
            }

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollY = scrollY;
                if (ignoreScroll) {
                    return;
                }

                if (lsvEdit.getScrollY() + lsvEdit.getHeight() >= lsvEdit.getChildAt(0).getMeasuredHeight()) {
                    updateAuthorWordsVisibility();
                }
            }
        });
    }

    private void showManageView() {
        this.manageChapterView.setVisibility(View.VISIBLE);
    }

    private void onDeleteAndPublishConfirmed(MaterialDialog dialog, DialogAction which) {
        this.saveAndPublish();
    }

    private void onGoBackConfirmed() {
        goBack();
    }


    private void setupSelectionMenu() {

        this.spanEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                try {
                    int startIndex;
                    int endIndex;
                    String text;
                    switch (item.getItemId()) {
                        case R.id.custom_menu_role:
                            createRoleFromSelection();
                            mode.finish();
                            return true;
                        case R.id.custom_menu_fu_bi:
                            startIndex = spanEditText.getSelectionStart();
                            endIndex = spanEditText.getSelectionEnd();
                            text = "";
                            if (startIndex != endIndex) {
                                text = spanEditText.getText().subSequence(startIndex, endIndex).toString();
                            }

                            // 去掉空格和插图标签
                            text = text.replaceAll(" ", "");
                            text = text.replaceAll("　*<img.*?data-ywcc-imgId.*?>", "");
                            if (!StringUtils.isEmpty(text)) {
                                addForeshadow(text);
                            } else {
                                ToastHelper.showToast("未选中文本，不能设定为伏笔，请重试");
                            }
                            mode.finish();
                            return true;
                        case R.id.custom_menu_setting:
                            startIndex = spanEditText.getSelectionStart();
                            endIndex = spanEditText.getSelectionEnd();
                            text = "";
                            if (startIndex != endIndex) {
                                text = spanEditText.getText().subSequence(startIndex, endIndex).toString();
                            }

                            // 去掉空格和插图标签
                            text = text.replaceAll(" ", "");
                            text = text.replaceAll("　*<img.*?data-ywcc-imgId.*?>", "");
                            if (!StringUtils.isEmpty(text)) {
                                // 设置词条内容大于20则截取
                                if (text.length() > 20) {
                                    text = text.substring(0, 20);
                                }

                                createInlineSetting(text);
                            } else {
                                ToastHelper.showToast("未选中文本，不能新建设定，请重试");
                            }
                            mode.finish();
                            return true;
                        case R.id.custom_menu_cut:
                            spanEditText.onTextContextMenuItem(android.R.id.cut);
                            return true;
                        case R.id.custom_menu_copy:
                            spanEditText.onTextContextMenuItem(android.R.id.copy);
                            return true;
                        case R.id.custom_menu_past:
                            spanEditText.onTextContextMenuItem(android.R.id.paste);
                            return true;
                         case R.id.custom_menu_selectAll:
                              spanEditText.onTextContextMenuItem(android.R.id.selectAll);
                              return true;
                        case R.id.custom_read_from_here:
                            boolean isLand = KeyboardUtils.isLandscape();

                            int readFromIndex;
                            if (isLand) {
                                int startIndex2 = spanEditText.getSelectionStart() <= 0 ? 0 : spanEditText.getSelectionStart();
                                String htmlText = spanEditText.getText().toString().substring(0, startIndex2);
                                // 光标前正文的字节数加上标题行的字节数，再减去插图标签的字节数
                                readFromIndex = htmlText.getBytes().length;

                                String chapterTitle = etChapterTitle.getText().toString();
                                String tilteStr = StringUtils.isEmpty(StringUtils.normalize(chapterTitle)) ? "无标题章节" : chapterTitle;
                                readFromIndex += (tilteStr + "\r\n").getBytes().length;

                                List<SpanEditText.SpanSegment> list = spanEditText.getSpanSegments(htmlText);
                                if (list != null && list.size() > 0) {
                                    for (SpanEditText.SpanSegment span : list) {
                                        readFromIndex -= span.getText().getBytes().length;
                                    }
                                }
                                openReadAloudPreview(readFromIndex);
                                KeyboardUtils.hideKeyboard(activity);
                            } else {
                                readFromIndex = 0;
                            }
                            mode.finish();

                            loadChapterPage(isLand, readFromIndex);

                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.edit_text_context_menu, menu);
                return true;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                int i = menu.size();

                try {
                    for (int j = 0; j < i; ++j) {
                        MenuItem m = menu.getItem(j);
                        if (m.getItemId() != R.id.custom_menu_fu_bi && m.getItemId() != R.id.custom_menu_cut
                                && m.getItemId() != R.id.custom_menu_copy && m.getItemId() != R.id.custom_menu_past
                                && m.getItemId() != R.id.custom_menu_selectAll
                                && m.getItemId() != R.id.custom_read_from_here
                                && m.getItemId() != R.id.custom_menu_setting
                                && m.getItemId() != R.id.custom_menu_role) {//隐藏自定义菜单以外的选项
                            m.setVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void onToolbarRetryClick(View view) {
        this.requestVoiceInput();
    }

    private void onEmptyRetryClick(View view) {
        this.requestVoiceInput();
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        this.requestVoiceInput();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        ConnectivityManager cm = (ConnectivityManager) App.getAppContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // 只有网络状态有变化才刷新UI
                        boolean isNetworkNow;
                        isNetworkNow = info != null && info.isConnectedOrConnecting();
                        if (isNetworkConnected != isNetworkNow) {
                            Context pageContext = BaseChapterDetailActivity.this.context;
                            if (pageContext instanceof ManageNewChapterActivity
                                    || pageContext instanceof ManageChapterActivity) {
                                refreshNetworkStatus(false, true);
                            }

                        }
                        isNetworkConnected = isNetworkNow;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static void logError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    private void scrollBy(int y) {
        this.lsvEdit.smoothScrollBy(0, y);
    }

    private void showSavedToRoleDialog(final String groupId, final String roleId) {
        ToastHelper.showWithAction("已保存到角色", "查看", new View.OnClickListener() {
            public void onClick(View v) {
                ReportUtils.report("ZJ_386_A7");
                FlutterNavigator.INSTANCE.openRolePage(activity, "" + chapter.getNovelId(), groupId, roleId, isDraft);
            }
        });
    }

    private void onCancelClick(MaterialDialog dialog, DialogAction which) {
        this.onPauseSave();
    }

    private void onFlutterHintDismissed(DialogInterface dialog) {
        this.showOutlineFloatingWindow();
    }

    private void onNegativeClick(MaterialDialog dialog, DialogAction which) {
        this.loadChapterDetail();
    }

    abstract void onPauseSave();

    abstract void refreshNetworkStatus(boolean force, boolean isNetworkChange);

    abstract void stopTimers();

    public abstract void onBeforeExit();

    abstract void saveChapter();

    /** The keyboard bar is back: the close icon gives way to the small voice icon. */
    private void resetEditState() {
        isBlockMode = false;
        ebv.addCloseIcon.setVisibility(View.GONE);
        ebv.voiceSmallIcon.setVisibility(View.VISIBLE);
    }

    /** While editing, the chapter's volume and type sit close under the toolbar. */
    private void updateChapterAttrMargin(boolean editing) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) selectChapterAttrView.getLayoutParams();
        lp.topMargin = editing ? 0 : DensityUtils.dp2px(12f);
        selectChapterAttrView.setLayoutParams(lp);
    }

    /** Undo and redo follow the edit history after the layout changed. */
    void refreshToolbarState() {
        initToolbarListeners();
    }

    /** The caret shows where the selection was put back. */
    private void refreshEditorFocus() {
        spanEditText.setCursorVisible(true);
    }

    private boolean isNewerTaskShown() {
        return !(Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEWER_TASK.toString(), Boolean.TRUE);
    }

    /** The author's words, recommended books and vote that the author-words screen edits. */
    private void copyChapterExtras(Chapter chapter) {
        this.chapter.setChapterExtra(chapter.getChapterExtra());
        this.chapter.setBookRecommdsStr(chapter.getBookRecommdsStr());
        this.chapter.setVoteInfoStr(chapter.getVoteInfoStr());
    }

    private boolean isGuideBlocked() {
        return isFinishing();
    }

    /** The content stays in the local copy; the toolbar tells that it did not reach the server. */
    private void onSaveFailed() {
        toolbarChapter.setShowTips("本地保存");
    }

    private void showSoftKeyboard() {
        spanEditText.requestFocus();
        KeyboardUtil.showKeyboard(spanEditText);
    }

    /** The wrap key of the edit bar shows whether a blank line parts paragraphs. */
    private void setupWrapMode() {
        ebv.ivWrap.setSelected(isDoubleNewlineParagraph);
    }

    /** Only a published chapter goes to the recycle bin from here; the draft screens save instead. */
    void moveToRecycleBin() {
    }

    private void clearFocusState() {
        spanEditText.clearFocus();
        etChapterTitle.clearFocus();
    }

    /** The microphone was refused for good: Android shows no prompt of its own any more. */
    private boolean hasDeniedPermission() {
        return (Boolean) PreferenceUtils.getPreference("config", "record_audio_denied", false)
                && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
    }

    /** A chapter restored with open correction marks is read-only until they are handled. */
    private void setEditLocked(boolean locked) {
        spanEditText.setFocusable(!locked);
        spanEditText.setFocusableInTouchMode(!locked);
        etChapterTitle.setFocusable(!locked);
    }

    /** Leaving ends dictation and puts the keyboard away first. */
    void beforeGoBack() {
        if (isRecording) {
            stopVoiceRecognize();
        }
        KeyboardUtils.hideKeyboard(this);
    }

    /** The server's copy of the chapter replaces what the editor shows. */
    private void handleChapterDetailResponse(HttpResponse<Chapter> response) {
        hideLoading();
        Chapter server = response.getResults();
        if (response.getCode() != 2000 || server == null) {
            ToastHelper.showToast(response.getInfo());
            return;
        }
        chapter.setChapterTitle(server.getChapterTitle());
        chapter.setChapterContent(server.getChapterContent());
        etChapterTitle.setText(chapter.getChapterTitle());
        spanEditText.setSpanText(chapter.getChapterContent());
    }

    abstract void setEditable(boolean editable);

    public abstract void onChapterLoaded();

    abstract void refreshToolbar();

    abstract void goBack();

    abstract void saveAndPublish();}
