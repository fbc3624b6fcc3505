package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import api.ApiClient;
import com.app.beans.event.EventBusType;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.main.write.preview.reader.chapter.model.ParaRange;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.ParamEncryptor;
import com.app.utils.RoundBackgroundDrawable;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.view.DpUtil;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.GuideDialog;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.CorrectionDialog;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.app.view.write.TagListView;
import com.ixlefen.authorapp.R;

import constants.PathConstants;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mainthread.MainThreadScheduler;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import presenter.ChapterPresenter;

import rx.ObservableFactory;

import schedulers.IoScheduler;
import screen.ScreenUtils;
import storage.PersistentStore;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {
    ChapterTextWatcher contentEditor;
    DpUtil dpUtil;
    @BindView(R.id.author_words_view)
    AuthorWordsView authorWordsView;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    private int inputMode;
    private int lastSelectionIndex;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    public Chapter chapter;
    public Novel novel;
    private boolean isSaving;
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    Context context;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    Activity activity;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.tv_add_author_words)
    TextView tvAddAuthorWords;
    private FlutterEngine flutterEngine;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    private FlutterView flutterView;
    public CorrectionDialog correctionDialog;
    boolean hasEdited;
    public String currentText = "";
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean isEditing = false;
    ChapterPresenter presenter = new ChapterPresenter(this);
    int cachedWordCount = 0;
    int correctEndIndex = 0;
    boolean isCloseAll = false;
    boolean dirty = false;
    private List<BackgroundTheme> backgroundThemes = new ArrayList<>();
    public int currentColorId = 0x11100;
    private boolean forceHideWarn = false;
    private Handler backgroundHandler = new Handler(Looper.getMainLooper());
    private Handler scrollHandler = new Handler(Looper.getMainLooper());
    private boolean isVoicePlaying = false;
    public boolean isDraft = false;
    public int defaultTextColor = Color.WHITE;
    private int startByteOffset = 0;
    private int paraStartChar = 0;
    private boolean isTitleReading = false;
    private boolean isReading = false;
    private View anchorView = null;

    /**
     * Both the highlight and the caret come from the "PARA_RANGE" extra. A missing extra or an
     * offset past the text throws, and the outer catch only logs it. When getPreAuditStatus() is
     * non-zero, the only effect is hiding the keyboard.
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
            int start = paraRange.getStartCharOffset();
            // The highlight end is the first char past the paragraph. For example, start 120 with
            // length 35 gives end 155, where the caret is also placed.
            int end = paraRange.getStartCharOffset() + paraRange.getCharLength();
            startByteOffset = Long.valueOf(paraRange.getStartByteOffset()).intValue();
            paraStartChar = paraRange.getStartCharOffset();
            // A title paragraph highlights the whole title and puts the caret at its end. In that
            // case the body is neither highlighted nor scrolled.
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
            // The keyboard is shown 150 ms later, and the scroll runs 100 ms after that.
            // getLayout() can still be null at that point, which is why the scroll is wrapped in
            // its own catch.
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
            // The same span is removed one second later, whichever field it was set on.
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
     * When chapter is null this does nothing. Online, the JSON body carries CBID, name =
     * draftVersion, an empty desc and draftNovel 1/0. Offline, createInlineSetting is used
     * instead.
     */
    private void saveSetting(String draftVersion) {
        try {
            if (chapter == null) {
                return;
            }
            ReportUtils.report("ZJ_376_A28");
            if (NetworkUtils.isConnected(context)) {
                setLoading(true);
                Map<String, Object> params = new HashMap<>();
                params.put("CBID", chapter.getNovelId());
                params.put("name", draftVersion);
                params.put("desc", "");
                params.put("draftNovel", isDraft ? 1 : 0);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(params));
                addDisposable(ApiClient.getInstance().getService().saveSetting(requestBody)
                        .subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get())
                        .subscribe(response -> onIdxLoaded(response), new ErrorCallback() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                // The loading state is cleared here only for the error path.
                                // Success goes through onIdxLoaded.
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

    private void agreeAllCorrections() {
        try {
            // The dialog is dismissed and the editor marked busy and edited before the work
            // starts. The corrections are built on the IO scheduler and applied on the main
            // thread.
            correctionDialog.dismissDialog();
            setBusy(true, false);
            hasEdited = true;
            ObservableFactory.create(e -> requestAllCorrections(e)).subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(spannableStringBuilder -> applyAllCorrections(spannableStringBuilder));
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "agreeCorrectionAll:", e);
        }
    }

    private void onGuideTitleClick(GuideDialog guideDialog, View view) {
        try {
            ReportUtils.report("ZJ_325_A6");
            guideDialog.dismiss();
            // The title is focused 100 ms after the guide dialog is dismissed. Runtime errors here
            // are ignored.
            etChapterTitle.postDelayed(() -> focusTitle(), 100L);
        } catch (RuntimeException e) {
        }
    }

    private void showEditorAndKeyboard() {
        try {
            // While the pre-audit revert dialog is showing, the editor is left as it is.
            if (showRevertPreAuditDialog()) {
                return;
            }
            applyBackgroundTheme();
            lsvEdit.fullScroll(View.FOCUS_DOWN);
            spanEditText.setFocusable(true);
            // The caret goes to the end of the body, or to 0 when the body is empty.
            spanEditText.setSelection(StringUtils.isEmpty(spanEditText.getText().toString()) ? 0 : spanEditText.getText().toString().length());
            prepareEditorState();
            // The scroll is half the screen height minus 160 dp. For example, 2400 px at density 3
            // gives 1200 − 480 = 720 px, scrolled 500 ms later.
            int offsetY = ScreenUtils.getScreenHeight(activity) / 2 - DensityUtils.dp2px(160f);
            mainHandler.postDelayed(() -> scrollBy(offsetY), 500L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void notifyAppInactive() {
        try {
            // There is no null check here, so a null engine throws and the error is only logged.
            flutterEngine.getLifecycleChannel().appIsInactive();
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "appIsInactive异常", e);
        }
    }

    private void focusEditorDelayed() {
        // The bound view may be null, and then nothing is scheduled.
        if (spanEditText != null) {
            spanEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditorAndKeyboard();
                }
            }, 150L);
        }
    }

    private void notifyAppPaused() {
        try {
            // Paused is sent before inactive, and only while the view is attached to an existing
            // engine.
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterEngine.getLifecycleChannel().appIsPaused();
                notifyAppInactive();
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "appIsPaused异常", e);
        }
    }

    private void playUndoStopSound() {
        // MediaPlayer.create returns null when the resource cannot be prepared, so nothing plays.
        MediaPlayer player = MediaPlayer.create(this, R.raw.voice_stop);
        if (player != null) {
            player.start();
        }
    }

    private void copyChapterFields(Chapter newChapter) {
        chapter.setChapterExtra(newChapter.getChapterExtra());
        chapter.setBookRecommdsStr(newChapter.getBookRecommdsStr());
        chapter.setBookRecommds(newChapter.getBookRecommds());
    }

    private void notifyAppResumed() {
        try {
            // Resume is only sent while the view is attached, matching the guard used for pause.
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterEngine.getLifecycleChannel().appIsResumed();
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "appIsResumed异常", e);
        }
    }

    private void onTagListVisibilityEvent(EventBusType<Object> type) {
        // The event data must be a Boolean. A null value fails while unboxing, and any other type
        // fails on the cast.
        if ((Boolean) type.getData()) {
            viewTagList.showTags();
        } else {
            viewTagList.hideTags();
        }
    }

    /**
     * When voice playback is on, the change is marked dirty and the stop sound plays on its own
     * thread. isSaving is set before the undo so it already holds while the edit history changes.
     */
    private void onUndoClick(View view) {
        try {
            ReportUtils.report("ZJ_C113");
            if (isVoicePlaying) {
                dirty = true;
                new Thread(() -> playUndoStopSound()).start();
                retryInBackground(true);
            }
            isSaving = true;
            contentEditor.undo();
            if (spanEditText != null) {
                // Spans are refreshed after undo because the restored text can carry outdated
                // spans.
                spanEditText.refreshSpans();
            }
            onEditHistoryChanged();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The download and decode run off the UI thread, and only setting the background runs on it. A
     * decode result of null falls back to the gray color. A failed fetch leaves the background as
     * it was.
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
                    // The stream is closed in every case, including when decoding threw.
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

    private void onIdxSaved(Intent intent) {
        try {
            String chapterStr = ((StringBinder) intent.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
            setChapterData(JsonUtils.getInstance().fromJson(chapterStr, Chapter.class));
        } catch (Exception e) {
        }
        // This runs even when parsing the returned chapter failed, in which case the previous
        // chapter is used.
        stopTimers();
        refreshAuthorWords();
        // Chapter state 4 is never rewritten. State 0 is saved as 1, and any other state is saved
        // unchanged.
        if (chapter.getChapterState() != 4) {
            presenter.saveChapterState(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
        }
        Intent intent1 = new Intent(context, SurePublishChapterActivity.class);
        String chapterStr = JsonUtils.getInstance().toJson(chapter);
        String novelStr = JsonUtils.getInstance().toJson(novel);
        // Both payloads are wrapped under "PARAMS_KEY", the binder key that onChapterUpdated and
        // onIdxSaved read back.
        intent1.putExtra("CHAPTER", ParamEncryptor.getInstance().wrap("PARAMS_KEY", chapterStr));
        intent1.putExtra("NOVEL", ParamEncryptor.getInstance().wrap("PARAMS_KEY", novelStr));
        intent1.putExtra("isCloseAll", isCloseAll);
        startActivityForResult(intent1, 1);
    }

    private void playRedoStopSound() {
        MediaPlayer player = MediaPlayer.create(this, R.raw.voice_stop);
        if (player != null) {
            player.start();
        }
    }

    /**
     * The values are joined in the map's insertion order without separators. An empty map gives
     * "".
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

    private void onChapterUpdated(Intent intent) {
        try {
            String chapterStr = ((StringBinder) intent.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
            Chapter newChapter = JsonUtils.getInstance().fromJson(chapterStr, Chapter.class);
            // The extra and recommendation fields are copied onto the current chapter before
            // setChapterData gets the new one. This needs chapter to be non-null.
            copyChapterFields(newChapter);
            setChapterData(newChapter);
        } catch (Exception e) {
        }
        stopTimers();
        refreshAuthorWords();
        if (chapter.getChapterState() != 4) {
            presenter.saveChapterState(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
        }
    }

    /**
     * This mirrors onUndoClick, using redo instead.
     */
    private void onRedoClick(View view) {
        try {
            ReportUtils.report("ZJ_C114");
            if (isVoicePlaying) {
                dirty = true;
                new Thread(() -> playRedoStopSound()).start();
                retryInBackground(true);
            }
            isSaving = true;
            contentEditor.redo();
            if (spanEditText != null) {
                spanEditText.refreshSpans();
            }
            onEditHistoryChanged();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // Theme ids 69888..69893 use a plain background color, 69894 a user-chosen picture,
    // any other id the downloaded picture of the matching theme.
    private void applyTheme(String backgroundColor, String wordsColor, int colorId, String buttonColor, int themeId, String statusBarColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // These flags and the status bar color only apply from API 23 up. Theme 69893
                // drops the light-status-bar flag, and every other theme sets it.
                getWindow().getDecorView().setSystemUiVisibility(themeId == 69893
                        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
            }
            // Every pass of this loop can set the background, so a plain-color theme is applied
            // once per list entry. An empty backgroundThemes list leaves the window background
            // untouched.
            for (int i = 0; i < backgroundThemes.size(); i++) {
                if (themeId != 69888 && themeId != 69889 && themeId != 69890 && themeId != 69891 && themeId != 69892 && themeId != 69893) {
                    if (themeId == 69894) {
                        String path = (String) PersistentStore.get("PERSISTENT_DATA_INFO",
                                PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "");
                        getWindow().setBackgroundDrawable(!StringUtils.isEmpty(path) && Drawable.createFromPath(path) != null
                                ? new RoundBackgroundDrawable(Drawable.createFromPath(path))
                                : new ColorDrawable(getResources().getColor(R.color.gray_1m_b)));
                    } else if (backgroundThemes.get(i).getThemeId() == themeId) {
                        // The cached picture is read from BACKGROUND_DIR + themeId + ".jpg", so
                        // theme 70001 reads "70001.jpg". When there is no readable file, the
                        // picture is downloaded instead.
                        Drawable drawable = Drawable.createFromPath(PathConstants.BACKGROUND_DIR + backgroundThemes.get(i).getThemeId() + ".jpg");
                        if (drawable != null) {
                            getWindow().setBackgroundDrawable(new RoundBackgroundDrawable(drawable));
                        } else {
                            loadBackgroundFromUrl(backgroundThemes.get(i).getBackgroundUrl());
                        }
                    }
                } else {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
                }
            }
            authorWordsView.setThemeColors(themeId, backgroundColor);
            etChapterTitle.setTextColor(Color.parseColor(wordsColor));
            defaultTextColor = Color.parseColor(wordsColor);
            spanEditText.setTextColor(Color.parseColor(wordsColor));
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

    private void openAuthorWords() {
        if (showRevertPreAuditDialog()) {
            return;
        }
        ReportUtils.report("ZJ_325_A17");
        // correctEndIndex is reported as the current word count. The result comes back under
        // request code 49.
        reportChapterEvent("点击章节详情页作家的话 当前字数：" + correctEndIndex, chapter.getNovelId() + "", chapter.getChapterId() + "", chapter.getVolumeId() + "");
        Intent intent = new Intent(context, EditAuthorWordsActivity.class);
        String json = JsonUtils.getInstance().toJson(chapter);
        intent.putExtra("CHAPTER", ParamEncryptor.getInstance().wrap("PARAMS_KEY", json));
        startActivityForResult(intent, 49);
    }

    /**
     * When no theme matches currentColorId, inputMode and lastSelectionIndex keep their old
     * values, but applyEditorColors still runs.
     */
    private void applyThemeColors(int currentColorId) {
        for (int i = 0; i < backgroundThemes.size(); i++) {
            if (currentColorId == backgroundThemes.get(i).getThemeId()) {
                // 0x11105 is 69893, the same id that gets white hint colors in applyTheme.
                if (currentColorId == 0x11105) {
                    inputMode = R.color.white_1;
                } else {
                    inputMode = R.color.platinum_2_5;
                }
                // The stored background color has no leading '#', so it is added here before
                // parsing.
                lastSelectionIndex = Color.parseColor("#" + backgroundThemes.get(i).getBackgroundColor());
            }
        }
        applyEditorColors();
    }

    private void onGuideConfirm(View v) {
        ReportUtils.report("ZJ_325_A16");
        // NEW_FUNCTION_GUIDE is stored as false before the red dot is hidden.
        PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE.toString(), Boolean.FALSE);
        toolbarChapter.setIvMoreRedVisibility(View.INVISIBLE);
        if (!isGuideBlocked()) {
            refreshNetworkStatus(false, false);
            // With forceHideWarn set, the keyboard is hidden first and the content is reloaded 200
            // ms later.
            if (forceHideWarn) {
                KeyboardUtils.hideKeyboard(this);
                new Handler().postDelayed(() -> reloadContent(), 200L);
            } else {
                initGuideAndColorSettings();
            }
        }
    }

    private void attachFlutterView() {
        // The transparent mode lets the layout behind rlFv show through the Flutter view.
        FlutterView view = flutterView = new FlutterView(activity, TransparencyMode.transparent);
        rlFv.addView(view);
        // The view is added to rlFv first so that getLayoutParams() below returns the params
        // generated by the parent rather than null.
        flutterView.attachToFlutterEngine(flutterEngine);
        ViewGroup.LayoutParams layoutParams = flutterView.getLayoutParams();
        // The height is the screen height minus 106 dp. For example, 2400 px at density 3 gives
        // 2400 − 318 = 2082 px.
        layoutParams.height = ScreenUtils.getScreenHeight(activity) - DensityUtils.dp2px(106f);
        flutterView.setLayoutParams(layoutParams);
    }
}
