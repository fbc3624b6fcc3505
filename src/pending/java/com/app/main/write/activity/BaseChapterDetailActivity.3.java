package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.HistoryChapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.WordCounter;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.customview.view.GuideDialog;
import com.app.view.write.CorrectionDialog;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.ixlefen.authorapp.R;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import api.ApiClient;
import presenters.ChapterPresenter;
import storage.PersistentStore;

/**
 * Base chapter editor screen that takes find-and-replace, version restore and chapter update
 * events, answers Flutter channel calls, and keeps local history snapshots and correction spans in
 * step with the editor text.
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener,
        ManageChapterView.OnItemClickListener {
    Activity activity;
    Context context;

    public Chapter chapter;
    public Novel novel;

    public String currentText = "";
    @BindView(R.id.lsv_edit)
    ListeningScrollView lsvEdit;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    int richContainerHeight;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    ChapterTextWatcher themeManager;
    ChapterPresenter presenter = new ChapterPresenter(this);
    WordCounter textHelper = new WordCounter();
    boolean hasEdited;
    /**
     * While this stays 0, saveHistoryChapter returns at once and stores no snapshot.
     */
    int correctEndIndex = 0;
    public int currentThemeColor = 69888;

    /**
     * Last normalized pair that was snapshotted, so an unchanged editor does not add a duplicate
     * history entry.
     */
    private String cachedTitle = "";
    private String cachedContent = "";

    public boolean isDraft = false;

    private int idleCounter;

    /**
     * 记录未上报的文本
     */
    private int unreportedWords;

    /**
     * 闲置时间结束回调类
     */
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {

        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {

        }
    };

    public CorrectionDialog correctionDialog;


    private boolean autoApplyCorrection = false;

    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    /**
     * 替换差异部分文本使用
     */
    private BaseCorrectionSpan[] panelItems;

    /**
     * 替换下划线部分背景使用
     */
    private ColoredBackgroundColorSpan[] backgroundSpans;

    private int imageStartIndex = 0, imageEndIndex = 0;

    private int inputMode;
    private boolean isFindAndReplace;

    /**
     * A chapterId or dataBaseId of -1 matches any chapter. Any other value must equal the open
     * chapter or the event is ignored. A missing key or wrong type throws while unboxing and ends
     * up in the RuntimeException handler below.
     */
    private void handleFindReplaceResult(EventBusType<Object> event) {
        try {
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

                // The text is replaced only when it differs, so an unchanged result records no
                // undo step and does not re-run corrections.
                if (!spanEditText.getText().equals(mergeText)) {
                    Logger.d("BaseChapterDetailActivity", "setSpanText文本7:" + mergeText);
                    spanEditText.setSpanText(mergeText);
                    if (needUndo) {
                        themeManager.recordUndo();
                    }
                    applyCorrections(null, true, false);
                }
                // Scrolling is posted so it runs after the new text has been laid out. A negative
                // height means keep the current scroll.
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

                // The selection is clamped to the text length because the text may have changed
                // during the 500 ms delay.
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

    private void openReadAloudPreview(long offset) {
        // Taps less than 1200 ms apart are ignored, so only one preview screen opens.
        if (KeyboardUtils.isFastClick(1200)) {
            return;
        }
        try {
            Logger.d("语音朗读", "handleRead传入的偏移：" + offset);
            String chapterTitle = etChapterTitle.getText().toString();
            String chapterContent = spanEditText.getText().toString();

            // The emptiness check runs on the text with spans removed, so content made only of
            // markup still counts as empty.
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
            Novel lNovel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getInstance().getNovelDao());
            //跳转到语音朗读界面
            Intent intent = new Intent(activity, PreviewActivity.class);
            intent.putExtra("CHAPTER_NAME", chapterTitle);
            intent.putExtra("CHAPTER_CONTENT_BY_IMG", chapterContent);
            // Two copies of the content are passed: CHAPTER_CONTENT_BY_IMG keeps rich image
            // markup, and CHAPTER_CONTENT has every match of the image regex removed so it can be
            // read aloud.
            intent.putExtra("CHAPTER_CONTENT", chapterContent.replaceAll(spanEditText.getRichImgRegexHigh().toString(), ""));
            intent.putExtra("CBID", chapter.getNovelId());
            intent.putExtra("CHAPTER_OFFSET", offset);
            intent.putExtra("AUTO_TTS", true);
            // Book name and cover come from the loaded novel if there is one, otherwise from the
            // novel stored in the local database.
            intent.putExtra("BOOK_NAME", novel != null ? novel.getTitle() : lNovel.getTitle());
            intent.putExtra("BOOK_COVER", novel != null ? novel.getCoverUrl() : lNovel.getCoverUrl());
            startActivityForResult(intent, 53);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFlutterMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        try {
            switch (methodCall.method) {
                case "initAndroidKeyBoard":
                    updateFlutterHeight();
                    break;
                case "updateAppFloatingBackViewHiddenState": //修改底图隐藏或显示
                    Map param = (Map) methodCall.arguments;
                    boolean hiddenFloating = (boolean) param.get("hiddenFloating");
                    rlFv.setVisibility(hiddenFloating ? View.GONE : View.VISIBLE);
                    break;
                case "reportRateDataToFlutter":
                    reportRateDataToFlutter();
                    result.success("");
                    break;
                case "getReportWordsCount":
                    Map<String, Object> map = new HashMap<>();
                    // The reported count is new words plus words from earlier reports that failed.
                    map.put("count", idleCounter +
                            unreportedWords);
                    result.success(map);
                    break;
                case "reportWordsResult":
                    Map<String, Object> report = (Map<String, Object>) methodCall.arguments;
                    int count = (int) report.get("reportWords");
                    boolean isSuccess = (boolean) report.get("isSuccess");
                    // A success clears both counters. A failure adds the sent count to
                    // unreportedWords, so the next getReportWordsCount call includes those words
                    // again.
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
                    // The Flutter codec can send the height as a Double or an Integer. It is in dp
                    // and is turned into pixels for the container.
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
                    openBookReadAloud();
                    break;
                case "openBookCodeRate":
                    showAuditTipsDialog();
                    break;
                case "pushToChapterDetail":
                    Map pushParams = (Map) methodCall.arguments;
                    String cbidPush = pushParams.get("cbid") == null ? "" : (String) pushParams.get("cbid");
                    String ccidPush = pushParams.get("ccid") == null ? "" : (String) pushParams.get("ccid");

                    // A request for the chapter that is already open returns without navigating
                    // and without replying to result.
                    if (ccidPush.equals("" + chapter.getChapterId())) {
                        return;
                    }
                    pushToChapterDetail(cbidPush, ccidPush);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Throwable e) {
            Logger.e("BaseChapterDetailActivity", "initFlutterView-ChannelManager:", e);
        }
    }

    private void addForeshadow(String text) {
        if (chapter == null) {
            return;
        }

        String chapterId;
        // A chapter with no server id (-1) is keyed by its local id, for example id 12 gives
        // "local_12".
        if (chapter.getChapterId() == -1) {
            chapterId = "local_" + chapter.getId();
        } else {
            chapterId = String.valueOf(chapter.getChapterId());
        }

        if (StringUtils.isEmpty(chapter.getChapterTitle())) {
            ToastHelper.showToast("未选中文本，不能设定为伏笔，请重试");
            return;
        }
        String chapterTitle = chapter.getChapterTitle();
        // Titles longer than 17 characters are cut to their first 17 before " 的伏笔" is appended.
        if (chapterTitle.length() > 17) {
            chapterTitle = chapterTitle.substring(0, 17);
        }

        // When offline, the foreshadow is stored through createOutlineDetail and no request is
        // sent.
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
        maps.put("reqid", "android_" + KeyboardUtils.newRequestId());
        maps.put("foreshadows", 1);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                , JsonUtils.getSerializer().s(maps));
        // On the error path the loading indicator is hidden here. On success the response goes to
        // onDgIdxLoaded.
        addDisposable(ApiClient.getInstance().outlineService()
                .saveOutline(requestBody)
                .r(ij.a_2.a())
                .g(bj.a_2.a())
                .n(response -> {
                    onDgIdxLoaded(response);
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

    private void restoreVersion(EventBusType<Object> event) {
        ToastHelper.showToast("已恢复至当前版本");
        // With no data the editor is made read-only. For a chapter in state 4, event 36870 is also
        // posted.
        if (event == null || event.getData() == null) {
            setEditable(false);
            if (chapter != null && chapter.getChapterState() == 4)
                kh.c_2.c().j(new EventBusType<Object>(36870));
        } else {
            try {
                Chapter lchapter = (Chapter) event.getData();
                // A restored chapter whose id is -1 is applied to any open chapter. Any other id
                // must match the open chapter.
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
        // Both branches mark the chapter as edited.
        hasEdited = true;
    }

    private void showGuideDialog() {
        if (!isNewerTaskShown()) {
            try {
                GuideDialog guideDialog = new GuideDialog(context, novel);
                guideDialog.show();
                // The flag is written right after show(), before the listener is attached, so it
                // is stored however the dialog is later closed.
                PersistentStore.put("PERSISTENT_DATA", PerManager.Key.NEWER_TASK.toString(), Boolean.FALSE);
                guideDialog.setOnClickListener(v -> dismissGuideAndFocusTitle(guideDialog, v));

            } catch (RuntimeException e) {

            }

        }
    }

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
                textHelper.count(textHelper.filter(spanEditText.getRemoveSpanText()));
                lhistoryChapter.setActualWords(textHelper.getWordCount());
                lhistoryChapter.setChapterContent(spanEditText.getRemoveSpanText());
            }

            String titleNew = etChapterTitle.getText().toString();

            if (etChapterTitle != null &&
                    !(StringUtils.isEmpty(StringUtils.trim(titleNew)))) {
                lhistoryChapter.setChapterTitle(etChapterTitle.getText().toString());
            }
            // The snapshot's id is set to -1 before it is saved.
            lhistoryChapter.setId(-1);

            List<HistoryChapter> historyChapterList = HistoryChapter.queryLocalChapters(chapter.getNovelId(), chapter.getId(), chapter.getChapterId(), App.getInstance().getHistoryChapterDao());

            // 最多保留20条历史版本，满了先删除最早的一条
            if (historyChapterList.size() >= 20) {
                HistoryChapter model = historyChapterList.get(0);
                model.delete(App.getInstance().getHistoryChapterDao());
                historyChapterList = HistoryChapter.queryLocalChapters(chapter.getNovelId(), chapter.getId(), chapter.getChapterId(), App.getInstance().getHistoryChapterDao());
            }

            if (historyChapterList.size() < 20) {
                lhistoryChapter.saveOrUpdate(App.getInstance().getHistoryChapterDao(), lhistoryChapter);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void onChapterUpdated(EventBusType<Object> eventBusType) {
        // The event data is JSON text for a Chapter. Fields are copied into the open chapter
        // before its state is compared below.
        String json = eventBusType.getData().toString();
        Chapter newChapter = JsonUtils.getSerializer().j(json, Chapter.class);

        copyChapterFields(newChapter);

        copyChapterExtras(newChapter);

        // Timers are stopped and author word counts refreshed before the state check and the audit
        // display.
        stopTimers();
        refreshAuthorWords();
        // State is updated when the chapter is not in state 4 or the status has changed. A state
        // of 0 is sent as 1.
        if (chapter.getChapterState() != 4 || (chapter.getStatus() != newChapter.getStatus())) {
            chapter.setStatus(newChapter.getStatus());
            // The publish time is kept only for status 5 and is cleared for every other status.
            chapter.setPublishTime(newChapter.getStatus() == 5 ? newChapter.getPublishTime() : "");
            presenter.updateChapterState(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);
        }
        chapter.setPreAuditStatus(newChapter.getPreAuditStatus());
        showAuditState(currentThemeColor);
    }

    private void dismissAndFocusTitle(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // The title gets focus only for a chapter that has no server id yet.
        if (chapter.getChapterId() == -1) {
            etChapterTitle.requestFocus();
        }
    }

    private void addRole(String roleName) {

        try {
            // When offline, the role goes through sendRoleData and no request is sent.
            if (NetworkUtils.isConnected(context)) {
                Map<String, Object> map = new HashMap<>();
                map.put("roleName", roleName);
                map.put("roleId", "0");
                map.put("bookId", chapter.getNovelId());
                map.put("cateId", "0");
                map.put("optType", "add");
                map.put("personalNovel", this.isDraft ? 1 : 0);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                        , JsonUtils.getSerializer().s(map));
                addDisposable(ApiClient.getInstance().roleService().saveRole(requestBody)
                        .r(ij.a_2.a())
                        .g(bj.a_2.a())
                        .n(new dj.g_2<HttpResponse>() {
                            @Override
                            public void accept(HttpResponse response) throws Exception {

                                //添加角色成功
                                try {
                                    // Errors while reading roleId and cateId from the response are
                                    // only printed, so no dialog is shown in that case.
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

    private void applyCorrection(final CorrectionBean.CorrectBean correctBean, boolean isAll) {
        try {
            // Span bounds are read before any span is removed. Once the underline span is
            // detached, getSpanStart and getSpanEnd return -1, and the replace would fail.
            imageStartIndex = spanEditText.getText().getSpanStart(correctBean.getUnderlineSpan());
            imageEndIndex = spanEditText.getText().getSpanEnd(correctBean.getUnderlineSpan());
            panelItems = spanEditText.getText().getSpans(imageStartIndex, imageEndIndex,
                    BaseCorrectionSpan.class);
            backgroundSpans = spanEditText.getText().getSpans(imageStartIndex,
                    imageEndIndex, ColoredBackgroundColorSpan.class);
            // Only the first diff span and the first background span in the range are removed.
            if (panelItems != null && panelItems.length > 0) {
                spanEditText.getText().removeSpan(panelItems[0]);
            }
            if (backgroundSpans != null
                    && backgroundSpans.length > 0) {
                spanEditText.getText().removeSpan(backgroundSpans[0]);
            }
            spanEditText.getText().removeSpan(correctBean.getUnderlineSpan());
            // A single correction is reported, removed from the list, and the count and dialog are
            // refreshed. With isAll the text is replaced and the item removed, with no report or
            // refresh.
            if (!isAll) {
                // In auto mode the correction is uploaded. Otherwise it goes through
                // smartForIgnoreAndAgree as an agree, not an ignore.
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
}
