package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorRes;

import butterknife.BindView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.Chapter;
import com.app.beans.write.OutlineDetailModel;
import com.app.beans.write.SettingsData;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.ClickSpan;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewBackgroundUtils;
import com.app.utils.VolumeApi;
import com.app.utils.WordCountReportManage;
import com.app.utils.WordCounter;
import com.app.utils.flutter.FlutterBridge;
import com.app.view.DpUtil;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.dialog.ChapterDialog;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.app.view.write.SpanTextView;
import com.app.view.write.TagListView;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.ixlefen.authorapp.R;

import prefs.PersistentStore;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import mainthread.MainThreadScheduler;
import iothread.IoScheduler;
import api.ApiClient;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base screen for editing one chapter. Holds the text, title and block views, the toolbar, the
 * edit bar and the keyboard panel, plus an embedded Flutter view. Subclasses supply the abstract
 * pieces.
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {
    DpUtil dpUtil;
    private FlutterView flutterView;
    private FlutterEngine flutterEngine;
    private WeakReference<Activity> activityRef;
    private int cursorPos;
    private int sessionWordCount;
    private long lastSaveTime;
    private long lastAutoSaveTime;
    private boolean hasPendingWordCount;
    private int currentIndex;

    @BindView(R.id.rl_fv)
    FrameLayout rlFv;

    private ClickSpan keyboardListenerHelper;

    @BindView(R.id.set_chapter_content_block)
    SpanTextView spanEditTextBlock;//块编辑界面EditText

    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;//编辑界面EditText
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;//标题
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;//ToolBar

    @BindView(R.id.view_tag_list)
    TagListView viewTagList;//TagList
    @BindView(R.id.ebv)
    EditBarView ebv;//编辑界面EditBar
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;


    private ChapterDialog chapterDialog;
    public Chapter chapter;
    Context context;
    Activity activity;
    String hintText = "开始写作或新建章纲";
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {

        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {

        }
    };


    private void applyBackgroundTheme() {
        // The last theme id is kept per author, under "<authorId>lastColorID". It defaults to
        // 69888, the same value as the field's initial value.
        currentColorId = ((Integer) PersistentStore.get("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getAppContext()) + "lastColorID", 69888));
        // If no theme matches, nothing is restyled. The loop does not stop at a match, so with
        // duplicate ids the last match wins.
        for (int i = 0; i < this.backgroundThemes.size(); i++) {
            if (this.currentColorId == this.backgroundThemes.get(i).getThemeId()) {
                //设置背景颜色,字色
                this.ebv.barContainer.setBackgroundColor(Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                this.viewTagList.tagListRoot.setBackgroundColor(Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                this.viewTagList.tagAdapter.refresh();
                //更新颜色
                if (currentColorId == 69893) {
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.leftBox, 0.5f, 0, 20, 0, 20, R.color.white_1, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.rightBox, 0.5f, 20, 0, 20, 0, R.color.white_1, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    this.viewTagList.ivTagOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_dark));
                    this.viewTagList.ivAddTag.setImageDrawable(getResources().getDrawable(R.drawable.add_tag_dark));
                    this.viewTagList.ivMoreTag.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_dark));

                    this.viewTagList.tvTagHint.setTextColor(getResources().getColor(R.color.white_5));


                    this.ebv.ivVoice.setImageDrawable(getResources().getDrawable(R.drawable.voice_small_dark));
                    tintIcon(this.ebv.ivVoice, R.color.white);

                    this.ebv.ivKeyboard.setImageDrawable(getResources().getDrawable(R.drawable.ic_leyboard_dark));
                    tintIcon(this.ebv.ivKeyboard, R.color.white);
                    this.ebv.ivWrap.setImageDrawable(DrawableUtils.tint(this.context, R.drawable.icon_wrap, R.color.white));
                    this.ebv.ivComma.setImageDrawable(getResources().getDrawable(R.drawable.comma_dark));
                    tintIcon(this.ebv.ivComma, R.color.white);
                    this.ebv.ivFullStop.setImageDrawable(getResources().getDrawable(R.drawable.fullstop_dark));
                    tintIcon(this.ebv.ivFullStop, R.color.white);
                    this.ebv.ivExclamation.setImageDrawable(getResources().getDrawable(R.drawable.exclamation_mark_dark));
                    tintIcon(this.ebv.ivExclamation, R.color.white);
                    this.ebv.ivQuestion.setImageDrawable(getResources().getDrawable(R.drawable.question_mark_dark));
                    tintIcon(this.ebv.ivQuestion, R.color.white);
                    this.ebv.ivColon.setImageDrawable(getResources().getDrawable(R.drawable.colon_dark));
                    tintIcon(this.ebv.ivColon, R.color.white);
                    this.ebv.ivQuotation.setImageDrawable(getResources().getDrawable(R.drawable.quotation_dark));
                    tintIcon(this.ebv.ivQuotation, R.color.white);
                    this.ebv.ivRight.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.ivRight, R.color.white);
                    this.ebv.ivRightAlt.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.ivRightAlt, R.color.white);
                    this.ebv.ivKeyboardDown.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_down2_dark));
                    tintIcon(this.ebv.ivKeyboardDown, R.color.white);
                } else {
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.leftBox, 0.5f, 0, 20, 0, 20, R.color.platinum_2_5, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    ViewBackgroundUtils.setRoundBorder(this.viewTagList.rightBox, 0.5f, 20, 0, 20, 0, R.color.platinum_2_5, Color.parseColor("#" + this.backgroundThemes.get(i).getBackgroundColor()));
                    this.viewTagList.ivTagOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_light));
                    this.viewTagList.ivAddTag.setImageDrawable(getResources().getDrawable(R.drawable.add_tag_light));
                    this.viewTagList.ivMoreTag.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_light));
                    this.viewTagList.tvTagHint.setTextColor(getResources().getColor(R.color.platinum_5));


                    this.ebv.ivVoice.setImageDrawable(getResources().getDrawable(R.drawable.voice_small_2));
                    tintIcon(this.ebv.ivVoice, com.zhihu.matisse.R.color.black);
                    this.ebv.ivKeyboard.setImageDrawable(getResources().getDrawable(R.drawable.ic_leyboard_2));
                    tintIcon(this.ebv.ivKeyboard, com.zhihu.matisse.R.color.black);
                    this.ebv.ivWrap.setImageDrawable(DrawableUtils.tint(this.context, R.drawable.icon_wrap, com.zhihu.matisse.R.color.black));
                    this.ebv.ivComma.setImageDrawable(getResources().getDrawable(R.drawable.comma_2));
                    tintIcon(this.ebv.ivComma, com.zhihu.matisse.R.color.black);
                    this.ebv.ivFullStop.setImageDrawable(getResources().getDrawable(R.drawable.fullstop_2));
                    tintIcon(this.ebv.ivFullStop, com.zhihu.matisse.R.color.black);
                    this.ebv.ivExclamation.setImageDrawable(getResources().getDrawable(R.drawable.exclamation_mark_2));
                    tintIcon(this.ebv.ivExclamation, com.zhihu.matisse.R.color.black);
                    this.ebv.ivQuestion.setImageDrawable(getResources().getDrawable(R.drawable.question_mark_2));
                    tintIcon(this.ebv.ivQuestion, com.zhihu.matisse.R.color.black);
                    this.ebv.ivColon.setImageDrawable(getResources().getDrawable(R.drawable.colon_2));
                    tintIcon(this.ebv.ivColon, com.zhihu.matisse.R.color.black);
                    this.ebv.ivQuotation.setImageDrawable(getResources().getDrawable(R.drawable.quotation_2));
                    tintIcon(this.ebv.ivQuotation, com.zhihu.matisse.R.color.black);
                    this.ebv.ivRight.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.ivRight, com.zhihu.matisse.R.color.black);
                    this.ebv.ivRightAlt.setImageDrawable(getResources().getDrawable(R.drawable.iv_right_dark));
                    tintIcon(this.ebv.ivRightAlt, com.zhihu.matisse.R.color.black);
                    this.ebv.ivKeyboardDown.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_down2_2));
                    tintIcon(this.ebv.ivKeyboardDown, com.zhihu.matisse.R.color.black);
                }
            }
        }
    }

    public String currentText = "";

    int cachedWordCount = 0;
    WordCounter redoManager = new WordCounter();


    boolean isBlockMode = false;
    boolean isChapterMode = false;

    private void onMiaoBiClick(View v) {
        // Opening this page clears the new-guide flag and hides the red dot; 8 is View.GONE.
        PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEW_MB_GUIDE.toString(), Boolean.valueOf(false));
        this.toolbarChapter.setIvMbRedVisibility(8);
        Intent intent = new Intent(this.context, BaseWebViewActivity.class);
        Uri.Builder builder = Uri.parse(HttpTool.Url.MIAO_BI_URL.urlToPcString()).buildUpon();
        builder.appendQueryParameter("cbid", "" + this.chapter.getNovelId());
        // An unsaved chapter (chapterId == -1) sends an empty ccid. isDraft is sent as
        // isPrivateBook "1", otherwise "0".
        builder.appendQueryParameter("ccid", this.chapter.getChapterId() != -1 ? this.chapter.getChapterId() + "" : "");
        builder.appendQueryParameter("isPrivateBook", this.isDraft ? "1" : "0");
        builder.appendQueryParameter("authorAppTranslucentMode", "1");
        builder.appendQueryParameter("authorAppLeftButtonType", "4");
        intent.putExtra("url", builder.toString());
        this.activity.startActivity(intent);
    }

    /**
     * Matches optional leading ideographic spaces (U+3000), then an <img ...> tag that contains
     * data-ywcc-imgId. The match is non-greedy, so it ends at the first '>'. '.' does not cross
     * line breaks, so a tag split over lines does not match.
     */
    Pattern imageTagPattern = Pattern.compile("\\u3000*<img.*?data-ywcc-imgId.*?>"); //match html tag and class

    /**
     * Makes the tail of the empty-editor hint a clickable, underlined link. The click hides the
     * soft keyboard and opens the Flutter hint dialog. Clicks within 1000 ms of the last one are
     * ignored.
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
        // The span covers characters 5 to 9 of hintText. In "开始写作或新建章纲" that is the last four
        // characters, "新建章纲". End index 9 equals the hint length, so a shorter hint throws
        // IndexOutOfBoundsException. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        ss.setSpan(clickSpan, 5, 9, 33);
        this.spanEditText.setHint(ss);
    }

    /**
     * Posts the editor text, with spans removed, as JSON. The response is handled on the main
     * thread.
     */
    private void saveChapter(final boolean isInBackground) {
        // The loading indicator is shown only for foreground saves. Background saves are silent.
        if (!isInBackground) {
            this.showLoading(true, false);
        }
        // With a null chapter the map stays empty and the request is still sent, as an empty JSON
        // object.
        Map<String, Object> param = new HashMap();
        if (this.chapter != null) {
            param.put("CBID", this.chapter.getNovelId());
            // Chapters without a server id (chapterId == -1) are saved under their local id
            // instead.
            param.put("CCID", ((long) (this.chapter.getChapterId() == -1 ? this.chapter.getId() : this.chapter.getChapterId())));
            param.put("content", this.spanEditText.getRemoveSpanText());
        }
        this.addDisposable(ApiClient.getInstance().chapterApi().postChapterContent(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(param))).subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(response -> {
            this.handleSaveResponse(isInBackground, response);
        }, new ErrorCallback() {
            public void onServerError(ServerException exception) {
            }

            // Every failure that reaches this callback ends in onSaveFailed, after the base
            // handling.
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                BaseChapterDetailActivity.this.onSaveFailed();
            }
        }));
    }

    /**
     * Stores a locally created foreshadowing outline entry, then opens it by its dgIdx. Any
     * exception is only printed, and the entry is then not opened.
     */
    private void createOutlineDetail(final String daGang, final String header, final String title) {
        try {
            long ct = System.currentTimeMillis();
            // localId and dgIdx are the same string, built from one timestamp. For example, header
            // "h" at ct 1234 gives "h_app_1234". Two calls with the same header in the same
            // millisecond produce the same key.
            final String dgidx = header + "_app_" + ct;
            OutlineDetailModel model = new OutlineDetailModel();
            model.setBookId(String.valueOf(this.chapter.getNovelId()));
            model.setIsAppCreate(1);
            model.setSourceReqId("android_" + KeyboardUtils.generateId());
            model.setLocalId(header + "_app_" + ct);
            model.setDaGang(this.buildForeshadowHtml(header, daGang));
            model.setCateName("伏笔");
            model.setDgIdx(dgidx);
            model.setForeshadows(1);
            model.setTitle(title + "的伏笔");
            model.setUpdatetime(ct);
            model.saveOrUpdate(App.getInstance().getOutlineDetailDao(), model);
            this.openOutlineDetail(dgidx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onOutlineGuideClick(View view) {
        // Clears the outline guide flag before opening the book outline, so the guide is not shown
        // again.
        PersistentStore.put("config", PerManager.Key.NEW_GUIDE_OUTLINE.toString(), Boolean.FALSE);
        this.toolbarChapter.hideOutlineGuide();
        openBookDaGang();
    }

    /**
     * A null view is skipped. Any error while resolving or applying the color is printed and
     * swallowed.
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

    private void sendRoleData(String pName) {
        // With a null chapter nothing is sent to Flutter. The activity is passed as a
        // WeakReference.
        if (this.chapter != null) {
            Map<String, Object> map = new HashMap();
            map.put("bookId", this.chapter.getNovelId() + "");
            map.put("roleName", pName);
            FlutterBridge.INSTANCE.send(this.activityRef, map, "update-role-data", this::handleRoleCateResult);
        }
    }


    private void bindDialogClick() {
        try {
            // A null chapterDialog throws NullPointerException, which is caught and printed here.
            this.chapterDialog.setOnItemClick(view -> this.onDialogItemClick(view));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    private void loadOutlineList(final boolean forceUpdate) {
        // forceUpdate skips the connectivity check, so the request is sent even when offline.
        // Otherwise an offline call only shows a toast.
        if (NetworkUtils.isConnected(this.context) || forceUpdate)
            this.addDisposable(ApiClient.getInstance().voiceApi().checkVoice().subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(voiceCheckResponse -> {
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
     * Saves a new second-level setting under this chapter's book and opens it. Failures are logged
     * and nothing is opened.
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
            // The id depends only on the millisecond. For example, ct 1234 gives "_app_1234", so
            // two settings created in the same millisecond share an IDX.
            data.setIDX("_app_" + ct);
            data.setIsAppCreate(1);
            data.setIsOfflineChangeCate(0);
            data.saveOrUpdate(App.getInstance().getSettingsDataDao(), data);
            this.openInlineSetting(data.getIDX());

        } catch (Exception e) {
            Logger.error("BaseChapterDetailActivity", "inLineSetting异常", e);
        }
    }

    private void onVoiceToggleClick(View ev) {
        try {
            // The report fires before the network check, so offline taps are counted too.
            ReportUtils.report("ZJ_C31");
            // iv_add_close switches back to typing. Any other view id opens voice input.
            if (ev.getId() != R.id.iv_add_close) {
                // Voice input requires a network connection. Offline, the views and flags stay
                // unchanged.
                if (!NetworkUtils.isConnected(BaseChapterDetailActivity.this)) {
                    ToastHelper.showToast("无网络连接，无法使用语音输入");
                    return;
                }

                this.ebv.setWrapIconVisibility(View.VISIBLE);
                this.ebv.ivKeyboard.setVisibility(View.VISIBLE);
                this.ebv.ivVoice.setVisibility(View.GONE);
                this.isBlockMode = true;

                this.showSoftKeyboard();
                this.panelRoot.setVisibility(View.VISIBLE);

            } else {
                // Closing voice input first calls retryInBackground(false). Focus then returns to
                // the body before the keyboard is hidden.
                this.retryInBackground(false);
                this.spanEditText.requestFocus();
                hideSoftKeyboard();
                this.isBlockMode = false;

                this.ebv.setWrapIconVisibility(View.GONE);
                this.ebv.ivKeyboard.setVisibility(View.GONE);
                this.ebv.ivVoice.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadChapterPage(final boolean forceUpdate, final int querType) {
        // Same rule as loadOutlineList: forceUpdate skips the connectivity check, and querType is
        // passed through to the response handler.
        if (NetworkUtils.isConnected(this.context) || forceUpdate) {
            addDisposable(ApiClient.getInstance().voiceApi().checkVoice().subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(voiceCheckResponse -> {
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


    private void releaseFlutter() {
        try {
            // The view is detached before the engine is destroyed. If any step throws, the later
            // steps are skipped: a null flutterView leaves the engine and rlFv untouched.
            this.flutterView.detachFromFlutterEngine();
            this.flutterEngine.destroy();
            this.rlFv.removeAllViews();
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "inRelease异常", e);
        }
    }


    private void setWordSize(int ts) {
        // The size is in pixels. It is stored as a float under "config"/"wordSize".
        if (spanEditText != null) {
            spanEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
            spanEditText.invalidate();
        }
        // The block view is resized only when the chapter's preAuditStatus is non-zero.
        if (chapter!=null&&chapter.getPreAuditStatus() != 0) {
            if (spanEditTextBlock != null) {
                spanEditTextBlock.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                spanEditTextBlock.invalidate();
            }
        }
        PersistentStore.put("config", "wordSize", ((float) ts));
    }

    private boolean containsImage(String str) {
        // Null or empty text never contains an image.
        if (StringUtils.isEmpty(str)) return false;
        return imageTagPattern.matcher(str).find();
    }


    private void hideKeyboardPanel() {
        try {
            isChapterMode = false;
            isBlockMode = false;
            this.etChapterTitle.clearFocus();
            this.spanEditText.clearFocus();
            this.toolbarChapter.setDoVisibility(View.GONE);
            // Focus is cleared on the title and the body before the panel is hidden. Both mode
            // flags are reset first.
            KPSwitchConflictUtil.b(panelRoot);
            keyboardShowingListener.onKeyboardShowing(false);
            // showManageView is posted 200 ms later on this thread's looper rather than called
            // inline.
            new Handler().postDelayed(
                    this::showManageView, 200);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    private void startWordCountReport() {
        WordCountReportManage reportManager = WordCountReportManage.INSTANCE;
        // The shared manager is reset on every call. With a null chapter it stays reset and is not
        // started.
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

                // clear() zeroes only cursorPos and sessionWordCount. The save times and the
                // pending flag are kept.
                public void clear() {
                    BaseChapterDetailActivity.this.cursorPos = 0;
                    BaseChapterDetailActivity.this.sessionWordCount = 0;
                }

                public int getSessionWordCount() {
                    return BaseChapterDetailActivity.this.sessionWordCount;
                }
            });
        }
    }

    /**
     * Copies only the volume, VIP and type fields into this.chapter, which must be non-null. The
     * parameter shadows the field.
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
     * Must match the default in applyBackgroundTheme.
     */
    public int currentColorId = 69888;
    public boolean isDraft = false;
    private List<BackgroundTheme> backgroundThemes = new ArrayList<>();

}
