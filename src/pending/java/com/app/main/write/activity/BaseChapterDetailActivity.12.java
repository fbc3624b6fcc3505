package com.app.main.write.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.CorrectionColorSpan;
import com.app.main.common.other.CorrectionMovementMethod;
import com.app.main.write.tts.TtsPlayManager;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.AppConfig;
import com.app.utils.BundleUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.utils.ThemeManager;
import com.app.utils.ThreadPoolHelper;
import com.app.utils.Throttle;
import com.app.utils.ViewUtils;
import com.app.utils.WordCountReportManage;
import com.app.view.DpUtil;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.dialog.ChapterMoreDialog;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.app.view.write.TagListView;
import com.tencent.aai.AAIClient;
import com.ixlefen.authorapp.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cache.MemoryCache;

import display.DensityUtils;

import flutter.FlutterChannelManager;

import network.ApiClient;

import tracker.DurationTracker;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {

    ThemeManager themeManager;
    DpUtil dpUtil;
    /**
     * Scratch counters, reset for each correction in splitContentParagraphs.
     */
    int realSectionCount;
    int matchedSectionCount;
    AAIClient aaiClient;
    MaterialDialog tipDialog;
    @BindView(R.id.ebv)
    EditBarView ebv;
    boolean isFullscreenEdit;
    private int colorId;

    @BindView(R.id.ll_edit_chapter)
    KPSwitchRootLinearLayout llEditChapter;
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;

    public Chapter chapter;
    Context context;

    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;

    Activity activity;

    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;

    private ChapterMoreDialog moreDialog;

    boolean hasEdited;

    public String currentText = "";
    Handler mainHandler = new Handler(Looper.getMainLooper());

    int correctEndIndex = 0;

    String lastText = "";
    private boolean forceHideWarn = false;

    private boolean isFirstTextChange = true;

    private Handler backgroundHandler = new Handler(Looper.getMainLooper());

    private Handler scrollHandler = new Handler(Looper.getMainLooper());

    private Throttle throttle = new Throttle(1000);

    private boolean isVoicePlaying = false;

    public boolean hasCorrections = false;

    private boolean autoApplyCorrection = false;

    boolean ignoreBack = true;

    boolean isDoubleNewlineParagraph = true;//段落之间是否以空行分隔

    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    /**
     * The starting value of 1 is overwritten for each correction in splitContentParagraphs.
     */
    public int correctionOffset = 1;

    Handler delayHandler = new Handler(Looper.getMainLooper());

    private boolean isSpanApplied = false;

    boolean isEarlyBirdEntry = false;

    boolean backPressedFlag = false;

    private BroadcastReceiver networkReceiver = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseFlutter();

        if (throttle != null) {
            throttle.cancel();
        }
        // A failure here skips the remaining calls in this block, but not the rest of onDestroy.
        try {
            WordCountReportManage.INSTANCE.release();
            ThreadPoolHelper.getInstance().shutdown();
            DurationTracker.end("read", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mainHandler != null) {
            // mainHandler is cleared but kept, unlike the handlers below, which are also set to
            // null. Any later use of those handlers has to check for null.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // 取消事件总线的订阅
        if (kh.c_2.c().h(this)) {
            kh.c_2.c().q(this);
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
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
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
        if (dpUtil != null) {
            dpUtil.release();
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        MemoryCache.clear();
        saveHistoryChapter();
    }

    public void onEventMainThread(EventBusType<Object> type) {
        // Any failure, including a cast of a payload of the wrong type, is logged and the event is
        // dropped.
        try {
            // Runs before every event, whatever its id.
            if (this instanceof ManageNewChapterActivity) {
                syncLocalChapterId();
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
                    onDataRefresh(type);
                    break;
                case 28745:
                    handleFindReplaceResult(type);
                    break;
                case 28752:
                    focusEditorDelayed();
                    break;
                case 28760:
                    // A null payload throws here and is caught. reapplySpanText follows because
                    // splitting and rebuilding the text both depend on this flag.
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
                    // A null payload becomes an empty map.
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
                    onTagListToggle(type);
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
                        // Example: a 2000 px screen at density 3 gives about 2000 - 450 = 1550 px
                        // for the scroll view.
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context) - DensityUtils2.dp2px(context, 150.0F));
                        lsvEdit.setLayoutParams(linearParams);
                    }
                    // Both bars are visible only while forceHideWarn is true.
                    ebv.setVisibility(forceHideWarn ? View.VISIBLE : View.GONE);
                    viewTagList.setVisibility(forceHideWarn ? View.VISIBLE : View.GONE);

                    // 正文为空时填入默认的占位文本
                    if (StringUtils.isEmpty(spanEditText.getRemoveSpanText())) {
                        Logger.debug("BaseChapterDetailActivity", "setSpanText文本4:");
                        spanEditText.setSpanText(getResources().getText(R.string.space).toString());
                        themeManager.refresh();
                        initToolbarListeners();
                    }
                    ReportUtils.report("ZJ_C18");
                    break;
                default:
                    // Focus on any other view hides both bars.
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
                recordOperationLog("点击章节详情页编辑按钮 当前字数：" + correctEndIndex,
                        chapter == null ? "" : (chapter.getNovelId() + ""),
                        chapter == null ? "" : (chapter.getChapterId() + ""),
                        chapter == null ? "" : (chapter.getVolumeId() + ""));
                showEditorAndKeyboard();
                break;
            case R.id.ll_trash:
                // Both chapter activity types refresh the network status with the same arguments.
                // Any other subclass saves directly.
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
        applyNightMode();
        // The Flutter channel gets an empty map only for an early-bird entry, and only when
        // KeyboardUtils.isClickedWithin(1000) returns false.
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
            // Set first, so it holds even if a later step throws.
            AppConfig.isInBackground = true;

            WordCountReportManage reportManage = WordCountReportManage.INSTANCE;
            reportManage.pause();
            reportManage.report();

            if (backPressedFlag) {
                KeyboardUtils.hideKeyboard();
            }
            if (isVoicePlaying) {//终止播放声音
                MediaPlayer voiceClose = MediaPlayer.create(this, R.raw.voice_stop);
                // MediaPlayer.create returns null when the player cannot be prepared.
                if (voiceClose != null) {
                    voiceClose.start();
                }
                retryInBackground(true);
            }
            spanEditText.clearFocus();
            // Pairs with the registration in onResume. The receiver is registered again on every
            // resume.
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
        // ignoreBack returns to its initial true after a restore.
        ignoreBack = true;
        AppConfig.isInBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isInBackground = false;
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on each resume and unregistered in onPause, so one registration never
            // outlives a pause.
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
            // hasEdit is saved only for chapter state 4.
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

        // Only whether corrections exist is saved, not the list itself.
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
                        // Without the permission, the explanation dialog appears only if
                        // hasDeniedPermission() is false. Otherwise the tap does nothing.
                        if (!hasDeniedPermission()) {
                            // The dialog is not cancelable, so it closes only through the button,
                            // which calls onDialogConfirm. Title, message and button colours
                            // follow night mode.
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
                recordOperationLog("点击章节详情页作家的话 当前字数：" + correctEndIndex,
                        chapter==null?"":(chapter.getNovelId()+""),
                        chapter==null?"":(chapter.getChapterId()+""),
                        chapter==null?"":(chapter.getVolumeId()+""));
                //作者的话
                Intent intent = new Intent(context, EditAuthorWordsActivity.class);
                // The chapter is sent as JSON, wrapped under "PARAMS_KEY" in the "CHAPTER" extra.
                // The result returns with request code 49.
                String userStr = JsonUtils.getInstance().toJson(chapter);
                intent.putExtra("CHAPTER", BundleUtils.getInstance().wrap("PARAMS_KEY", userStr));
                startActivityForResult(intent, 49);
                break;
            case R.id.rl_voice_stop:
                // The stop sound plays on a separate thread, so creating the player does not block
                // the main thread. Recording then stops through retryInBackground(false), while
                // onPause passes true.
                new Thread(() -> {
                    playStopSound();
                }).start();
                //终止语音录音
                retryInBackground(false);
                break;
            case R.id.ll_warn:
                showWarnDialog();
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
            // This call may replace and prune correctionList, so the checks below see only
            // corrections that still match the text.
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
                // Reached when no correction survived. The toast appears only for automatic runs
                // on a chapter whose newCorrectMark is above 1. A null chapter throws here and
                // ends in the catch.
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
            // With no corrections, selectId stays 0 and the dialog is still opened.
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

        // This sits outside the try, so the loading shown for byUser is dismissed even when a step
        // above throws.
        hideLoading();

    }

    public void submitIgnoreCorrection(CorrectionBean.CorrectBean correctBean) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (chapter != null) {
                map.put("ignoreIdx", null);
                map.put("cbid", chapter.getNovelId());
                // A chapterId of -1 falls back to the chapter's local id. If chapter is null the
                // map stays empty and the request is still sent.
                map.put("ccid", chapter.getChapterId() == -1 ? chapter.getId() : chapter.getChapterId());
                map.put("originWord", correctBean.getOriginWord());
                map.put("correctWord", correctBean.getCorrectWord());
                map.put("start", correctBean.getStart());
                map.put("end", correctBean.getEnd());
                map.put("predictSerialNo", correctBean.getPredictSerialNo());
                map.put("confidence", correctBean.getConfidence());
            }
            RequestBody json = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(map));
            addDisposable(ApiClient.getInstance().getApiService().ignoreCorrection(json)
                    .r(ij.a_2.a()).g(bj.a_2.a()).n(r -> handleHttpResponse(r), new ErrorCallback() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            hideLoading();
                        }

                        // Server errors are overridden to do nothing here. Other errors go through
                        // the base handler and then hide the loading.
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
            // The separator chosen here must be the one buildCorrectionSpannable appends, or
            // realSelectionId points at the wrong paragraph. String.split drops trailing empty
            // strings, so "a\n\nb\n\n" yields ["a", "b"]. With "\n", each blank line inside the
            // text becomes its own empty paragraph.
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
                            // realSectionCount is 0 only when element is empty, as with
                            // "\n\n".split("\n\n"). Falling back to 1 then makes element[0] throw,
                            // which the per-item catch absorbs, and the check below removes that
                            // item.
                            list.get(j).setRealSelectionId(realSectionCount > 0 ? realSectionCount : 1);
                        } else {
                            list.get(j).setRealSelectionId(list.get(j).getSectionId());
                        }
                        int offsetStart = list.get(j).getPosition();
                        int length = list.get(j).getOriginWord().length();
                        String corrElement = element[list.get(j).getRealSelectionId() - 1];
                        // Worked number: 3 leading spaces give correctionOffset 2, so position 5
                        // becomes offsetStart 7. Zero or one leading space gives -1. The field
                        // keeps the value from the last item processed.
                        if (countLeadingSpaces(corrElement) - 1 > 0) {
                            correctionOffset = countLeadingSpaces(corrElement) - 1;
                        } else {
                            correctionOffset = -1;
                        }
                        // Ids are each item's index in the incoming list. Items removed below
                        // leave gaps, so an id is not a position in correctionList.
                        list.get(j).setId(j);
                        list.get(j).setOffsetStart(offsetStart + correctionOffset);
                        list.get(j).setOffsetEnd(offsetStart + correctionOffset + length);
                        list.get(j).setOriginContent(corrElement);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The recomputed list replaces correctionList only for automatic calls. With
                // byUser the existing list is just rechecked against the current text.
                correctionList = list;
            }

            // Drops every correction whose stored range no longer spells originWord in its
            // paragraph, so edits made after the offsets were computed cannot leave a mark on the
            // wrong text. Out-of-range offsets, a negative start or a null originWord throw and
            // take the same removal path in the catch.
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
                            // Removal goes through the iterator, because calling
                            // correctionList.remove inside this loop would throw
                            // ConcurrentModificationException.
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
        // element is null only if reading or splitting the editor text failed. applyCorrections
        // then applies no spans.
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
        // realSelectionId is 1-based, hence i + 1 below. Every paragraph, the last one included,
        // gets a separator after it, so "a\n\nb" is rebuilt as "a\n\nb\n\n".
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
                    // The catch keeps one bad range from dropping the remaining marks of the
                    // paragraph.
                    try {
                        int start = bean.getOffsetStart();
                        int end = bean.getOffsetEnd();
                        // Both spans cover the same range: one handles taps and the other paints
                        // the error colour. SPAN_INCLUSIVE_EXCLUSIVE lets text typed at the start
                        // of the word join the span, but not text typed after its end.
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
}
