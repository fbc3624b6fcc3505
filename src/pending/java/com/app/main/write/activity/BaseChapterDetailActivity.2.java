package com.app.main.write.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.application.App;
import com.app.beans.VoiceCheckBean;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.beans.write.VoiceConfig;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.main.common.other.CorrectionHighlightSpan;
import com.app.network.HttpResponse;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.ChapterTextWatcher;
import com.app.utils.DensityUtils;
import com.app.utils.FileUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.RoundBackgroundDrawable;
import com.app.utils.StringUtils;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.view.ChapterPopup;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SpanEditText;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;

import highlight.SelectionHighlightState;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import processor.SelectionProcessor;

import repository.NovelTagRepository;

import screen.ScreenUtils;

import store.PersistentStore;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import yi.m_2;

/**
 * 章节详情页面的基类
 */
public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {
    ChapterTextWatcher themeManager;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    private int dhEditMode;
    Context context;
    /** Flutter引擎，用于与Flutter模块通信 */
    private FlutterEngine flutterEngine;
    /** Flutter视图 */
    private FlutterView flutterView;
    /** 语音配置 */
    VoiceConfig voiceConfig;
    ChapterPopup chapterPopup;
    /** AAI客户端，用于语音识别 */
    AAIClient aaiClient;
    /** 认证提供者 */
    AbsCredentialProvider credentialProvider;
    /** 当前章节 */
    public Chapter chapter;
    /** 章节标题输入框 */
    @BindView(R.id.et_chapter_title)
    EditText etChapterTitle;
    /** Flutter模块容器 */
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    Activity activity;
    /**
     * Both callbacks are empty; the configuration in startRecognition also disables start and end
     * timeouts.
     */
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };
    /** Flutter通道管理器 */
    FlutterChannelManager flutterChannelManager = new FlutterChannelManager(App.getAppContext());
    /** 主线程Handler */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean isEditing = false;
    int cachedWordCount = 0;
    int correctEndIndex = 0;
    /** 当前语音识别请求ID */
    int currentRequestId = 0;
    private boolean forceHideWarn = false;

    /** 是否正在语音识别 */
    private boolean isVoicePlaying = false;
    public boolean isDraft = false;
    private boolean autoApplyCorrection = false;
    private RelativeLayout containerLayout = null;

    /**
     * 开始语音输入：停止进行中的识别，按需创建AAI客户端后延时开始识别
     */
    private EditBarView.OnVoiceInputListener voiceInputListener = new EditBarView.OnVoiceInputListener() {
        @Override
        public void onVoiceInputStart() {
            // Without a voice config there is no appid, project id or sid to build a client, so
            // voice input does nothing.
            if (voiceConfig == null) {
                return;
            }
            m_2.h(emitter -> {
                        // A running request, identified by currentRequestId, is stopped before a
                        // new client or request is prepared.
                        if (isVoicePlaying) {
                            if (aaiClient != null) {
                                aaiClient.stopAudioRecognize(currentRequestId);
                            }
                            emitter.onNext(isVoicePlaying);
                        }
                    })
                    .w(flag -> {
                        // The client is built once and reused. If construction throws
                        // ClientException, aaiClient stays null and null is what gets returned.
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
                    .y(ij.a_2.b())
                    .H(ij.a_2.b())
                    .i(500L, TimeUnit.MILLISECONDS)
                    .D(client -> {
                        new Thread(() -> startRecognition(client)).start();
                    });
        }

        private void startRecognition(AAIClient client) {
            AudioRecognizeRequest request = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(new AudioRecordDataSource())
                    .template(new AudioRecognizeTemplate(1, 0, 0))
                    .build();
            // Start and end timeouts are off; silence detection ends speech after 1000 to 2000 ms
            // of quiet. Up to 2000 ms of silence is allowed before speech starts, and volume is
            // reported every 80 ms.
            AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration.Builder().enableAudioStartTimeout(false)
                    .enableAudioEndTimeout(false)
                    .enableSilentDetect(true)
                    .minAudioFlowSilenceTime(1000)
                    .maxAudioFlowSilenceTime(2000)
                    .maxAudioStartSilenceTime(2000)
                    .minVolumeCallbackTime(80)
                    .sensitive(3.0F)
                    .build();
            // timeoutListener is passed only because the call requires one.
            client.startAudioRecognize(request, resultListener, stateListener, timeoutListener, configuration);
        }
    };

    /** 纠错列表 */
    public List<CorrectionBean.CorrectBean> correctionList = new ArrayList<>();
    public int correctionMode = 0;
    public int correctionOffset = 1;
    public int correctionCount = 0;

    public boolean hasNoCorrections = false;
    Handler delayHandler = new Handler(Looper.getMainLooper());
    /** 是否已应用span */
    private boolean isSpanApplied = false;
    boolean isEarlyBirdEntry = false;
    private StringBuilder beforeEditText = new StringBuilder();
    private StringBuilder afterEditText = new StringBuilder();

    String hintText = "开始写作或新建章纲";
    String newOutlineHint = "新建章纲";
    Map<String, Object> floatingItemParams = new HashMap<>();
    boolean backPressedFlag = false;

    private BroadcastReceiver networkReceiver = null;

    protected String chapterContentCache = "";
    private int imageStartIndex = 0;
    private int imageEndIndex = 0;

    // 匹配img标签及其前面可能出现的全角空格
    String imageTagRegex = "\\u3000*<img.*?data-ywcc-imgId.*?>";
    Pattern imageTagPattern = Pattern.compile(imageTagRegex);

    private NovelTagRepository dataSource = new NovelTagRepository();
    private SelectionHighlightState dataProcessor = new SelectionHighlightState(new SelectionProcessor(), dataSource);

    /**
     * 应用相册背景
     */
    private void applyAlbumBackground(Intent data) {
        // The skin id is stored per author, with key author id + "skin", and applied to the
        // toolbar before the picked image is compressed. So a later compression failure still
        // leaves this skin set.
        PersistentStore.put("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getAppContext()) + "skin", 69894);
        toolbarChapter.applySkin(69894, rlFv);
        // Only a result of type 1 is handled; any other type does nothing after the skin is
        // applied.
        if (Matisse.obtainType(data) == 1) {
            List<String> list = Matisse.obtainPathResult(data);
            // Only the first picked path is used. ignoreBy(600) sets the size threshold below
            // which Luban skips compression.
            Luban.with(App.getInstance()).load(list.get(0)).ignoreBy(600).setTargetDir(FileUtils.getCacheDir())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs, matched by a case-insensitive extension, are
                            // left out of compression.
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

                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                String filePath = FileUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().toString()
                                        + "/Android/data/" + App.getAppContext().getPackageName() + "/", "write_page_background");
                                // 保存背景路径到持久化存储
                                PersistentStore.put("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), filePath);
                                Drawable drawable = Drawable.createFromPath(filePath);
                                // createFromPath returns null when the saved file cannot be
                                // decoded. The path stored above is kept even then.
                                if (drawable != null) {
                                    getWindow().setBackgroundDrawable(new RoundBackgroundDrawable(drawable));
                                    applyTheme(69894);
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
     * The result is always cached per author under "config". With the keyboard shown and no
     * clipboard copy, the read-aloud preview opens at index 0. With the keyboard hidden, the
     * exchange URL opens whatever copyToClipboard is. With the keyboard shown and a clipboard
     * copy, only the cache is written.
     */
    private void handleVoiceCheckResponse(boolean copyToClipboard, HttpResponse res) throws Exception {
        {
            try {
                PersistentStore.put("config", PerManager.Key.CHECK_VOICE_DATA.toString() + UserInfo.getAuthorid(App.getAppContext()), JsonUtils.toJson(res.getResults()));
                boolean isSoftKeyBoardShow = KeyboardUtils.isSoftKeyboardShown();
                if (isSoftKeyBoardShow && !copyToClipboard) {
                    openReadAloudPreview(0);
                } else if (!isSoftKeyBoardShow) {
                    Intent intent1 = new Intent(context, BaseWebViewActivity.class);
                    intent1.putExtra("url", ((VoiceCheckBean) res.getResults()).getExchangeUrl());
                    startActivity(intent1);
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
        try {
            // Flutter is called only while the view is attached to a live engine; any throwable is
            // logged and swallowed.
            if (flutterEngine != null && flutterView.isAttachedToFlutterEngine()) {
                flutterChannelManager.invokeFlutterMethod("update_floating_window_ui", jsonMap);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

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
            try {
                PersistentStore.put("config", PerManager.Key.CHECK_VOICE_DATA.toString() + UserInfo.getAuthorid(App.getAppContext()), JsonUtils.toJson(res.getResults()));
                boolean isSoftKeyBoardShow = KeyboardUtils.isSoftKeyboardShown();
                if (isSoftKeyBoardShow && !copyToClipboard) {
                    openReadAloudPreview(index);
                } else if (!isSoftKeyBoardShow) {
                    Intent intent1 = new Intent(context, BaseWebViewActivity.class);
                    intent1.putExtra("url", ((VoiceCheckBean) res.getResults()).getExchangeUrl());
                    startActivity(intent1);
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
        int start = spanEditText.getSelectionStart();
        int end = spanEditText.getSelectionEnd();
        // An empty selection yields "", which ends in the "no text selected" toast below.
        String selectText = start != end ?
                spanEditText.getText().subSequence(start, end).toString() : "";
        // Same pattern as imageTagRegex, so keep the two in step. Spaces and newlines are stripped
        // first, so the "<img" prefix and the attribute name must still match once the spaces are
        // gone.
        String regex = "\u3000*<img.*?data-ywcc-imgId.*?>";
        String roleName = selectText.replaceAll(" ", "")
                .replaceAll("\n", "")
                .replaceAll(regex, "");
        if (!StringUtils.isEmpty(roleName)) {
            ReportUtils.report("ZJ_386_A6");

            // Role names are capped at 20 characters, so a 25-character selection keeps its first
            // 20.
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
        ReportUtils.report("ZJ_325_A20");
        try {
            String ConfigList = (String) PersistentStore.get("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean configBean = JsonUtils.getGson()
                    .fromJson(ConfigList, ConfigNewListBean.class);
            Intent intent = new Intent();
            // The native settings screen is used unless the stored remote config has bookSet open
            // == 1. An empty stored string makes Gson return null, which also takes the native
            // path.
            if (configBean == null || configBean.getBookSet() == null || configBean.getBookSet().getOpen() != 1) {
                intent.setClass(context, NovelSettingActivity.class);
                intent.putExtra("CBID", String.valueOf(chapter.getNovelId()));
                // The first-visit flag is cleared before launching. The guide is placed last in
                // the array so it sits on top of the settings screen.
                if ((Boolean) PersistentStore.get("PERSISTENT_DATA", PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.TRUE)) {
                    PersistentStore.put("PERSISTENT_DATA", PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.FALSE);
                    startActivities(new Intent[]{intent, new Intent(context, NovelSettingGuideActivity.class)});
                } else {
                    startActivity(intent);
                }
            } else {
                intent.setClass(context, BaseWebViewActivity.class);
                String url = configBean.getBookSet().getUrl();
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("cbid", chapter != null ? "" + chapter.getNovelId() : "");
                // "1" marks a draft (personal) novel, "0" a normal one.
                builder.appendQueryParameter("personalNovel", isDraft ? "1" : "0");

                intent.putExtra("url", builder.toString());
                startActivity(intent);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    private void handleCorrectIdxResponse(Map sjson, HttpResponse response) throws Exception {
        // IDX is stored only for response code 2000. Its value must be a Long, or the cast throws.
        if (response.getCode() == 2000) {
            chapter.setCorrectIDX((Long) sjson.get("IDX"));
        }
    }


    /**
     * 移除正文中的所有纠错span并清空纠错列表
     */
    private void resetSpans() {
        try {
            // Runs only when isSpanApplied is set; otherwise spans and correctionList are left as
            // they are.
            if (isSpanApplied) {
                if (spanEditText.getText().length() > 0) {
                    // Each span class is collected over the full text and removed separately,
                    // since removing one class does not touch the others.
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

    private void updateFlutterHeight() {
        try {
            // This is a no-op unless the page was opened as early-bird entry and the Flutter view
            // is attached to a live engine.
            if (!isEarlyBirdEntry || flutterChannelManager == null || flutterEngine == null
                    || !flutterView.isAttachedToFlutterEngine()) {
                return;
            }
            int useAbleHeight = ScreenUtils.getUsableHeight(activity);
            int offSet;
            // With the warning force-hidden the offset is 122 + 130 = 252 dp, otherwise 145 + 130
            // = 275 dp, a 23 dp difference. The resulting max height is only logged here.
            if (forceHideWarn) {
                offSet = DensityUtils.dp2px(122f + 130f);
            } else {
                offSet = DensityUtils.dp2px(145f + 130f);
            }
            Logger.debug("updateFlutterHeight", "useAbleHeight = " + useAbleHeight + " offset = " + offSet + " maxHeight = " + (useAbleHeight - offSet));

            if (toolbarChapter.isExpanded()) {
                DensityUtils.dp2px(46f);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    private void openPublishRemind() {
        ActionPopup actionPopup = new ActionPopup(activity);
        actionPopup.setUrl("authorapp://publish/remind");
        actionPopup.show();
    }

    private void handleRoleCateResult(Object data) {
        if (data != null && data instanceof Map) {
            Map<String, String> result = (Map<String, String>) data;
            showSavedToRoleDialog(result.get("roleId"), result.get("cateId"));

        }
    }

    private void reapplySpanText() {
        try {
            if (spanEditText != null) {
                if (themeManager != null) {
                    // The text watcher is suspended so that replacing the text and re-adding
                    // corrections are not handled as user edits. It is resumed after the log line.
                    themeManager.setSuspended(true);
                }
                String text = spanEditText.getSourceText();
                spanEditText.setSpanText(text);
                // Corrections are re-applied after setSpanText, on the text that was just set.
                applyCorrections(null, true, false);
                Logger.debug("BaseChapterDetailActivity", "setSpanText文本8:" + text);

                if (themeManager != null)
                    themeManager.setSuspended(false);
            }
        } catch (Throwable e) {
            Logger.error("BaseChapterDetailActivity", "resetUseWrap异常:", e);
        }
    }

    private void openQuickNaming() {
        ReportUtils.report("ZJ_325_A19");
        // The network check comes before the config is read, so offline use only shows a toast.
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showToast(context.getString(R.string.error_net));
            return;
        }
        try {
            String ConfigList = (String) PersistentStore.get("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean configBean = JsonUtils.getGson()
                    .fromJson(ConfigList, ConfigNewListBean.class);
            Intent intent = new Intent();
            if (configBean == null || configBean.getQuickNaming() == null || configBean.getQuickNaming().getOpen() != 1) {
                intent.setClass(context, RandomNameActivity.class);
                // An id of -1 is sent to the native screen as "0". The web branch below passes the
                // raw id, -1 included.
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
                // These flags are passed to the web page together with the ids; for a null
                // chapter, cbid and ccid are sent as empty strings.
                builder.appendQueryParameter("authorAppTranslucentMode", "1");
                builder.appendQueryParameter("authorAppLeftButtonType", "4");

                intent.putExtra("url", builder.toString());
            }
            startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onCorrectClick(View v) {
        // The report is sent only when there are no corrections yet.
        if (correctionList == null || correctionList.size() == 0) {
            ReportUtils.report("ZJ_382_A1");
        }

        // The guide flag is cleared before the revert-dialog check, so the guide stays off even
        // when that check returns early.
        PersistentStore.put("config", PerManager.Key.NEW_GUIDE_CORRECT.toString(), Boolean.FALSE);

        toolbarChapter.hideCorrectGuide();
        // A pending revert dialog takes precedence; the keyboard is then left as it is.
        if (showRevertPreAuditDialog()) {
            return;
        }

        // 关闭键盘
        KeyboardUtils.hideSoftKeyboard(activity);

        // With no corrections the id stays 0; otherwise the first correction is highlighted and
        // its id is used.
        int id = 0;
        if (correctionList != null && correctionList.size() > 0) {
            highlightCorrection(correctionList.get(0).getId());
            id = correctionList.get(0).getId();
        }
        // The dialog opens 200 ms after the keyboard is hidden. With no corrections and no
        // auto-apply, the chapter is saved when online; offline, only a toast is shown.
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
                saveChapter(false);
            }
        }


    }

}
