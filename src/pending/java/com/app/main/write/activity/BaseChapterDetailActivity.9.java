package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.commponent.voice.VoiceView;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.network.HttpResponse;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.AppConfig;
import com.app.utils.BundleUtils;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewAnimator;
import com.app.utils.ViewUtils;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.flutter.utils.WritingStatsTracker;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.write.CorrectionDialog;
import com.app.view.write.FindAndReplaceActivity;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.tencent.aai.AAIClient;
import com.ixlefen.authorapp.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import f5.PersistentStore;

import org.json.JSONObject;

import p4.BaseRequest.NetCallBack;

import q4.ChapterPresenter;

import r4.ApiResponse;

import yi.n_2;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {

    Context context;
    public Chapter chapter;
    public Novel novel;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    ChapterTextWatcher themeManager;

    public CorrectionDialog correctionDialog;
    int currentRequestId = 0;
    public int currentThemeColor = 69888;
    private int lastScrollY = 0;
    public boolean isDraft = false;
    Activity activity;
    ChapterPresenter presenter = new ChapterPresenter(this);
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    @BindView(R.id.rl_voice_stop)
    RelativeLayout rlVoiceStop;
    @BindView(R.id.ib_voice_input)
    ImageButton ibVoiceInput;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.vv_view)
    VoiceView vvView;
    boolean isFullscreenEdit;
    AAIClient aaiClient;
    private BaseCorrectionSpan[] correctionSpans;
    private ColoredBackgroundColorSpan[] highlightSpans;
    private int cursorPos;
    private long lastTouchTime;
    private int inputMode;
    private int lastSelectionIndex;
    private boolean isVoiceOp; //是否在进行语音操作
    private int startByteOffset = 0; //保存打开预览时的偏移
    private int paraStartChar = 0;//正文块打开预览时的起始偏移
    private boolean isTitleReading = false;
    private boolean isReading = false;  //是否从朗读入口进入预览页

    enum Direction {LEFT, CENTER, RIGHT}

    private RelativeLayout floatingRootLayout = null;
    private ImageView floatingIcon = null; // 浮动图标
    private Direction floatDirection = Direction.LEFT; //初始化时停靠在左边
    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    boolean isEarlyBirdEntry = false;
    //修改前后的内容，用来判断是否上报写作进度
    private StringBuilder beforeEditText = new StringBuilder();
    private StringBuilder afterEditText = new StringBuilder();
    private int imageStartIndex = 0;
    private int imageEndIndex = 0;
    FlutterChannelManager flutterChannelManager = new FlutterChannelManager(App.getContext());
    HashMap extras = new HashMap();

    private void toggleTheme() {
        ReportUtils.report("ZJ_337_A01");
        try {
            //获取当前皮肤颜色ID
            int lastColorID = (int) PersistentStore.get("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "lastColorID", 69888);
            // Only the day branch reassigns theme. The dark branch applies 69893, the same value
            // it stores as skin and lastColorID.
            int theme = 69893;
            if (lastColorID == 69893) {
                //切换至白天主题
                PersistentStore.put("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0);

                int nightLastColorId = (int) PersistentStore.get("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "not_open_dark_lastColorID", 69888);
                theme = (int) PersistentStore.get("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "not_open_dark_skin", 69888);
                PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "skin", theme);
                PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "lastColorID", nightLastColorId);

                if (KeyboardUtils.supportsSystemMode) {
                    PersistentStore.put("config", PerManager.Key.SYSTEM_MODE.toString(), 1);
                    activity.getWindow().setNavigationBarColor(App.getContext().getResources().getColor(R.color.gray_1m_b));
                }

                // extras is a shared field. isDark is overwritten on every toggle before it is
                // sent to Flutter.
                extras.put("isDark", false);
            } else {
                //切换至黑夜主题
                PersistentStore.put("PERSISTENT_DATA_INFO", PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 1);

                // Reads the current skin values before they are overwritten, so a switch back to
                // day theme can restore them from the not_open_dark_* keys.
                int lastColorID1 = (int) PersistentStore.get("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "lastColorID", 69888);
                int skin = (int) PersistentStore.get("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "skin", 69888);
                PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "not_open_dark_skin", skin);
                PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "not_open_dark_lastColorID", lastColorID1);
                PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "skin", 69893);
                PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getContext()) + "lastColorID", 69893);
                if (KeyboardUtils.supportsSystemMode) {
                    PersistentStore.put("config", PerManager.Key.SYSTEM_MODE.toString(), 2);
                    activity.getWindow().setNavigationBarColor(App.getContext().getResources().getColor(R.color.dark_gray_1m_b));
                }
                extras.put("isDark", true);
            }

            // Runs only after the store writes, so the Flutter side and the editor views see the
            // already-saved theme.
            flutterChannelManager.invokeFlutterMethod("change-theme", extras);
            toolbarChapter.applySkin(theme, rlFv);
            applyTheme(theme);
            applyThemeColors(theme);
            currentThemeColor = theme;
            showAuditState(theme);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openFindAndReplace() {
        if (chapter == null) {
            return;
        }
        Intent intent = new Intent(context, FindAndReplaceActivity.class);
        // The chapter is passed as JSON wrapped under PARAMS_KEY. lastScrollY lets the search
        // screen start at the same scroll height.
        String chapterStr = JsonUtils.getInstance().toJson(chapter);
        intent.putExtra("CHAPTER", BundleUtils.getInstance().wrapParams("PARAMS_KEY", chapterStr));
        intent.putExtra("HEIGHT", lastScrollY);
        intent.putExtra("IS_DRAFT", isDraft);
        if (activity != null) {
            // Only these two editor subclasses tag a source. Any other caller sends no SOURCE_KEY.
            if (activity instanceof ManageChapterActivity) {
                intent.putExtra(AppConfig.SOURCE_KEY, AppConfig.SOURCE_MANAGE);
            } else if (activity instanceof ManagePublishedChapterActivity) {
                intent.putExtra(AppConfig.SOURCE_KEY, AppConfig.SOURCE_PUBLISHED);
            }
        }

        startActivity(intent);
        ReportUtils.report("ZJ_328_A11");
    }
    /**
     * 编辑器是否可编辑
     */
    private void setEditable(boolean isClick) {
        clearFocusState();
        spanEditText.setFocusable(true);
        etChapterTitle.setFocusable(true);
        // The cursor shows only in fullscreen editing or after a click, although both fields
        // always become focusable.
        etChapterTitle.setCursorVisible(isFullscreenEdit || isClick);
        spanEditText.setCursorVisible(isFullscreenEdit || isClick);
    }
    private static void checkCorrectionResponse(HttpResponse response) throws Exception {
        try {
            if (response.getCode() == 2000) {
                String str = JsonUtils.toJsonString(response.getResults());
                new JSONObject(str).optString("ignoreIdx");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void saveCorrectIdx(Map map, HttpResponse response) throws Exception {
        if (response.getCode() == 2000) {
            // The map entry "IDX" must hold a Long, or the cast throws out of this method.
            chapter.setCorrectIDX((Long) map.get("IDX"));
        }
    }

    /**
     * 统计打字
     */
    private void recordWritingStats() {
        try {
            // Nothing is recorded when the text before and after the edit is identical.
            if (!beforeEditText.toString().equals(afterEditText.toString())) {
                // lastTouchTime is a counter here, not a time. While it is below 3, and outside
                // voice input, each changed edit counts as one typed unit. From 3 on, each one
                // counts as one idle unit. It is never reset in this method.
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
            Novel novelInfo = Novel.queryNovelByNovelId(Long.valueOf(novelId), App.instance.getNovelDao());

            if (chapterId.startsWith("local_")) {
                //打开本地草稿
                String realChapterId = chapterId.substring(6, chapterId.length());//去除local_
                Chapter chapter = Chapter.queryLocalChapter(Integer.parseInt(realChapterId), App.instance.getChapterDao());
                if (chapter != null) {
                    openChapter(chapter, novelInfo);
                } else {
                    ToastHelper.showToast("此章节不存在");
                }
            } else {
                // novelInfo may be null for an unknown novelId. The resulting exception also ends
                // in the not-found toast.
                List<Chapter> chapters = Chapter.queryLocalChapters(novelInfo.getNovelId(), Long.valueOf(chapterId), App.instance.getChapterDao());
                if (chapters != null && chapters.size() > 0) {
                    int status = chapters.get(0).getStatus();
                    Chapter chapter = chapters.get(0);
                    // Statuses 2, 3 and 4 open as drafts, and 1 and 5 open as chapters. Any other
                    // status is treated as missing.
                    switch (status) {
                        case 2:
                        case 3:
                        case 4:
                            openDraftChapter(chapter, novelInfo);
                            break;
                        case 1:
                        case 5:
                            openChapter(chapters.get(0), novelInfo);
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

    private void agreeCorrectionAll(n_2 emitter) throws Exception {
        // Works on a copy of the editor text. The editor is updated only when the emitted builder
        // reaches applySpanResult.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanEditText.getText());
        try {
            // 处理错误，获取所有错误并替换文本
            while (correctionList.size() > 0) {
                // Always takes the list head and removes it at the end of the pass, so the loop
                // ends once every correction is applied. The positions are read again each pass
                // because every replace shifts the text after it.
                CorrectionBean.CorrectBean bean = correctionList.get(0);
                imageStartIndex = builder.getSpanStart(bean.getUnderlineSpan());
                imageEndIndex = builder.getSpanEnd(bean.getUnderlineSpan());

                // 获取要替换的下划线Span
                correctionSpans = builder.getSpans(imageStartIndex, imageEndIndex, BaseCorrectionSpan.class);
                highlightSpans = builder.getSpans(imageStartIndex, imageEndIndex, ColoredBackgroundColorSpan.class);

                // Only the first correction span and the first highlight span inside the range are
                // removed. Overlapping extras stay on the text.
                if (correctionSpans != null && correctionSpans.length > 0) {
                    builder.removeSpan(correctionSpans[0]);
                }

                if (highlightSpans != null && highlightSpans.length > 0) {
                    builder.removeSpan(highlightSpans[0]);
                }

                builder.removeSpan(bean.getUnderlineSpan());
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

    private void fetchDraftChapter(String novelId, String chapterId, Novel novel) {
        if (NetworkUtils.isConnected(context)) {
            try {
                ChapterPresenter presenter1 = new ChapterPresenter(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("novelId", novelId);
                params.put("chapterId", chapterId);
                // Personal novels use a different detail URL and also pass the flag to the
                // presenter.
                presenter1.fetchDetail((novel.isPersonalNovel()) ? HttpTool.Url.GET_DRAFT_DETAIL_CONT.toString() : HttpTool.Url.GET_DRAFT_DETAIL.toString(), params,
                        new NetCallBack<Chapter>() {
                            @Override
                            public void onSuccess(Chapter chapter1) {
                                if (chapter1 != null) {
                                    switch (chapter1.getStatus()) {
                                        case 1:
                                        case 5:
                                            // Only chapters with status 1 or 5 are cached locally.
                                            // Drafts from the server are opened without caching.
                                            presenter1.cacheChapter(0, chapter1);
                                            openChapter(chapter1, novel);
                                            break;
                                        case 2:
                                        case 3:
                                        case 4:
                                            openDraftChapter(chapter1, novel);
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
                        }, new NetCallBack<ApiResponse>() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                dismissLoading();
                                ToastHelper.showToast(response.getMsg());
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
            String text1 = getResources().getString(R.string.modify_and_cancel_audit);
            String text2 = getResources().getString(R.string.apply_unban);
            // The action is picked by comparing the displayed warning text with string resources.
            // showAuditState must set exactly one of these strings, and any other text does
            // nothing.
            if (text.equals(def)) {
                submitChapter();//预审
            } else if (text.equals(text1)) {
                showRevertPreAuditDialog();//取消预审
            } else if (text.equals(text2)) {
                requestRemoveBan();//解除封禁
            }
        }
    }

    private void applySpanResult(SpannableStringBuilder builder) throws Exception {
        // A null builder skips the text and list update, but the dialog and the loading state are
        // still handled.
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
            // The UI reset is posted to the main looper, so this can be called from a non-UI
            // thread. It runs even when aaiClient is null.
            new Handler(getMainLooper()).post(() -> showVoiceIdleState());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据至浮窗中
     */
    private void sendStatsToFloatingWindow() {
        // Stats go to the floating window only for early-bird entries. chapter must be non-null
        // here.
        if (!isEarlyBirdEntry) {
            return;
        }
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

    private void openLookPreview(long offset) {
        // Ignores repeated taps within 1200 ms so the preview is not opened twice.
        if (KeyboardUtils.isFastClick(1200)) {
            return;
        }
        try {
            Logger.debug("语音朗读","handleLook传入的偏移："+offset);
            String chapterName = etChapterTitle.getText().toString();
            String chapterContent = spanEditText.getText().toString();
            // The blank check uses the text with spans removed, so content made only of span
            // markup counts as empty.
            if (StringUtils.isBlank(StringUtils.trimText(chapterName))) {
                chapterName = "无标题章节";
            }
            if (StringUtils.isBlank(StringUtils.trimText(spanEditText.getRemoveSpanText()))) {
                ToastHelper.showToast("章节内容为空");
                return;
            }
            if (chapter != null) {
                // Looked up on every call. It is used only when the novel field is null.
                Novel tempNovel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getApp().getNovelDao());
                Intent intent = new Intent(activity, PreviewActivity.class);
                intent.putExtra("CHAPTER_NAME", chapterName);
                // CHAPTER_CONTENT_BY_IMG keeps rich-image markup, while CHAPTER_CONTENT has it
                // stripped by the editor's image regex.
                intent.putExtra("CHAPTER_CONTENT_BY_IMG", chapterContent);
                intent.putExtra("CHAPTER_CONTENT", chapterContent.replaceAll(spanEditText.getRichImgRegexHigh().toString(), ""));
                intent.putExtra("CBID", chapter.getNovelId());
                intent.putExtra("CHAPTER_OFFSET", offset);
                //优先从novel取出作品名和封面url
                intent.putExtra("BOOK_NAME", novel != null ? novel.getTitle() : tempNovel.getTitle());
                intent.putExtra("BOOK_COVER", novel != null ? novel.getCoverUrl() : tempNovel.getCoverUrl());
                // Request code 53 identifies this preview launch in the result callback.
                startActivityForResult(intent, 53);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPreAuditSubmitted(HttpResponse response) throws Exception {
        dismissLoading();
        try {
            // Marks the chapter's pre-audit status locally before redrawing the warning bar, so
            // the bar shows the new state without a reload.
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
                    // Walks back from the cursor to the nearest '\n'; loc is the newline's index,
                    // so the newline itself is left out of the measured segment. With no selection
                    // getSelectionStart() gives -1 and the loop does not run.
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
                    if(loc != -1){
                        //截取该部分后面删除span，计算长度
                        String strSegment = spanEditText.getText().toString().substring(0,loc);
                        //移除span后的结果
                        List<SpanEditText.SpanSegment> list = spanEditText.getSpanSegments(strSegment);
                        if(list != null && list.size() > 0){
                            // Span segments are markup that the preview text does not contain, so
                            // their byte length is subtracted. Example: title 17 bytes, segment 40
                            // bytes, one span of 12 bytes gives 17 - 12 + 40 = 45.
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
                    // Neither field has focus. The offset is rebuilt from the values saved at the
                    // last preview, startByteOffset and paraStartChar.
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
                    // The title bytes are added only when the saved offset was not taken while
                    // reading the title.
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
            // Any failure while measuring still opens the preview, at the saved offset.
            if(isReading){
                openReadAloudPreview(startByteOffset);
            }else{
                openLookPreview(startByteOffset);
            }
        }
    }

    private void handleCorrectionResponse(boolean withAuditStatus, HttpResponse response) throws Exception {
        // Code 2000 is the success case. Any other code only dismisses the loading state.
        if (response.getCode() == 2000) {
            try {
                CorrectionBean correctionBean = (CorrectionBean) response.getResults();
                // The third argument is the inverse of withAuditStatus.
                applyCorrections(correctionBean.getCorrect(), false, !withAuditStatus);
            } catch (Throwable e) {
                dismissLoading();
            }
            checkPictureChapter();
        }
        dismissLoading();
    }

    private void updateLookBookIcon() {
        try {
            boolean isDarkMode = ViewUtils.isDarkMode();
            if (floatingIcon != null && floatingRootLayout != null) {
                // Each docked side passes different numeric arguments. The left and right sides
                // mirror each other.
                if (floatDirection == Direction.LEFT) {
                    ViewAnimator.animate(floatingRootLayout, isDarkMode ? 0f : 0.4f, 0, 20, 0, 20, inputMode, lastSelectionIndex);
                } else if (floatDirection == Direction.RIGHT) {
                    ViewAnimator.animate(floatingRootLayout, isDarkMode ? 0f : 0.4f, 20, 0, 20, 0, inputMode, lastSelectionIndex);
                } else {
                    ViewAnimator.animate(floatingRootLayout, isDarkMode ? 0f : 0.4f, 20, 20, 20, 20, inputMode, lastSelectionIndex);
                }
                //修改内部的ICON图标
                if(isReading){
                    floatingIcon.setImageResource(R.drawable.icon_play_circle);
                }else{
                    floatingIcon.setImageResource(R.drawable.ic_play_look_book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
