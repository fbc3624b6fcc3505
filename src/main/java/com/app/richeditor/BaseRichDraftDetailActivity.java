/*
 * Hosts a chapter draft in a WebView rich text editor and keeps it saved as the author types.
 * onCreate parses the chapter and novel from intent JSON, builds the editor with its header,
 * keyboard panel and toolbar, and applies the stored color style and font size. EditorJsApi
 * receives page callbacks: HTML changes land in the static cachedContent, syncChapterFields copies
 * them into the chapter, and ChapterApi saves it. Text changes update the word count and a typing
 * delta that a 5-second handler passes to CompetitionOperator. Inserted images carry local paths
 * until uploadLocalImage swaps in the server URL. Subclasses supply four abstract hooks.
 */
package com.app.richeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.activity.write.chapter.EditAuthorWordsOriginActivity;
import com.app.activity.write.chapter.ListHistoryChapterActivity;
import com.app.activity.write.novel.NovelAgreementActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.RichEditorInsertImageResponse;
import com.app.beans.write.RichEditorUploadImageResponse;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.report.ReportInfo;
import com.app.update.UploadQueueModel;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.ImageUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.TextCounter;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RichEditorContainer;
import com.app.view.ToastHelper;
import com.app.view.NickNameDialog;
import com.app.view.dialog.ChapterUploadReminderDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.dialog.RichChapterSettingDialog;
import com.app.view.write.EditRichChapterToolbar;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.author.competition.room.CompetitionOperator;
import app.calendar.DialogUtil;
import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import app.repository2.NovelRepository;
import app.api.MeApi;
import app.api.NovelApi2;
import app.repository.BookRepository;
import app.write.request.ChapterImageApi;

import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.view.RichEditor;
import jp.wasabeef.richeditor.view.WRRichEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the click listener for the insert buttons and the author-words row, the item listener
 * for ManageChapterView, and the scroll listener for the editor. A subclass must implement
 * initSubclassViews, onDraftReady, confirmExit and confirmDelete, which this class calls at fixed
 * points.
 */
public abstract class BaseRichDraftDetailActivity extends RxActivity
        implements View.OnClickListener, ManageChapterView.OnItemClickListener, RichEditor.OnScrollChangeListener {

    /**
     * Static, so every instance of this class and its subclasses shares it. onDestroy resets it to
     * empty. onClick reads it to cap images and videos, syncChapterFields copies it into the
     * chapter, and for status-2 chapters onSaveInstanceState stores it and onCreate restores it.
     */
    public static String cachedContent = "";
    /**
     * Character count from the latest onTextChange. Besides the toolbar it feeds
     * syncChapterFields, where a non-zero count lets cachedContent replace the chapter content.
     * Static like cachedContent and zeroed in onDestroy.
     */
    public static int wordCount;
    ReportInfo reportHelper;

    /**
     * Saves the chapter through saveExistingChapter. The first argument is a chapter state:
     * callers pass 1 when the chapter's state is 0 or after attributes change, the chapter's own
     * state otherwise, and fetchDraftDetail passes 0.
     */
    ChapterApi chapterPresenter = new ChapterApi(this);

    /**
     * Set to true in the keyboard-shown callback when wasEditing is true. For status-2 chapters it
     * is saved with the instance state and read back in onCreate.
     */
    boolean hasEdit;
    boolean wasEditing;

    /**
     * File the camera app writes the full-size photo into. openCamera assigns it before launching
     * with request code 4, and onActivityResult compresses it into imageFile before inserting.
     */
    private File cameraFile;

    /**
     * Counts characters of the plain text the page reports. onTextChange feeds it the text with
     * non-breaking spaces turned into normal spaces.
     */
    TextCounter wordCounter = new TextCounter();
    /**
     * Maps each background hex used by applyEditorStyle to the theme name passed to
     * editor.setTheme. initColorMap must fill it before the first style is applied, or setTheme
     * receives null.
     */
    Map<String, String> colorNames = new HashMap<>();

    int currentWords = 0;
    /**
     * Mirrors wordCount after each text change. The click and item handlers put it in their log
     * messages.
     */
    int currentWordCount = 0;
    /**
     * Raw HTML of the last saved change, written alongside cachedContent in onHtmlChange.
     */
    String lastHtmlParam = "";
    /**
     * Baseline for the typing delta. onCreate seeds it with the chapter's stored word count, so
     * the first onTextChange does not count existing text as typed. Each onTextChange then moves
     * it to the new count.
     */
    int lastWordCount;
    /**
     * Growth credited by the current onTextChange. It stays 0 when the count did not rise or the
     * rise came from undo, redo or paste.
     */
    private int wordDelta;
    /**
     * Sum of the typing deltas since the handler's callback last cleared it.
     */
    private int accumulatedDelta;
    /**
     * Set by undo and redo so the next count rise they cause is not credited as typing.
     * onTextChange clears it on the next change either way.
     */
    private boolean skipNextCount;

    @BindView(R.id.ll_add_author_words)
    LinearLayout llAddAuthorWords;
    @BindView(R.id.ll_edit_chapter_under_bar)
    LinearLayout llEditChapterUnderBar;
    @BindView(R.id.iv_add_author_words)
    ImageView ivAddAuthorWords;
    @BindView(R.id.tv_add_author_words)
    TextView tvAddAuthorWords;
    @BindView(R.id.rl_editor_container)
    RichEditorContainer rlEditorContainer;
    @BindView(R.id.manage_chapter_view)
    ManageChapterView manageChapterView;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    @BindView(R.id.v_bar_shadow)
    View vBarShadow;

    /**
     * Editor font size in pixels. onCreate reads it from the config preferences, defaulting to
     * 20dp converted to pixels, and onPageFinished converts it back to dp for the page.
     */
    private float wordSize;
    /**
     * Compressed copy of the camera photo that is inserted into the editor.
     */
    private File imageFile;
    @BindView(R.id.toolbar)
    EditRichChapterToolbar toolbar;
    @BindView(R.id.bar_keyboard)
    RichEditBarView barKeyboard;
    @BindView(R.id.tv_insert_image)
    TextView tvInsertImage;
    @BindView(R.id.tv_insert_video)
    TextView tvInsertVideo;

    // Every 5 seconds hands the accumulated word delta over; it is reset once handled.
    private Handler autoSaveHandler = new Handler() {

        // Called only from the CompetitionOperator callback, so growth typed before that callback
        // runs stays in the sum for the next report.
        private void resetAccumulated() {
            accumulatedDelta = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled. onCreate posts the first one, and each handling posts the
            // next 5 s later. The loop ends when onDestroy removes pending messages and drops the
            // handler.
            if (msg.what == 0) {
                CompetitionOperator.checkAndEnterHome(accumulatedDelta, () -> {
                    resetAccumulated();
                });
                sendEmptyMessageDelayed(0, 5000L);
            }
        }
    };

    /**
     * Created in onCreate and set to null in onDestroy. Callbacks that can arrive late, such as
     * the title focus listener and onPageFinished, check it for null first.
     */
    WRRichEditor editor;
    EditText chapterTitleEdit;
    TranslateAnimation slideAnimation;
    /**
     * 30 s countdown with 990 ms ticks. startEditingTimer starts it while the keyboard or panel is
     * up. When it finishes it shows the save tip and restarts awayTimer. It is not restarted
     * itself until startEditingTimer runs again.
     */
    final EditingTimer editingTimer = new EditingTimer(30000L, 990L);
    /**
     * 60 s countdown that shows the save tip each time it finishes and then restarts itself. It
     * repeats every minute until stopEditingTimers or onDestroy cancels it.
     */
    final AwayTimer awayTimer = new AwayTimer(60000L, 990L);
    Chapter chapter;
    Novel novel;
    /**
     * Set after onPaste inserts clipboard text, so the count rise the paste causes is not credited
     * as typing.
     */
    private boolean pasteFlag;
    /**
     * Set just before the keyboard is hidden to open the input panel. The keyboard-hidden callback
     * reads it to keep editing state alive instead of ending it, then clears it.
     */
    boolean panelRequested = false;
    /**
     * True while the soft keyboard or the input panel is up. The scroll handlers use it to leave
     * the under bar hidden, and onHtmlChange uses it to restart the timers.
     */
    boolean keyboardVisible = false;
    /**
     * True after scrolling hid the toolbar. The keyboard, page-edge and scroll handlers reveal the
     * toolbar and clear the flag.
     */
    boolean toolbarHidden = false;
    /**
     * True after the under bar slid out. The next reveal runs the slide-in animation once and
     * clears it.
     */
    boolean pendingSlide = false;
    /**
     * Color style read from the config preferences in onCreate. onPageFinished applies it again
     * once the page is ready.
     */
    private int colorStyle = 0;
    /**
     * Set when a tap lands in the lower half of the screen while the keyboard is down. The
     * keyboard-shown callback then scrolls the editor once the keyboard is up.
     */
    private boolean scrollPending = false;

    /**
     * Set once a real HTML change arrives after the initial load.
     */
    boolean hasChanged = false;

    MeApi authorInfoLoader = new MeApi();

    NovelRepository novelRepository = new NovelRepository(new NovelApi2(), new BookRepository());
    NickNameDialog nickNameDialog;
    Context context;
    SelectChapterAttrView chapterAttrView;
    /**
     * True until the first onHtmlChange, which comes from loading the content and is not saved.
     */
    boolean initialLoad = true;

    /**
     * Lets the under bar take the space the keyboard leaves.
     */
    private void hideKeyboardAndShowBar() {
        hideSoftKeyboard();
        llEditChapterUnderBar.setVisibility(View.VISIBLE);
    }

    /**
     * If the panel is already showing, asks for the soft keyboard, and the keyboard-shown callback
     * updates the rest of the UI. Otherwise it marks panelRequested before hiding the keyboard, so
     * the hidden callback keeps editing state. Then it shows the panel.
     */
    private void toggleKeyboardPanel(View v) {
        if (panelRoot.getVisibility() == View.VISIBLE) {
            showKeyboard();
        } else {
            panelRequested = true;
            hideSoftKeyboard();
            panelRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position follows the photo array: 0 takes a photo, 1 picks from the gallery, and other
     * positions do nothing. Camera: with camera and write permission both granted it opens at
     * once. Otherwise a non-cancelable explanation dialog comes first, and its button leads to
     * openCamera, which requests the permissions.
     */
    private void onInsertImageOptionSelected(MaterialDialog dialog, View itemView, int which,
            CharSequence text) {
        switch (which) {
            case 0:
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    new AlertDialog.Builder(context).setTitle("开启相机、存储权限").setCancelable(false)
                            .setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", (di, i) -> onCameraPermissionConfirm(di, i)).show();
                }
                break;
            case 1:
                // Without write permission an explanation dialog comes first. Both paths end in
                // requestStoragePermission, which requests the permissions and opens the picker.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(context).setTitle("开启存储权限").setCancelable(false)
                            .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", (di, i) -> onStoragePermissionConfirm(di, i)).show();
                } else {
                    requestStoragePermission();
                }
                break;
            default:
                break;
        }
    }

    private void onStoragePermissionConfirm(DialogInterface di, int i) {
        requestStoragePermission();
    }

    private void onCameraPermissionConfirm(DialogInterface di, int i) {
        openCamera();
    }

    /**
     * Toolbar buttons act only while the toolbar is visible, so taps during its hide animation are
     * ignored. Leaving is delegated to the subclass through confirmExit.
     */
    private void onBackClick(View v) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            confirmExit();
        }
    }

    /**
     * skipNextCount keeps the word rise caused by the redo out of the typing delta.
     */
    private void onRedoClick(View v) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            editor.redo();
            skipNextCount = true;
        }

    }

    /**
     * Same rule as redo: an undo that restores text must not be credited as typed words.
     */
    private void onUndoClick(View v) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            editor.undo();
            skipNextCount = true;
        }
    }

    /**
     * Clears focus from both the title and the editor body before the keyboard goes away. The 200
     * ms delay lets that settle before the keyboard is hidden and the under bar appears.
     */
    private void onKeyboardDownClick() {
        keyboardVisible = false;
        chapterTitleEdit.clearFocus();
        editor.clearFocusEditor();
        toolbar.setDoVisibility(View.GONE);
        new Handler().postDelayed(() -> hideKeyboardAndShowBar(), 200L);
    }

    /**
     * Works only while the toolbar is visible. It asks the server whether the novel agreement must
     * be shown, keyed by the novel id, with a loading dialog up until a result or error arrives.
     */
    private void onNovelSettingsClick(View v) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            EventTracker.trackClick("ZJ_C17");
            HashMap<String, String> params = new HashMap<>();
            params.put("CBID", "" + chapter.getNovelId());
            LoadingDialog.showInstance(this);
            addDisposable(novelRepository.getNovelCheckAgreement(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(novelCheckAgreement -> handleAgreementCheck(novelCheckAgreement),
                            new ApiErrorCallback() {
                                @Override
                                public void onServerError(ServerException e) {
                                    LoadingDialog.dismissInstance();
                                    if (e.getCode() == 3301) {
                                        nickNameDialog = new NickNameDialog(context);
                                        nickNameDialog.show();
                                        nickNameDialog.setOnSuccessListener(new NickNameDialog.OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                onDraftReady();
                                            }
                                        });
                                    } else if (e.getCode() == 3302) {
                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                                        builder.title(R.string.need_perfect_info);
                                        builder.content(e.getMessage());
                                        builder.negativeText(R.string.stage_draft);
                                        builder.positiveText(R.string.perfect_info);
                                        builder.onPositive((dialog, action) -> openNovelSettings(dialog, action));
                                        builder.onNegative((dialog, action) -> onCancelPerfectInfo(dialog, action));
                                        builder.canceledOnTouchOutside(false);
                                        builder.show();
                                    } else {
                                        onDraftReady();
                                    }
                                }

                                @Override
                                public void onError(Throwable th) {
                                    super.onError(th);
                                    LoadingDialog.dismissInstance();
                                    onDraftReady();
                                }

                                @Override
                                public void onNetError(ExceptionHandler.NetException e) {
                                    super.onNetError(e);
                                    LoadingDialog.dismissInstance();
                                    onDraftReady();
                                }

                                private void onCancelPerfectInfo(MaterialDialog dialog, DialogAction which) {
                                    confirmExit();
                                }

                                private void openNovelSettings(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, NovelSettingsActivity.class);
                                    // The settings screen receives the whole novel serialized as
                                    // JSON under NOVEL_DATA.
                                    intent.putExtra("NOVEL_DATA", GsonUtil.getGson().toJson(novel));
                                    startActivity(intent);
                                }
                            }));
        }

    }

    /**
     * Used when no author info is cached. Server errors are swallowed, so the editor keeps its
     * current avatar and name.
     */
    private void fetchAuthorInfo() {
        addDisposable(authorInfoLoader.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthorInfo>() {
                    @Override
                    public void accept(AuthorInfo authorInfo) throws Exception {
                        applyAuthorInfo(authorInfo);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                    }
                }));
    }

    /**
     * Skipped when no author info came back or the activity context is not set.
     */
    private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception {
        if (authorInfo == null || context == null) {
            return;
        }
        editor.setAvatar(authorInfo.getAvatar());
        editor.setAuthorName(authorInfo.getAuthorName());
    }

    /**
     * Opens the agreement page with request code 123 only when the server asks to notify and no
     * acceptance is stored under the CBID key plus novel id. For novel 42 the key ends in "42".
     * Result code 153 stores that key and continues. In every other case it goes straight to
     * onDraftReady.
     */
    private void handleAgreementCheck(NovelCheckAgreement novelCheckAgreement) throws Exception {
        LoadingDialog.dismissInstance();
        if (novelCheckAgreement != null && novelCheckAgreement.isIsNotify()
                && TextUtils.isEmpty((String) PreferenceUtils
                .getPreference("PERSISTENT_DATA", PerManager.Key.CBID.toString()
                        + String.valueOf(chapter.getNovelId()), ""))) {
            Intent intent = new Intent(this, NovelAgreementActivity.class);
            intent.putExtra("url", novelCheckAgreement.getItemUrl());
            startActivityForResult(intent, 123);
        } else {
            onDraftReady();
        }
    }

    /**
     * Only the away timer is restarted, so its 60 s countdown begins again from this moment.
     */
    private void restartEditingTimers() {
        awayTimer.cancel();
        awayTimer.start();
    }

    /**
     * Waits 500 ms below API 17 and 300 ms otherwise before scrolling to the caret, giving the
     * layout time to settle after the keyboard appears. It then clears scrollPending so the scroll
     * happens once per tap.
     */
    private void scrollEditorLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editor.scrollToPosition();
                scrollPending = false;
            }
        }, Build.VERSION.SDK_INT < 17 ? 500L : 300L);
    }

    /**
     * A VIP chapter (flag 1) shows its type name. Any other chapter shows type 0, and the model is
     * also forced to type 0, so the next save stores it.
     */
    private void refreshChapterType() {
        if (chapter.getVipFlag() == 1) {
            chapterAttrView.setTvChapterType(chapter.getChapterTypeName());
        } else {
            chapterAttrView.setTvChapterType(R.string.chapter_type_0);
            chapter.setChapterType(0);
        }
    }


    /**
     * Undo and redo start disabled. onSelectionChange later re-registers them with the enabled
     * state the page reports.
     */
    private void initToolbarListeners() {
        toolbar.setOnLeftClickListener(v -> onBackClick(v));
        toolbar.setRedoAction(false, v -> onRedoClick(v));
        toolbar.setUndoAction(false, v -> onUndoClick(v));
        toolbar.setOptingClickListener(v -> onNovelSettingsClick(v));
    }

    /**
     * Wires the rich-text bar to the editor and the panel toggle. It attaches the keyboard
     * listener that drives most editing state, then hooks the two insert buttons to onClick.
     */
    private void initKeyboardPanel() {
        barKeyboard.setEditor(editor, view -> toggleKeyboardPanel(view));
        barKeyboard.setDownCallback(() -> onKeyboardDownClick());
        KeyboardUtil.attach(this, panelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Keyboard shown: hides the author-words block in the page, starts the
                        // editing timer, brings back a toolbar that scrolling hid, shows undo and
                        // redo, and hides the under bar.
                        if (isShowing) {
                            Logger.info("RichEditor", "is keyboard show =" + isShowing);
                            if (wasEditing) {
                                hasEdit = true;
                            }
                            editor.setAuthorWordsShow("0");
                            startEditingTimer();
                            if (toolbarHidden) {
                                revealToolbar();
                                toolbarHidden = false;
                            }
                            toolbar.setDoVisibility(View.VISIBLE);
                            keyboardVisible = true;

                            // When the keyboard replaces the panel, the close icon turns back to
                            // its reset rotation. fillAfter keeps the final angle.
                            if (!panelRequested) {
                                barKeyboard.closeIcon.clearAnimation();
                                Animation animation = AnimationUtils
                                        .loadAnimation(context, R.anim.pancel_rotate_reset);
                                animation.setFillAfter(true);
                                animation.setInterpolator(new LinearInterpolator());
                                if (animation != null) {
                                    barKeyboard.closeIcon.startAnimation(animation);
                                }
                            }
                            llEditChapterUnderBar.clearAnimation();
                            llEditChapterUnderBar.setVisibility(View.GONE);

                            // The rich-text bar appears only when the editor body, not the title,
                            // has focus.
                            if (editor.isEditorFocus) {
                                barKeyboard.setVisibility(View.VISIBLE);
                                EventTracker.trackClick("ZJ_C18");
                            }
                            // A tap in the lower half set scrollPending, so the caret is scrolled
                            // into view once the keyboard is up.
                            if (scrollPending) {
                                scrollEditorLater();
                            }
                        } else {
                            // Keyboard hidden: the author-words block returns only when the
                            // chapter has author words.
                            if (!MiscUtils.isEmptyOrNull(chapter.getChapterExtra())) {
                                editor.setAuthorWordsShow("1");
                            }
                            // Hidden because the panel opened: editing continues with the timer
                            // running and the close icon rotated to its panel state. Hidden
                            // otherwise: editing ends, both timers stop, focus clears, and the
                            // under bar returns.
                            if (panelRequested) {
                                startEditingTimer();
                                toolbar.setDoVisibility(View.VISIBLE);
                                barKeyboard.closeIcon.clearAnimation();
                                Animation animation = AnimationUtils
                                        .loadAnimation(context, R.anim.pancel_rotate);
                                animation.setFillAfter(true);
                                animation.setInterpolator(new LinearInterpolator());
                                if (animation != null) {
                                    barKeyboard.closeIcon.startAnimation(animation);
                                }
                            } else {
                                stopEditingTimers();
                                toolbar.setDoVisibility(View.GONE);
                                chapterTitleEdit.clearFocus();
                                editor.clearFocusEditor();
                                llEditChapterUnderBar.setVisibility(View.VISIBLE);
                            }
                            // keyboardVisible stays true while the panel is open, and the bar
                            // stays only for the panel with the editor body focused.
                            // panelRequested is cleared so the next hide ends editing.
                            keyboardVisible = panelRequested;
                            barKeyboard.setVisibility(
                                    panelRequested && editor.isEditorFocus ? View.VISIBLE : View.GONE);
                            panelRequested = false;
                        }

                    }
                });
        tvInsertImage.setOnClickListener(this);
        tvInsertVideo.setOnClickListener(this);
    }

    /**
     * Reads the cached author info JSON from preferences. When nothing parses to an object, it
     * loads the info from the network. Parse failures are reported to the crash reporter, and the
     * avatar is left unchanged.
     */
    private void loadAuthorAvatar() {
        try {
            AuthorInfo authorInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils
                            .getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""),
                    AuthorInfo.class);
            if (authorInfo == null) {
                fetchAuthorInfo();
            } else {
                editor.setAvatar(authorInfo.getAvatar());
                editor.setAuthorName(authorInfo.getAuthorName());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Inflates the header holding the chapter attribute view and the title field and places it
     * inside the editor WebView. The editor then goes into the container at index 0, below any
     * sibling views.
     */
    private void initVolumeView() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_rich_editor_volume, null);
        chapterAttrView = (SelectChapterAttrView) linearLayout.findViewById(R.id.select_chapter_attr_view);
        chapterTitleEdit = (EditText) linearLayout.findViewById(R.id.et_chapter_title);
        chapterTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus events can still arrive after onDestroy has cleared the editor.
                if (editor == null) {
                    return;
                }
                // Title focus and body focus exclude each other. Focusing the title clears the
                // editor body's focus and hides both the under bar and the rich-text bar.
                editor.isEditorFocus = !hasFocus;
                if (hasFocus) {
                    llEditChapterUnderBar.clearAnimation();
                    llEditChapterUnderBar.setVisibility(View.GONE);
                    editor.clearEditorFocus();
                }
                barKeyboard.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
        });
        editor.addView(linearLayout);
        rlEditorContainer.addView(editor, 0);
    }


    /**
     * Receives the RxPermissions result. When denied it only shows a tip. On API 19 and later it
     * uses a pick intent on external images, and on older versions a get-content intent. Both
     * return with request code 5.
     */
    private void openImagePicker(Boolean success) throws Exception {
        if (!success.booleanValue()) {
            DialogUtil.showTip(context, "请前往设置打开存储权限，否则将无法使用浏览图片功能。");
            return;
        }
        Intent intent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                intent = new Intent("android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            } else {
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
            }
            startActivityForResult(intent, 5);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Styles 0 to 5 each set the title color, the author-words icon and accent, the page theme,
     * the editor background, and on API 21+ the status bar. Any other value skips that block.
     * Every value is still passed to chapterAttrView and manageChapterView. Only style 5 uses the
     * dark background for the author-words row.
     */
    private void applyEditorStyle(int currentColor) {
        switch (currentColor) {
            case 1:
                applyThemeColors("#FFEBEB", "#6A4E4E", R.drawable.add_author_words_pink, "#FE8A8A");
                editor.setBackgroundColor(Color.parseColor("#FFEBEB"));
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#FFF5F5"));
                }
                break;
            case 2:
                applyThemeColors("#FFF7E3", "#5B5347", R.drawable.add_author_words_yellow, "#BD9E6C");
                editor.setBackgroundColor(Color.parseColor("#FFF7E3"));
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#FFFBF0"));
                }
                break;
            case 3:
                applyThemeColors("#E7F5E5", "#50604E", R.drawable.add_author_words_green, "#88B583");
                editor.setBackgroundColor(Color.parseColor("#E7F5E5"));
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#F1FAF1"));
                }
                break;
            case 4:
                applyThemeColors("#F5FBFF", "#46687F", R.drawable.add_author_words, "#3981E6");
                editor.setBackgroundColor(Color.parseColor("#F5FBFF"));
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#F9FDFF"));
                }
                break;
            case 5:
                applyThemeColors("#25282D", "#CED2D9", R.drawable.add_author_words_dark, "#FFFFFF");
                editor.setBackgroundColor(Color.parseColor("#25282D"));
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#3E454E"));
                }
                break;
            case 0:
                applyThemeColors("#FFFFFF", "#333333", R.drawable.add_author_words, "#3981E6");
                editor.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
                }
                break;
            default:
                break;
        }
        chapterAttrView.setStyle(currentColor);
        Drawable background = getResources().getDrawable(
                (currentColor == 5) ? R.drawable.add_bg_dark : R.drawable.add_bg_light);
        background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());
        llAddAuthorWords.setBackground(background);
        manageChapterView.setStyle(currentColor);
    }

    /**
     * Slides the under bar down by 100dp over 500 ms. fillAfter leaves it off screen until
     * showUnderBarAnimation slides it back.
     */
    private void hideUnderBarAnimation() {
        slideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                (float) DensityUtils2.dp2px(context, 100.0f));
        slideAnimation.setDuration(500L);
        slideAnimation.setFillAfter(true);
        llEditChapterUnderBar.startAnimation(slideAnimation);
    }

    /**
     * Exact reverse of hideUnderBarAnimation, from 100dp below to its resting place.
     */
    private void showUnderBarAnimation() {
        slideAnimation = new TranslateAnimation(0.0f, 0.0f,
                (float) DensityUtils2.dp2px(context, 100.0f), 0.0f);
        slideAnimation.setDuration(500L);
        slideAnimation.setFillAfter(true);
        llEditChapterUnderBar.startAnimation(slideAnimation);
    }

    private void resetToolbar() {
        toolbar.hideToolbar();
    }


    private void revealToolbar() {
        toolbar.showToolbar();
    }


    /**
     * Each key matches a background hex passed by applyEditorStyle. onCreate calls this before the
     * first style is applied.
     */
    private void initColorMap() {
        colorNames.put("#25282D", "dark");
        colorNames.put("#F5FBFF", "blue");
        colorNames.put("#FFF7E3", "yellow");
        colorNames.put("#FFEBEB", "red");
        colorNames.put("#FFFFFF", "white");
        colorNames.put("#E7F5E5", "green");
    }

    /**
     * Converts pixels to dp and subtracts 4 to name the page font class. For example, 60 px at
     * density 3 gives 20 dp, so "f16". The pixel value is saved as a float under wordSize, which
     * onCreate reads on the next launch.
     */
    private void applyFontSize(int fontSizePx) {
        if (editor != null) {
            int day = DensityUtils2.px2dp(context, (float) fontSizePx);
            editor.setFontSize("f" + (day - 4));
            PreferenceUtils.putPreference("config", "wordSize", Float.valueOf((float) fontSizePx));
        }
    }

    /**
     * Bit 16 is the h3 bit that onSelectionChange builds. For example, bits 1|16 = 17 dim and
     * disable both insert buttons, while 1|8 = 9 enables them. The listeners are set again
     * whenever the buttons are enabled.
     */
    private void updateInsertButtons(int headerNum) {
        boolean insideH3;
        if ((headerNum & 16) == 16) {
            insideH3 = true;
        } else {
            insideH3 = false;
        }
        if (insideH3) {
            tvInsertImage.setAlpha(0.4f);
            tvInsertVideo.setAlpha(0.4f);
            tvInsertImage.setClickable(false);
            tvInsertVideo.setClickable(false);
            return;
        }
        tvInsertVideo.setAlpha(1.0f);
        tvInsertImage.setAlpha(1.0f);
        tvInsertImage.setClickable(true);
        tvInsertVideo.setClickable(true);
        tvInsertImage.setOnClickListener(this);
        tvInsertVideo.setOnClickListener(this);
    }

    /**
     * backgroundColorHex only selects the theme name through colorNames. The title text, icon and
     * accent colors are set from the other arguments.
     */
    private void applyThemeColors(String backgroundColorHex, String primaryTextHex, int iconRes,
            String accentColorHex) {
        chapterTitleEdit.setTextColor(Color.parseColor(primaryTextHex));
        Drawable drawable = getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ivAddAuthorWords.setBackground(drawable);
        tvAddAuthorWords.setTextColor(Color.parseColor(accentColorHex));
        editor.setTheme(colorNames.get(backgroundColorHex));
    }

    /**
     * Releasing back while the panel is open closes both panel and keyboard and consumes the
     * event. A delete press outside the editor body is dropped. Its release is sent to the title
     * field by hand, so each key stroke deletes once there.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && panelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && !editor.isEditorFocus) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (editor.isEditorFocus) {
                return super.dispatchKeyEvent(event);
            }
            // Deletions outside the editor go to the chapter title field.
            chapterTitleEdit.onKeyDown(event.getKeyCode(), event);
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK. Request 273 inserts the returned video link, 4 the camera photo, and 5
        // the gallery image. 48 and 49 reload the chapter from returned JSON. Other results are
        // checked only after this branch.
        if (resultCode == -1) {
            if (requestCode == 273) {
                editor.insertVideo(data.getStringExtra("InsertVideoActivity.VIDEO_LINK"));
            } else if (requestCode != 4) {
                if (requestCode != 5) {
                    // The chapter is replaced with the returned JSON and the volume title
                    // refreshed. It is saved with state 1 unless its state is 4.
                    if (requestCode == 48) {
                        chapter = GsonUtil.getGson().fromJson(data.getStringExtra("ChapterFragment.CHAPTER_KEY"),
                                Chapter.class);
                        refreshVolumeTitle();
                        if (chapter.getChapterState() != 4) {
                            chapterPresenter.saveExistingChapter(1, chapter);
                            return;
                        }
                        return;
                    } else if (requestCode == 49) {
                        chapter = GsonUtil.getGson().fromJson(data.getStringExtra("ChapterFragment.CHAPTER_KEY"),
                                Chapter.class);
                        if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra())) {
                            editor.setAuthorWordsShow("0");
                            llAddAuthorWords.setVisibility(View.VISIBLE);
                        } else {
                            editor.setAuthorWordsShow("1");
                            editor.setAuthorWords(chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));
                            loadAuthorAvatar();
                            llAddAuthorWords.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    // The picked image is resolved to a file path and compressed into a temp file,
                    // and that local path is inserted. onInsertImage then starts the upload. Any
                    // failure only shows a toast.
                    try {
                        String pickedImagePath = MiscUtils
                                .getRealPathFromUri(this, data.getData());
                        File tempImageFile = ImageUtils.createTempImageFile(this);
                        ImageUtils.compressImage(pickedImagePath, tempImageFile.getPath());
                        List<String> filePathList = new ArrayList<>();
                        filePathList.add(tempImageFile.getPath());
                        editor.insertImage(buildImageJson(filePathList));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastHelper.showToast("图片处理失败");
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            } else if (cameraFile != null) {
                // Runs only when openCamera created cameraFile. The photo is compressed into
                // imageFile and inserted like a gallery pick.
                try {
                    imageFile = ImageUtils.createTempImageFile(this);
                    ImageUtils.compressImage(cameraFile.getPath(), imageFile.getPath());
                    List<String> filePaths = new ArrayList<>();
                    filePaths.add(imageFile.getPath());
                    editor.insertImage(buildImageJson(filePaths));
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } else if (resultCode == -2 && data != null) {
            // Result code -2 finishes this screen only when the result carries data.
            finish();
        } else if (resultCode == 153) {
            // Result code 153 stores the agreement acceptance under the CBID key plus novel id, so
            // handleAgreementCheck skips the page next time, then continues to onDraftReady.
            String id = String.valueOf(chapter.getNovelId());
            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.CBID.toString() + id, id);
            onDraftReady();
        }
    }

    /**
     * Reads only image bounds, without decoding pixels, and builds the array the editor's
     * insertImage takes. For a 1080x1920 file:
     * [{"url":"/p/a.jpg","w":1080,"h":1920,"ratio":1.7777778,"oriw":1080}]. An empty list gives
     * "[]".
     */
    private String buildImageJson(List<String> list) {
        StringBuilder param = new StringBuilder("[");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            BitmapFactory.decodeFile(path, options);
            param.append("{\"url\":\"");
            param.append(path);
            param.append("\",\"w\":");
            param.append(options.outWidth);
            param.append(",\"h\":");
            param.append(options.outHeight);
            param.append(",\"ratio\":");
            param.append(((float) options.outHeight) / ((float) options.outWidth));
            param.append(",\"oriw\":");
            param.append(options.outWidth);
            if (i == list.size() - 1) {
                param.append("}");
            } else {
                param.append("},");
            }
        }
        param.append("]");
        return param.toString();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_author_words:
                // Same flow as the page's editAuthorWords: opens the author-words editor with
                // request code 49.
                logEventWithExtra("点击章节详情页作家的话 当前字数：" + this.currentWordCount, "" + this.chapter.getNovelId(),
                        "" + this.chapter.getChapterId(), "" + this.chapter.getVolumeId());
                Intent intent = new Intent(this.context, EditAuthorWordsOriginActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
                startActivityForResult(intent, 49);
                return;
            case R.id.tv_insert_image:
                // Splitting on "<img" gives one more part than there are tags, so three tags give
                // 4 parts and block a fourth image. For example, "a<img b<img c<img d" splits into
                // 4.
                if (cachedContent.split("<img").length >= 4) {
                    ToastHelper.showToast("单个章节仅允许插入最多3张图片");
                    return;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
                builder.items(R.array.photo);
                builder.itemsCallback(((dialog, itemView, which, text) ->
                        onInsertImageOptionSelected(dialog, itemView, which, text))
                );
                builder.show();
                return;
            case R.id.tv_insert_video:
                // Any "iframe" text in the content counts as the one allowed video. A video can
                // also be added only while a network is available.
                if (cachedContent.contains("iframe")) {
                    ToastHelper.showToast("单个章节仅允许插入最多 1 个视频");
                    return;
                } else if (!NetworkUtils2.isNetworkAvailable(this.context)) {
                    ToastHelper.showToast("网络不佳，无法添加视频");
                    return;
                } else {
                    startActivityForResult(new Intent(this.context, InsertVideoActivity.class), 273);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The order matters: the views are bound and the color map filled before the editor is built,
     * and the editor exists before initVolumeView, initKeyboardPanel and applyEditorStyle use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rich_chapter);
        ButterKnife.bind(this);
        context = this;
        // The guard keeps a second registration from happening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initColorMap();
        String chapterJson = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
        chapter = GsonUtil.getGson().fromJson(chapterJson, Chapter.class);
        // On recreation the chapter is reloaded from the local database when it has a local id.
        // For status 2 the cached content and hasEdit are restored. The saved state overrides the
        // intent's, defaulting to 1.
        if (savedInstanceState != null) {
            int i = savedInstanceState.getInt("chapterState", 1);
            if (chapter.getId() > 0) {
                chapter = Chapter
                        .queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
            }
            if (chapter.getStatus() == 2) {
                cachedContent = savedInstanceState.getString("content", "");
                hasEdit = savedInstanceState.getBoolean("hasEdit", false);
            }
            chapter.setChapterState(i);
        }
        // Empty content becomes one blank paragraph.
        if (MiscUtils.isEmptyOrNull(chapter.getChapterContent())) {
            chapter.setChapterContent("<p><br></p>");
        }
        String novelDataJson = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
        novel = GsonUtil.getGson().fromJson(novelDataJson, Novel.class);
        getIntent().getBooleanExtra("isFromCreate", false);
        initToolbarListeners();
        // EditorJsApi receives the page callbacks (text, selection, HTML, image, page finished).
        editor = new WRRichEditor(this, new EditorJsApi(), "");
        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(-1, -1);
        editor.setLayoutParams(webViewParams);
        // Exposes CodeBoyJsInterface to the page under the name "android".
        editor.addJavascriptInterface(new CodeBoyJsInterface(), "android");
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets the page load http resources.
            editor.getSettings().setMixedContentMode(0);
        }
        editor.setOnTouchListener(new View.OnTouchListener() {
                                      @Override
                                      public boolean onTouch(View v, MotionEvent event) {
                                          // Action 1 is ACTION_UP. A tap below mid-screen while
                                          // the keyboard is down marks scrollPending, and the
                                          // keyboard-shown callback then scrolls to the caret.
                                          // Returning false lets the WebView still handle the
                                          // touch.
                                          if (event.getAction() == 1 && !keyboardVisible && event
                                                  .getRawY() > getWindow().getDecorView().getHeight() / 2) {
                                              scrollPending = true;
                                          }
                                          return false;
                                      }
                                  }
        );
        // 2 is LAYER_TYPE_HARDWARE.
        editor.setLayerType(2, null);
        // After a 500 ms delay, shows the author words block and avatar when the chapter has
        // author words, or the add row when it has none. This is the same logic as
        // loadAuthorAvatar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra())) {
                    editor.setAuthorWordsShow("0");
                    llAddAuthorWords.setVisibility(View.VISIBLE);
                    return;
                }
                editor.setAuthorWordsShow("1");
                editor.setAuthorWords(chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));
                try {
                    AuthorInfo authorInfo = GsonUtil.getGson()
                            .fromJson((String) PreferenceUtils
                                    .getPreference("PERSISTENT_DATA_INFO",
                                            PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                    if (authorInfo == null) {
                        fetchAuthorInfo();
                    } else {
                        editor.setAvatar(authorInfo.getAvatar());
                        editor.setAuthorName(authorInfo.getAuthorName());
                    }
                } catch (Exception e1) {
                    CrashReport.postCatchedException(e1);
                }
                llAddAuthorWords.setVisibility(View.GONE);
            }
        }, 500L);
        editor.setOnScrollChangeListener(this);
        initVolumeView();
        llAddAuthorWords.setOnClickListener(this);
        manageChapterView.setOnItemClickListener(this);
        initKeyboardPanel();
        initSubclassViews();
        // The stored style picks one of four tracking events: 0, 5 and 6 have their own, and every
        // other value shares one.
        colorStyle = (Integer) PreferenceUtils.getPreference("config", "numColor", 0);
        if (colorStyle == 0) {
            EventTracker.trackClick("ZJ_C172_0");
        } else if (colorStyle == 5) {
            EventTracker.trackClick("ZJ_C172_2");
        } else if (colorStyle == 6) {
            EventTracker.trackClick("ZJ_C172_3");
        } else {
            EventTracker.trackClick("ZJ_C172_1");
        }
        wordSize = ((Float) PreferenceUtils.getPreference("config", "wordSize",
                Float.valueOf((float) DensityUtils2.dp2px(context, 20.0f))))
                .floatValue();
        toolbar.setColor(colorStyle);
        applyEditorStyle(colorStyle);
        // For a novel in pre-collection that still needs the tip, shows a notice about the
        // 1000-word limit and marks the upload reminder as shown. Otherwise the upload reminder
        // screen opens once, until it is marked shown.
        NovelNeedCheckWordsBean novelNeedCheckWordsBean = NovelNeedCheckWordsBean
                .queryByNovelId("" + chapter.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao());
        if (novelNeedCheckWordsBean != null && novelNeedCheckWordsBean.isPreCollection()
                && novelNeedCheckWordsBean.isNeedShowPreCollectionTips()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("预收藏作品提示");
            builder.titleColor(getResources().getColor(R.color.gray_6));
            builder.content("正文章节字数超过1000字后预收藏标识将消失");
            builder.contentColor(getResources().getColor(R.color.gray_5));
            builder.positiveText("知道了");
            builder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            builder.onPositive((dialog, action) -> dialog.dismiss());
            builder.autoDismiss(false);
            builder.show();
            ChapterUploadReminderDialog.markReminderShown();
        } else if (!ChapterUploadReminderDialog.isReminderShown()) {
            showUploadReminder();
        }
        // Seeds the delta baseline and starts the 5 s report loop.
        lastWordCount = chapter.getActualWords();
        autoSaveHandler.sendEmptyMessageDelayed(0, 5000L);
    }

    private void showUploadReminder() {
        startActivity(new Intent(this, ChapterUploadReminderDialog.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static content and count so the next editor instance does not start with this
        // chapter's values.
        cachedContent = "";
        wordCount = 0;
        editingTimer.cancel();
        awayTimer.cancel();
        // The WebView is detached from its container before destroy, and both references are
        // dropped.
        rlEditorContainer.removeAllViews();
        editor.destroy();
        editor = null;
        rlEditorContainer = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes every pending message, ending the report loop.
        if (autoSaveHandler != null) {
            autoSaveHandler.removeCallbacksAndMessages(null);
            autoSaveHandler = null;
        }
        if (nickNameDialog != null) {
            nickNameDialog.dispose();
        }
        CompetitionOperator.disconnect();
    }

    /**
     * Events are told apart by id. 102402 reloads the draft from the server. 28737 replaces the
     * chapter from JSON, refreshes the header and author words, and saves unless the state is 4.
     * 98307 applies a color style. 98306 applies a font size in pixels.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        int identifier = eventBusType.getId();
        if (identifier == 102402) {
            fetchDraftDetail();
            ToastHelper.showToast("已恢复至当前版本");
        } else if (identifier == 28737) {
            chapter = GsonUtil.getGson().fromJson(eventBusType.getData().toString(), Chapter.class);
            refreshVolumeTitle();
            if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra())) {
                editor.setAuthorWordsShow("0");
                llAddAuthorWords.setVisibility(View.VISIBLE);
            } else {
                editor.setAuthorWordsShow("1");
                editor.setAuthorWords(chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));
                loadAuthorAvatar();
                llAddAuthorWords.setVisibility(View.GONE);
            }
            if (chapter.getChapterState() != 4) {
                chapterPresenter.saveExistingChapter(1, chapter);
            }
        } else if (identifier == 98307) {
            int numColor = ((Integer) eventBusType.getData()).intValue();
            toolbar.setColor(numColor);
            applyEditorStyle(numColor);
        } else if (identifier == 98306) {
            applyFontSize(((Integer) eventBusType.getData()).intValue());
        }
    }

    /**
     * Edit focuses the body and raises the keyboard. History is refused for a chapter id of -1 or
     * states 2 and 3. Settings opens the chapter setting dialog. Trash hands off to confirmDelete.
     */
    @Override
    public void onItemClick(View view){
        switch (view.getId()) {
            case R.id.ll_edit:
                EventTracker.trackClick("ZJ_C19");
                logEventWithExtra("点击章节详情页编辑按钮 当前字数：" + this.currentWordCount, "" + this.chapter.getNovelId(),
                        "" + this.chapter.getChapterId(), "" + this.chapter.getVolumeId());
                editor.focusEditor();
                showKeyboard();
                return;
            case R.id.ll_history:
                EventTracker.trackClick("ZJ_C110");
                logEventWithExtra("点击章节详情页查看历史版本按钮 当前字数：" + this.currentWordCount,
                        "" + this.chapter.getNovelId(), "" + this.chapter.getChapterId(),
                        "" + this.chapter.getVolumeId());
                if (chapter.getChapterId() == -1 || chapter.getChapterState() == 2
                        || chapter.getChapterState() == 3) {
                    ToastHelper.showToast("本地章节无法查看历史版本");
                    return;
                }
                Intent historyIntent = new Intent(this, ListHistoryChapterActivity.class);
                historyIntent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                startActivity(historyIntent);
                return;
            case R.id.ll_settings:
                EventTracker.trackClick("ZJ_C21");
                new RichChapterSettingDialog(this).show();
                return;
            case R.id.ll_trash:
                EventTracker.trackClick("ZJ_C20");
                logEventWithExtra("点击章节详情页删除按钮 当前字数：" + currentWordCount, chapter.getNovelId() + "",
                        chapter.getChapterId() + "", chapter.getVolumeId() + "");
                confirmDelete();
                return;
            default:
                return;
        }
    }

    /**
     * Back with the panel open closes the panel and shows the under bar. Otherwise back goes to
     * confirmExit. Back is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelRoot.getVisibility() == View.VISIBLE) {
                barKeyboard.setVisibility(View.GONE);
                panelRoot.setVisibility(View.GONE);
                llEditChapterUnderBar.setVisibility(View.VISIBLE);
                return true;
            }
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reaching the end of the page brings back a hidden toolbar. The under bar returns with a
     * one-time slide-in when the keyboard is down.
     */
    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {
        llEditChapterUnderBar.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
        if (toolbarHidden) {
            revealToolbar();
            toolbarHidden = false;
        }
        if (!keyboardVisible && pendingSlide) {
            showUnderBarAnimation();
            pendingSlide = false;
        }
    }

    /**
     * Same recovery as onPageEnd, for reaching the top.
     */
    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {
        llEditChapterUnderBar.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
        if (toolbarHidden) {
            revealToolbar();
            toolbarHidden = false;
        }
        if (!keyboardVisible && pendingSlide) {
            showUnderBarAnimation();
            pendingSlide = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_caogaoxiezuoye");
    }

    /**
     * Status-2 chapters save their content and hasEdit. Others save only the chapter state. This
     * matches what onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chapter.getStatus() == 2) {
            outState.putString("content", cachedContent);
            outState.putBoolean("hasEdit", hasEdit);
            return;
        }
        outState.putInt("chapterState", chapter.getChapterState());
    }

    /**
     * Registered on the page as "android". Its methods are called from page script, not from
     * Android views.
     */
    @SuppressLint({"JavascriptInterface"})
    public class CodeBoyJsInterface implements Serializable {

        @JavascriptInterface
        public void editAuthorWords(String param) {
            logEventWithExtra("点击章节详情页作家的话 当前字数：" + currentWordCount, "" + chapter.getNovelId(),
                    "" + chapter.getChapterId(), "" + chapter.getVolumeId());
            Intent intent = new Intent(context, EditAuthorWordsOriginActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
            startActivityForResult(intent, 49);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onScrollStopped() {
    }

    /**
     * Orientation 1 slides the under bar out once, setting pendingSlide, and hides the toolbar
     * only while the keyboard is down. Orientation 2 restores the bar unless the keyboard is up
     * and brings back the toolbar and slide-in when the keyboard is down.
     */
    @Override
    public void onScrollingOrientation(int orientation) {
        if (orientation == 1) {
            if (!toolbarHidden) {
                if (!keyboardVisible) {
                    resetToolbar();
                    toolbarHidden = true;
                }
                hideUnderBarAnimation();
                pendingSlide = true;
            }
            llEditChapterUnderBar.clearAnimation();
            llEditChapterUnderBar.setVisibility(View.GONE);
        } else if (orientation == 2) {
            llEditChapterUnderBar.clearAnimation();
            llEditChapterUnderBar.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
            if (toolbarHidden && !keyboardVisible) {
                revealToolbar();
                toolbarHidden = false;
            }
            if (!keyboardVisible && pendingSlide) {
                showUnderBarAnimation();
                pendingSlide = false;
            }
        }
    }

    /**
     * A positive volume sort shows the volume title as stored. Otherwise an empty title falls back
     * to a placeholder. The chapter type label refreshes each time.
     */
    void refreshVolumeTitle() {
        if (chapter.getVolumeSort() > 0) {
            chapterAttrView.setTvVolumeTitle(chapter.getVolShowTitle());
        } else {
            chapterAttrView.setTvVolumeTitle(
                    !MiscUtils.isEmptyOrNull(chapter.getVolShowTitle()) ? chapter.getVolShowTitle()
                            : "暂无分卷信息");
        }
        refreshChapterType();
    }

    /**
     * RxPermissions emits true only when both permissions are granted, and openImagePicker shows a
     * tip on false.
     */
    void requestStoragePermission() {
        new RxPermissions(this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(success -> openImagePicker(success));
    }

    /**
     * Finishing shows the save tip and restarts the away timer. Ticks only log.
     */
    public class EditingTimer extends IntervalTimer {
        public EditingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            toolbar.showSaveTip();
            restartEditingTimers();
            Logger.warn("Write", "Editing Timer showSaveTip");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.warn("Write", "Editing Timer millisUntilFinished" + millisUntilFinished);
        }
    }

    /**
     * Restarting inside onFinish makes the save tip repeat every 60 s until cancelled.
     */
    public class AwayTimer extends IntervalTimer {
        public AwayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            toolbar.showSaveTip();
            start();
            Logger.warn("Write", "Away Timer showSaveTip");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.warn("Write", "Away Timer millisUntilFinished" + millisUntilFinished);
        }
    }

    abstract void initSubclassViews();

    /**
     * Called once the agreement check passes, after the nickname dialog succeeds, after agreement
     * acceptance, or when the check fails.
     */
    abstract void onDraftReady();

    /**
     * Called for back presses and when the author declines to complete novel info.
     */
    abstract void confirmExit();

    abstract void confirmDelete();


    /**
     * Bridge for the editor page. Each JSON payload carries its value under "param".
     */
    public class EditorJsApi implements JSApiHandler.JsApi {

        /**
         * Last selection string. onSelectionChange skips reports that repeat it.
         */
        private String lastSelection = "";

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onTextContentLengthChange(String json) {
            Logger.warn("TAG", "text content changed : " + json);
        }

        /**
         * Example: baseline 100, new count 120, no flags gives a delta of 20, so accumulatedDelta
         * grows by 20 and the baseline moves to 120. With skipNextCount set the delta stays 0. If
         * the count falls while a flag is set, both flags clear so they cannot swallow later
         * typing.
         */
        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onTextChange(String json) {
            String text = new JsonParser().parse(json).getAsJsonObject().get("param").getAsString();
            wordCounter.setText(text.replaceAll("[\\u00A0]+", " "));
            wordCount = wordCounter.getCharCount();
            toolbar.setCount(wordCount);
            currentWordCount = wordCount;
            wordDelta = 0;
            // Only typed growth counts; growth from undo/redo or paste is skipped.
            if (currentWordCount > lastWordCount) {

                if (skipNextCount) {
                    skipNextCount = false;
                } else if (pasteFlag) {
                    pasteFlag = false;
                } else {
                    wordDelta = currentWordCount - lastWordCount;
                }
            } else if (skipNextCount || pasteFlag) {
                skipNextCount = false;
                pasteFlag = false;
            }

            accumulatedDelta += wordDelta;
            lastWordCount = currentWordCount;

            // Keeps the chapter's stored word count current for the next save.
            chapter.setActualWords(wordCount);
        }

        /**
         * Takes the first clipboard item and joins its lines with nothing between them, so
         * "ab\ncd" becomes "abcd". The text goes into the editor, and pasteFlag keeps the growth
         * out of the typing delta.
         */
        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onPaste(String str) {
            Logger.info("editrich", "onpaste =" + str);

            ClipboardManager mClipboardManager = (ClipboardManager) context
                    .getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = mClipboardManager.getPrimaryClip();
            if (clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                String pasteMsgText = clip.getItemAt(0).getText().toString();
                String[] excuseContent = pasteMsgText.split("\\r?\\n");
                StringBuilder result = new StringBuilder();
                for (int i = 0, len = excuseContent.length; i < len; i++) {
                    result.append(String.format("%s", excuseContent[i]));
                }
                pasteMsgText = result.toString();
                editor.insertText(pasteMsgText);
                pasteFlag = true;
            }
        }

        /**
         * Tokens split on "r_e_ds" set bits: bold 1, blockquote 2, unorderedList 4, h2 8, h3 16.
         * The checks are else-if, so a token sets at most one bit, and "h2" is tested before "h3".
         * Tokens can also flag enter, undo and redo.
         */
        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onSelectionChange(String json) {
            String selection = new JsonParser().parse(json).getAsJsonObject().get("param").getAsString();
            if (!lastSelection.equals(selection)) {
                boolean type_undo = false;
                lastSelection = selection;
                String[] split = selection.split("r_e_ds");
                if (split.length > 0) {
                    int currentHightLight = 0;
                    boolean type_redo = false;
                    boolean isEnterClicked = false;
                    for (String token : split) {
                        if (token.contains("bold")) {
                            currentHightLight |= 1;
                        } else if (token.contains("blockquote")) {
                            currentHightLight |= 2;
                        } else if (token.contains("unorderedList")) {
                            currentHightLight |= 4;
                        } else if (token.contains("h2")) {
                            currentHightLight |= 8;
                        } else if (token.contains("h3")) {
                            currentHightLight |= 16;
                        } else if (token.contains("enterClicked")) {
                            isEnterClicked = true;
                        } else if (token.contains("undo")) {
                            type_undo = true;
                        } else if (token.contains("redo")) {
                            type_redo = true;
                        }
                    }
                    barKeyboard.setRichIconHighLight(currentHightLight);
                    updateInsertButtons(currentHightLight);
                    // Mask 6 covers the blockquote and list bits. Enter outside them adds a
                    // spacing paragraph, and bold is applied again when bit 1 was set. For
                    // example, tokens "bold" and "enterClicked" give 1, so it inserts then bolds.
                    if (isEnterClicked && (currentHightLight & 6) == 0) {
                        editor.insertSpacePara();
                        if ((currentHightLight & 1) == 1) {
                            editor.setBold();
                        }
                    }
                    // Undo and redo are re-registered on every new selection, with their enabled
                    // state taken from the tokens.
                    toolbar.setRedoAction(type_redo, v -> redoFromBar(v));
                    toolbar.setUndoAction(type_undo, v -> undoFromBar(v));
                }
            }
        }

        private void redoFromBar(View v) {
            EventTracker.trackClick("ZJ_C113");
            onRedoClick(v);
        }

        private void undoFromBar(View v) {
            EventTracker.trackClick("ZJ_C114");
            onUndoClick(v);
        }

        /**
         * Any change while the keyboard is up restarts the away countdown and starts the editing
         * timer if it is idle.
         */
        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onHtmlChange(String json) {
            if (keyboardVisible) {
                startEditingTimer();
                restartEditingTimers();
            }
            // The first change is the initial content load and is not saved.
            if (!initialLoad) {
                hasChanged = true;
                String html = new JsonParser().parse(json).getAsJsonObject().get("param").getAsString();
                cachedContent = html;
                lastHtmlParam = html;
                // Saves only when the HTML without whitespace or the title has content. Status-2
                // chapters are not saved here. A chapter in state 0 is saved as state 1.
                if ((MiscUtils.removeWhitespace(html).trim().length() + chapterTitleEdit.getText()
                        .toString().length()) > 0) {

                    try {
                        syncChapterFields();
                        if (chapter.getStatus() != 2) {
                            if (chapter.getChapterState() == 0) {
                                chapterPresenter.saveExistingChapter(1, chapter);
                            } else {
                                chapterPresenter.saveExistingChapter(chapter.getChapterState(), chapter);
                            }
                        }
                    } catch (Exception e) {
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                    }
                }
            }
            initialLoad = false;
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onAtClicked(String json) {
            Logger.debug("TAG", "TAG");
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onArticleTitleChange(String json) {
            Logger.debug("TAG", "TAG");
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onArticleTextChange(String json) {
            Log.e("TAG", "TAG");
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void hasNoKeyCode(String json) {
            Logger.debug("TAG", "TAG");
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onHtmlForEpubChange(String json) {
            Logger.debug("TAG", "TAG");
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onHtmlSet(String json) {
            Logger.debug("TAG", "TAG");
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onTopicClicked(String json) {
            Logger.debug("TAG", "TAG");
        }

        /**
         * Parses the inserted image array and uploads only its first entry's local path.
         */
        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onInsertImage(String json) {
            try {
                Logger.info("EditRich", "str =" + json);
                JsonArray asJsonArray = new JsonParser().parse(json).getAsJsonObject().get("param").getAsJsonArray();
                Logger.info("EditRich", "jsonString =" + asJsonArray.get(0).toString());

                List<RichEditorInsertImageResponse> responses = GsonUtil.getGson().fromJson(asJsonArray, new TypeToken<List<RichEditorInsertImageResponse>>() {
                }.getType());
                if (responses != null && responses.size() > 0) {
                    uploadLocalImage(responses.get(0).getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs after the page loads. It applies the stored style and font size, then sets the
         * WebView's own background to transparent after applyEditorStyle gave it a solid color.
         */
        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onPageFinished(WebView webView, String url) {
            if (editor != null) {
                applyEditorStyle(colorStyle);
                editor.setFontSize("f" + (DensityUtils2
                        .px2dp(context, wordSize) - 4));
                editor.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }

        @Override // jp.wasabeef.richeditor.bridge.JSApiHandler.JsApi
        public void onCursorScroll(String json) {
        }

    }

    private void stopEditingTimers() {
        editingTimer.cancel();
        awayTimer.cancel();
    }

    /**
     * Starts only when idle, so repeated calls do not reset the 30 s countdown.
     */
    private void startEditingTimer() {
        if (!editingTimer.isRunning()) {
            editingTimer.start();
        }
    }

    /**
     * Shows the keyboard for the editor WebView itself.
     */
    void showKeyboard() {
        ((InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editor, 0);
    }

    /**
     * Uses the decor view's window token so the keyboard hides whichever field has focus.
     */
    void hideSoftKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Copies the editor state into the chapter before a save. The novel id comes from the novel
     * when one was passed.
     */
    void syncChapterFields() {
        if (novel != null) {
            chapter.setNovelId(novel.getNovelId());
        } else {
            chapter.setNovelId(chapter.getNovelId());
        }
        chapter.setVipFlag(chapter.getVipFlag());
        // A title made only of ASCII and full-width spaces counts as blank and gets the
        // placeholder title.
        if ("".equals(chapterTitleEdit.getText().toString().replaceAll("　", "").replaceAll(" ", ""))) {
            chapter.setChapterTitle("无标题章节");
        } else {
            chapter.setChapterTitle(chapterTitleEdit.getText().toString());
        }
        chapter.setId(chapter.getId());
        chapter.setChapterType(chapter.getChapterType());
        chapter.setChapterExtra(chapter.getChapterExtra());
        chapter.setVolumeId(chapter.getVolumeId());
        // The cached HTML overwrites the content only when words were counted or the stored
        // content or the new HTML has an image or video. A text-free chapter with media still
        // gets saved.
        if (wordCount != 0 || chapter.getChapterContent().contains("img") || chapter.getChapterContent().contains("iframe")
                || cachedContent.contains("img") || cachedContent.contains("iframe")) {
            chapter.setChapterContent(cachedContent);
        }
        // The update time is set on every sync. The creation time is set only for a chapter
        // without a server id (-1).
        chapter.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (chapter.getChapterId() == -1) {
            chapter.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        // An attached volume supplies the show title and sort.
        if (chapter.getVolume() != null) {
            chapter.setVolShowTitle(chapter.getVolume().getShowTitle());
            chapter.setVolumeSort(chapter.getVolume().getVolumeSort());
            return;
        }
        chapter.setVolShowTitle(chapter.getVolShowTitle());
    }

    /**
     * Uses its own ChapterApi. On success the local id is kept on the server copy, its MD5 is
     * recorded as the old version, and the copy is saved with state 0 before the editor reloads
     * it. On failure the editor reloads the current chapter. Either way the loading dialog is
     * dismissed.
     */
    void fetchDraftDetail() {
        ChapterApi chapterClient = new ChapterApi(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(chapter.getNovelId()));
        params.put("chapterId", Long.toString(chapter.getChapterId()));
        chapterClient.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new BaseApi.ResultCallback<Chapter>() {

            @Override
            public void onSuccess(Chapter data) {
                data.setId(chapter.getId());
                chapter = data;
                data.setOldVersionContentMD5(data.getChapterContentMD5());
                chapterClient.saveExistingChapter(0, data);
                refreshVolumeTitle();
                loadDraftContent();
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onFail(Exception e) {
                loadDraftContent();
                LoadingDialog.dismissInstance();
            }
        });
    }

    /**
     * Gives every img the re_img class and 100% width with no height, and drops iframe heights.
     * Only the body's inner HTML is kept, and it becomes both the chapter content and
     * cachedContent before the editor is refreshed.
     */
    void loadDraftContent() {
        if (chapter != null) {
            chapterTitleEdit.setText(chapter.getChapterTitle());
            Log.e("草稿箱", chapter.getChapterContent());
            Document parse = Jsoup.parse(chapter.getChapterContent());
            Elements imgs = parse.getElementsByTag("img");
            Iterator<Element> it = imgs.iterator();
            while (it.hasNext()) {
                Element img = it.next();
                img.attr("class", "re_img");
                img.removeAttr("height");
                img.attr("width", "100%");
            }
            Elements ifs = parse.getElementsByTag("iframe");
            Iterator<Element> it2 = ifs.iterator();
            while (it2.hasNext()) {
                it2.next().removeAttr("height");
            }
            chapter.setChapterContent(parse.body().html());
            Logger.debug("草稿箱", chapter.getChapterContent());
            String contentText = chapter.getChapterContent();
            cachedContent = contentText;
            if (editor != null) {
                editor.refreshContent("", contentText);
            }
        }
    }

    /**
     * Requests camera and storage permissions. It creates the temp file, passes its content URI as
     * the "output" extra, and starts the capture with request code 4. Denial shows a tip.
     */
    private void openCamera() {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            try {
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                try {
                                    cameraFile = ImageUtils.createTempImageFile(BaseRichDraftDetailActivity.this);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                intent.putExtra("output", FileProvider.getUriForFile(BaseRichDraftDetailActivity.this,
                                        "com.ixlefen.authorapp.fileprovider", cameraFile));
                                startActivityForResult(intent, 4);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            DialogUtil.showTip(context, "请前往设置打开相机、存储权限，否则将无法使用拍照功能。");
                        }
                    }
                });
    }

    /**
     * Uploads the image with the novel's CBID, the chapter's server and local ids, and the local
     * path.
     */
    private void uploadLocalImage(String localPic) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", novel.getCBID());
        params.put("CCID", "" + chapter.getChapterId());
        params.put("localPic", localPic);
        params.put("LCCID", "" + chapter.getId());
        new ChapterImageApi(context)
                .uploadChapterImage(params, new File(localPic), new BaseApi.ProgressCallback<ApiResponse>() {

                    @Override
                    public void onProgress(int ratio) {
                    }

                    @Override
                    public void onSuccess(ApiResponse result) {
                        // Code 2000 swaps the local path in the page for the returned chapter
                        // image URL. Any other code shows the returned data as a toast.
                        if (result.getCode() == 2000) {
                            RichEditorUploadImageResponse response = GsonUtil.getGson()
                                    .fromJson((String) result.getData(), RichEditorUploadImageResponse.class);
                            editor.updateImageSrc(localPic, response.getChapterpic());
                            return;
                        }
                        ToastHelper.showToast((String) result.getData());
                    }

                    // A failed upload is queued so it can be retried later.
                    @Override
                    public void onFail(Exception e) {
                        // The queue entry is the item's JSON. An existing entry with the same JSON
                        // is updated rather than duplicated.
                        RichEditorUploadImageResponse item = new RichEditorUploadImageResponse();
                        item.setCBID(novel.getNovelId());
                        item.setCCID(chapter.getChapterId());
                        item.setLocalPic(localPic);
                        item.setLCCID(chapter.getId());
                        String json = GsonUtil.getGson().toJson(item);
                        UploadQueueModel queueModel = UploadQueueModel.queryByUploadStr(json, App.getComponent().getUploadQueueDao());
                        if (queueModel == null) {
                            queueModel = new UploadQueueModel(json);
                        }
                        queueModel.saveOrUpdate(App.getComponent().getUploadQueueDao(), queueModel);
                    }
                });
    }

}
