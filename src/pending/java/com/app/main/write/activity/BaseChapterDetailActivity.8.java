package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.TouchClickHelper;
import com.app.network.HttpResponse;
import com.app.report.ReportUtils;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.utils.BundleUtils;
import com.app.utils.DensityUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.WordCountReportManage;
import com.app.utils.KeyboardUtils;
import com.app.utils.Throttle;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.flutter.utils.WritingStatsTracker;
import com.app.view.ListeningScrollView;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.TipsDialog;
import com.app.view.dialog.ChapterMenuDialog;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.app.view.write.SpanTextView;
import com.app.view.write.TagListView;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.ixlefen.authorapp.R;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mvp.ChapterPresenter;

import storage.PersistentStore;

/**
 * Base screen for editing one chapter. It handles editor setup, touches on the empty hint and on
 * correction spans, the chapter menu, saved-to-outline and saved-to-settings toasts, and word
 * counting while typing.
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements
        View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {

    public Novel novel;
    public Chapter chapter;
    public int currentColorId = 69888;
    public int currentThemeColor = 69888;
    public boolean isDraft = false;
    public boolean hasCorrections = false;
    public String currentText = "";
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.set_chapter_content_block)
    SpanTextView spanEditTextBlock;
    @BindView(R.id.manage_chapter_view)
    ManageChapterView manageChapterView;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.ebv)
    EditBarView ebv;
    Context context;
    Activity activity;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    int chapterIndex;
    boolean isFullscreenEdit;
    boolean ignoreBack = true;
    boolean isEarlyBirdEntry = false;
    // Hint shown in the empty editor; the part after it can be tapped to create an outline
    String hintText = "开始写作或新建章纲";
    /**
     * This must be a substring of hintText. If it is not, isTouchOnHint finds no start index and
     * every tap on the hint is ignored.
     */
    String newOutlineHint = "新建章纲";
    Map<String, Object> floatingItemParams = new HashMap<>();
    ChapterPresenter presenter = new ChapterPresenter(this);
    int cachedWordCount = 0;
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }
    };
    /**
     * Calls submitted within 1000 ms of each other are passed through this one throttle.
     */
    private Throttle throttle = new Throttle(1000);
    private float fontSize;
    private ChapterMenuDialog dialogView;
    private long lastTouchTime;
    private long lastSaveTime;
    private long lastAutoSaveTime;
    private int lastKeyboardHeight;
    private int inputMode;
    private boolean isClipBoardOp;
    private boolean isVoiceOp;
    private TouchClickHelper keyboardListenerHelper;
    private RelativeLayout floatingRootLayout = null;
    private boolean isShortMsg;
    private int sessionWordCount;
    private boolean forceHideWarn = false;
    private boolean isFirstTextChange = true;
    private boolean hasPendingWordCount;
    /**
     * Set when a DOWN event has been handled here. The next event, typically MOVE or UP, then
     * returns true and clears the flag, so the EditText never sees the rest of the gesture.
     */
    private boolean isTouchConsumed = false;
    private boolean isSaving;
    private boolean isFindAndReplace;

    private void setupEditor() {
        // The colour is stored per author by prefixing the key with the author id. Accounts on the
        // same device therefore keep separate choices.
        currentColorId = (int) PersistentStore.get("PERSISTENT_DATA_INFO",
                UserInfo.getAuthorid(App.getContext()) + "lastColorID", 69888);
        currentThemeColor = currentColorId;
        setAuditStatusIfNeeded(currentThemeColor);
        // The stored size is in pixels, and the default is 20dp converted to px. Both editors
        // therefore use COMPLEX_UNIT_PX, so the value is not scaled a second time.
        fontSize = (Float) PersistentStore.get("config",
                "wordSize", (float) DensityUtils2.dip2px(context, 20.0F));
        toolbarChapter.applyTheme(currentColorId, rlFv);
        etChapterTitle.setOnFocusChangeListener(this);
        etChapterTitle.clearFocus();
        spanEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // The read-only block view is optional in some layouts.
        if (spanEditTextBlock != null) {
            spanEditTextBlock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        spanEditText.setOnFocusChangeListener(this);
        spanEditText.setOnTouchListener(new View.OnTouchListener() {

            // Scrolls the outer scroll view so the cursor line's bottom sits 110dp below the top
            // of the visible area. If no layout exists yet, the error is caught and printed.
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
                        // The hint is only tappable in early-bird entry and only while the editor
                        // is empty, which is when the hint is visible.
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
                        if(hasCorrections){
                            int xc = (int) event.getX();
                            int yc = (int) event.getY();

                            // These steps convert the touch from view coordinates to layout
                            // coordinates: remove the padding, then add the current scroll.
                            xc -= spanEditText.getTotalPaddingLeft();
                            yc -= spanEditText.getTotalPaddingTop();

                            xc += spanEditText.getScrollX();
                            yc += spanEditText.getScrollY();

                            Layout layout = spanEditText.getLayout();
                            int line = layout.getLineForVertical(yc);
                            int off = layout.getOffsetForHorizontal(line, xc);
                            // Only the first span at the offset is checked. Spans other than
                            // BaseCorrectionSpan fall through to normal editing.
                            if (off >= 0) {
                                ClickableSpan[] clickableSpans = spanEditText.getText().getSpans(off, off, ClickableSpan.class);
                                if (clickableSpans != null && clickableSpans.length != 0) {
                                    if (clickableSpans[0] instanceof BaseCorrectionSpan) {
                                        // The keyboard is hidden for every event over a
                                        // correction, but the span is clicked only on DOWN.
                                        // Returning true keeps the cursor from moving.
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

                if(isTouchConsumed) {
                    isTouchConsumed = false;
                    return true;
                }
                // Waits 500 ms after the finger lifts so the keyboard and layout can settle before
                // scrolling to the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!forceHideWarn) {
                        mainHandler.postDelayed(() -> scrollCursorVisible(), 500);
                    }
                }
                return false;
            }
        });
    }

    private void onChapterMenuClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chapter_find_replace:
                // Find-and-replace opens only if showRevertPreAuditDialog reports it showed
                // nothing.
                if (!showRevertPreAuditDialog()) {
                    openFindAndReplace();
                }
                break;
            case R.id.ll_chapter_publish_remind:
                openPublishRemind();
                break;
            // Each guided menu item first stores false for its new-function guide key and hides
            // its badge. The guide is therefore not shown again after the first use.
            case R.id.ll_chapter_outline: {
                ReportUtils.report("ZJ_writeroutline_A2");
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_OUTLINE.toString(), false);
                dialogView.setOutlineGuideVisibility(View.GONE);
                openBookDaGang();
                break;
            }
            case R.id.ll_chapter_settings:
                onBookSettingClick();
                break;
            case R.id.ll_lost_manuscript_help:
                openLostManuscriptHelp();
                break;
            case R.id.ll_mouse_note:
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_MOUSE_NOTE.toString(), false);
                dialogView.setMouseNoteGuideVisibility(View.GONE);
                openMuseNote();
                break;
            case R.id.ll_novel_setting:
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_SETTING.toString(), false);
                dialogView.setSettingGuideVisibility(View.GONE);
                openBookSettings();
                break;
            case R.id.ll_random_name:
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_RANDOM_NAME.toString(), false);
                dialogView.setRandomNameGuideVisibility(View.GONE);
                openQuickNaming();
                break;
            case R.id.ll_read: {
                ReportUtils.report("ZJ_373_A1");
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_READ.toString(), false);
                dialogView.setReadGuideVisibility(View.GONE);
                // The preview opens only when online. loadOutlineList still runs either way and is
                // given the network state.
                boolean hasNetwork = KeyboardUtils.isNetworkConnected();
                if (hasNetwork) {
                    openReadAloudPreview(0L);
                }
                loadOutlineList(hasNetwork);
                break;
            }
            case R.id.ll_look: {
                ReportUtils.report("ZJ_373_A2");
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_LOOK.toString(), false);
                dialogView.setLookGuideVisibility(View.GONE);
                openLookPage(0L);
                break;
            }
            case R.id.ll_writer_words:
                openAuthorWords();
                break;
            case R.id.ll_switch_skin:
                switchSkin();
                break;
            case R.id.ll_role: {
                ReportUtils.report("ZJ_386_A4");
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_NOVEL_ROLE.toString(), false);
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
        // The dialog is dismissed after every click, including ids not matched above. A
        // RuntimeException from dismiss is printed and ignored.
        try {
            dialogView.dismiss();
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void showOutlineSavedToast(final String dgIndex) {
        ReportUtils.report("ZJ_writeroutline_A4");
        com.app.view.ToastUtils.showWithAction("已保存到大纲", "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ReportUtils.report("ZJ_writeroutline_A3");
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    // The outline page URL comes from the cached config JSON. A missing config or
                    // URL throws inside the try, and the tap then does nothing.
                    ConfigNewListBean bean = JsonUtils.getInstance().fromJson((String) PersistentStore.get("PERSISTENT_DATA_INFO",
                            PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), ""), ConfigNewListBean.class);
                    Uri uri = Uri.parse(bean.getBookDaGang().getUrl());
                    Uri.Builder builder = uri.buildUpon();
                    // cbid is sent as an empty string when there is no chapter. personalNovel is
                    // "1" for drafts.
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

    private void onTitleEvent(final EventBusType<Object> event) {
        String title = (String) event.getData();
        // An empty title leaves the novel untouched, but the chapter is still saved.
        if (!StringUtils.isEmpty(title)) {
            novel.setTitle(title);
            novel.saveOrUpdate(App.getInstance().getDatabase(), novel);
        }
        saveChapter();
    }

    private void bindEditorListeners() {
        viewTagList.setClickListener(val -> markTitleEdited(val));
        ebv.bindEditText(spanEditText, this::onVoiceToggleClick);
        ebv.setDownCallback(this::hideKeyboardPanel);
        ebv.setVoiceCallback(voiceInputListener);
        manageChapterView.setOnItemClickListener(this);
    }

    private void showSettingSavedToast(final String index) {
        try {
            com.app.view.ToastUtils.showWithAction("已保存到设定", "查看", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        ConfigNewListBean bean = JsonUtils.getInstance().fromJson((String) PersistentStore.get("PERSISTENT_DATA_INFO",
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

    private void handleIntent(Intent intent) {
        // With "close" set, the screen finishes and an event is posted. No chapter is loaded.
        boolean close = intent.getBooleanExtra("close", false);
        if (close) {
            finish();
            events.EventDispatcher.getDefault().post(new EventBusType<>(36872));
        } else {
            try {
                String json = ((StringBinder) intent.getBundleExtra("CHAPTER")
                        .getBinder("PARAMS_KEY")).getJsonStr();
                chapter = JsonUtils.getInstance().fromJson(json, Chapter.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The incoming chapter's id is reset to -1 and its state to 1 before it is loaded with
            // fromType 1.
            chapter.setChapterId(-1L);
            chapter.setChapterState(1);
            int fromType = 1;
            presenter.loadChapter(fromType, chapter);
            ignoreBack = true;
            // Views may not be bound yet when a new intent arrives. In that case only the
            // presenter load happens.
            if (spanEditText == null) return;
            spanEditText.reset();
        }
    }

    private void openDraftPage(Chapter chapter, Novel novel) {
        // Chapters with isfinelayout == 1 open in the rich editor. All others open in the plain
        // manage screen.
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
     * A negative result leaves the dialog as it is. A positive one dismisses it and reopens the
     * editor after 150 ms.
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
     * The dialog is always dismissed. Confirming submits the chapter; declining returns to editing
     * after a 150 ms delay.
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

    private void reportWordCount() {
        // While a count is pending, no further idle callback is submitted to the throttle. Typing
        // is still not reported in that case.
        if (this.hasPendingWordCount) return;
        try {
            throttle.submit(() -> onIdleTimeout());
        } catch(Throwable e) {
            e.printStackTrace();
        }
        WordCountReportManage.INSTANCE.onTyping();
    }

    /**
     * Hit-tests the "新建章纲" part of the hint. For example, start = 5 and end = 9. The horizontal
     * range is measured from the start of the hint string and widened by 70dp on the right. The
     * vertical range is the line's top minus 30dp to its bottom plus 40dp, relative to the top
     * padding.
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

    private void onWordCountChanged(final int wordCount) {
        // The first text change fires when content is loaded, not typed, so it is not counted.
        if (isFirstTextChange) {
            return;
        }
        lastTouchTime = 0;

        // This must run before hasPendingWordCount is set below. Otherwise reportWordCount would
        // return early and never submit the idle callback.
        reportWordCount();

        hasPendingWordCount = true;
        // Only the first change after a reset records lastSaveTime. Later changes keep the
        // earliest time.
        if (lastSaveTime == 0) {
            lastSaveTime = System.currentTimeMillis();
        }
        lastAutoSaveTime = System.currentTimeMillis();
        // During voice input, saving, clipboard operations, short messages or find-and-replace,
        // the previous delta is reused instead of being recomputed.
        if (!isVoiceOp && !isSaving &&
                !isClipBoardOp && !isShortMsg && !isFindAndReplace) {
            // lastKeyboardHeight holds the count difference from chapterIndex. For example, 1250 −
            // 1200 = 50.
            lastKeyboardHeight = wordCount - chapterIndex;
        }
        Logger.debug("码字累计", "当前字数："+wordCount
                +", 原字数："+chapterIndex
                +", 增加字数："+lastKeyboardHeight);
        // Only deltas under 100 are added to the session total, so a large paste of 150 is skipped
        // there. Negative deltas are added, which lowers the total. The tracker below always
        // receives the full delta.
        if (lastKeyboardHeight < 100) {
            sessionWordCount += lastKeyboardHeight;
        }
        WritingStatsTracker.INSTANCE.addWordCount(lastKeyboardHeight);
    }

    private void onFloatingItemsChanged(Object param) {
        try {
            updateFloatingWindowItemUi(floatingItemParams);
            updateFloatingWindowUi(new HashMap<>());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteClick() {
        ReportUtils.report("ZJ_325_A22");
        // These two screens refresh network status instead of deleting the chapter.
        if (this instanceof ManageNewChapterActivity || this instanceof ManageChapterActivity) {
            refreshNetworkStatus(true, false);
            return;
        }
        deleteChapter();
    }

    private void checkKeyboardState() {
        // A configuration that reports any physical keyboard turns on full-screen edit mode.
        boolean hkb = getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
        isFullscreenEdit = hkb;
        Logger.debug("BaseChapterDetailActivity", "dwdc"+isFullscreenEdit);
    }

    private static void parseIgnoreIdx(HttpResponse response) throws Exception {
        try {
            // Only a 2000 response code is parsed. Any failure is printed and not rethrown,
            // despite the throws clause.
            if (response.getCode() == 2000) {
                JSONObject feedback = new JSONObject(JsonUtils.toJsonString(response.getResults()));
                feedback.optString("ignoreIdx");
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

}
