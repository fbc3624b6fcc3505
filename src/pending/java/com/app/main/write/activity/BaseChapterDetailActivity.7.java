package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.Chapter;
import com.app.beans.write.VoiceConfig;
import com.app.commponent.PerManager;
import com.app.commponent.voice.VoiceView;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.network.HttpResponse;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils;
import com.app.utils.StringBinder;
import com.app.utils.KeyboardUtils;
import com.app.utils.flutter.FlutterChannelManager;
import com.app.utils.ViewBackgroundUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.app.view.write.TagListView;
import com.lzf.easyfloat.enums.SidePattern;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.ixlefen.authorapp.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import credential.VoiceCredentialProvider;

import dialogs.DialogUtil;

import floatlistener.OnFloatCallbacks;
import floatlistener.OnInvokeView;

import floatwindow.FloatWindowManager;

import presenters.ChapterPresenter;

import screen.ScreenUtils;

import storage.ObjectUtils;

public abstract class BaseChapterDetailActivity extends RxActivity implements View.OnFocusChangeListener, ManageChapterView.OnItemClickListener {

    VoiceConfig voiceConfig;
    int correctEndIndex;
    LoadingDialog loadingDialog;
    @BindView(R.id.ebv)
    EditBarView ebv;
    @BindView(R.id.ib_voice_input)
    ImageButton ibVoiceInput;
    @BindView(R.id.set_chapter_content)
    SpanEditText spanEditText;
    @BindView(R.id.ll_warn)
    LinearLayout llWarn;
    @BindView(R.id.v_bar_shadow)
    View mTbShadow;
    @BindView(R.id.v_bar_divider)
    View mTbDivider;
    @BindView(R.id.manage_chapter_view)
    ManageChapterView manageChapterView;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ll_add_author_words)
    LinearLayout llAddAuthorWords;
    @BindView(R.id.ll_voice_panel)
    LinearLayout llVoicePanel;
    @BindView(R.id.rl_fv)
    FrameLayout rlFv;
    @BindView(R.id.rl_voice_stop)
    RelativeLayout rlVoiceStop;
    @BindView(R.id.select_chapter_attr_view)
    SelectChapterAttrView selectChapterAttrView;
    @BindView(R.id.view_tag_list)
    TagListView viewTagList;
    Context context;
    Activity activity;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    @BindView(R.id.ll_edit_chapter)
    KPSwitchRootLinearLayout llEditChapter;
    @BindView(R.id.toolbar_chapter)
    ToolbarForChapter toolbarChapter;
    public Chapter chapter;
    ChapterPresenter presenter = new ChapterPresenter(this);

    @BindView(R.id.vv_view)
    VoiceView vvView;

    AAIClient aaiClient;
    AbsCredentialProvider credentialProvider;

    int cachedWordCount = 0;
    int chapterIndex = 0;
    boolean isEditing = false;
    /**
     * Both ids start at the fallback skin 69888.
     */
    public int currentColorId = 69888;
    public int selectedColorId = 69888;
    public boolean isDraft = false;
    boolean isDoubleNewlineParagraph = true;
    private boolean isReading = false;
    boolean isEarlyBirdEntry = false;

    /**
     * Both callbacks do nothing; the configuration in startVoiceInput also disables start and end
     * timeouts.
     */
    final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {

        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {

        }
    };


    /**
     * isGrant is the microphone permission result and must not be null, since unboxing null
     * throws. Without permission only a dialog is shown. A null voiceConfig stops before any UI
     * change.
     */
    private void startVoiceInput(Boolean isGrant) throws Exception {

        if (isGrant) {

            if(voiceConfig == null) {
                ToastHelper.showToast("录音配置获取失败");
                return;
            }

            // The start sound plays on its own thread, so the panel switch below does not wait for
            // it.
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
                    // The client is built once and reused on later calls. Integer.valueOf throws
                    // NumberFormatException on a non-numeric id, and that is not caught here but
                    // propagates out of the method.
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

            // Start and end timeouts are off, so timeoutListener is never relied on. Silence
            // detection uses 1000–2000 ms thresholds, and volume is reported every 80 ms.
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
        }




    }


    /**
     * Reads the chapter JSON from a StringBinder under "PARAMS_KEY" inside the "CHAPTER" bundle.
     * Any failure there is swallowed.
     */
    private void loadChapterFromIntent(Intent intent) {

        try {
            Bundle bundle = intent.getBundleExtra("CHAPTER");
            StringBinder binder = (StringBinder) bundle.getBinder("PARAMS_KEY");
            String json = binder.getJsonStr();

            // This local shadows the field: only copyChapterExtras gets the parsed object, and the
            // lines after the try read the field.
            Chapter chapter = JsonUtils.getInstance().fromJson(json, Chapter.class);
            copyChapterExtras(chapter);
        } catch (Exception e) {

        }

        refreshAuthorWords();
        // State 4 is never sent. State 0 is sent as 1, and any other state is sent back unchanged.
        if(chapter.getChapterState() != 4)
            presenter.updateChapterState(chapter.getChapterState() == 0 ? 1 : chapter.getChapterState(), chapter);

    }

    /**
     * The event data must be an Integer, or the cast throws. Only selectedColorId changes here;
     * currentColorId keeps its value.
     */
    private void onThemeChanged(EventBusType<Object> busType) {
        int themeId = (int) busType.getData();
        toolbarChapter.changeSkin(themeId, rlFv);
        selectedColorId = themeId;
        applyBackgroundTheme();
        applyThemeColors(themeId);
        applyThemeStyle(themeId);
        showAuditState(themeId);

    }


    private void setupToolbar() {

        toolbarChapter.setCount(chapter.getActualWords());
        toolbarChapter.setCorrectAndOutlineVisibility(View.VISIBLE);
        toolbarChapter.initView();
        toolbarChapter.setPersonal(isDraft);


        // Drafts get no submit action; the opting button is hidden instead.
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

        toolbarChapter.attach(this);
        toolbarChapter.setMoreClickListener(this::onGuideConfirm);
        toolbarChapter.setMbClickListener(this::onMiaoBiClick);

        toolbarChapter.setOutLineButtonClickListener(this::onOutlineGuideClick);

        // The three counters all start from the chapter's actual word count.
        cachedWordCount = chapterIndex = correctEndIndex = chapter.getActualWords();
        // The red dot shows until the guide flag is stored as false; the default TRUE shows it on
        // first use. The more-dot keeps its space when hidden, while the MB dot collapses.
        if ((Boolean) ObjectUtils.getPersistentData("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE.toString(), Boolean.TRUE)) {
            toolbarChapter.setIvMoreRedVisibility(View.VISIBLE);
        } else {
            toolbarChapter.setIvMoreRedVisibility(View.INVISIBLE);
        }
        if ((Boolean) ObjectUtils.getPersistentData("PERSISTENT_DATA", PerManager.Key.NEW_MB_GUIDE.toString(), Boolean.TRUE)) {
            toolbarChapter.setIvMbRedVisibility(View.VISIBLE);
        } else {
            toolbarChapter.setIvMbRedVisibility(View.GONE);
        }

    }


    /**
     * 初始化章节信息
     */
    private void initChapterView() {

        loadSkinSettings();

        // These are static settings, so they apply to every recognition in the process, not just
        // this screen.
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2);
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(10);


        KeyboardUtil.attach(BaseChapterDetailActivity.this, panelRoot, keyboardShowingListener);

        // An empty stored value passes -1. A non-empty, non-numeric value throws
        // NumberFormatException from Integer.valueOf.
        if(!"".equals((String)ObjectUtils.getPersistentData("test", "light","")))
        KeyboardUtils.setBrightness(this,Integer.valueOf((String)ObjectUtils.getPersistentData("test", "light","")));
        else KeyboardUtils.setBrightness(this,-1);


        // Defaults to TRUE when nothing is stored.
        isDoubleNewlineParagraph = (Boolean) ObjectUtils.getPersistentData("PERSISTENT_DATA_INFO", PerManager.Key.IS_USE_WRAP.toString(), Boolean.TRUE);
        setupWrapMode();

        viewTagList.setEditText(spanEditText);

        // A failed tag load is only logged, and the rest of the setup still runs.
        try {

            viewTagList.loadTags(Long.toString(chapter.getNovelId()), Long.toString(chapter.getChapterId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initChapterEditing();
        applyThemeStyle(this.currentColorId);

        // Any id not listed reports the _1 code.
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

        // Reset before the visibility update so an earlier forced hide does not carry into a
        // reloaded chapter.
        forceHideWarn = false;
        updateAuthorWordsVisibility();


        toolbarChapter.setDoVisibility(View.GONE);
        setBottomBarVisible(true);
        ebv.setVisibility(View.GONE);
    }

    /**
     * Loading is dismissed before parsing so it closes even when parsing fails. optString returns
     * "" for a missing "dgIdx".
     */
    private void handleDgIdxResponse(HttpResponse response) throws Exception {
        dismissLoading();
        try {
            applyDgIdx(new JSONObject(JsonUtils.toJson(response.getResults())).optString("dgIdx"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the dgIdx handler, but the key is "IDX".
     */
    private void handleIdxResponse(HttpResponse response) throws Exception {
        dismissLoading();
        try {
            applyIdx(new JSONObject(JsonUtils.toJson(response.getResults())).optString("IDX"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean forceHideWarn = false;

    /**
     * The URL comes from the stored config JSON. Any failure, such as missing config or a null
     * URL, is logged and nothing opens. webOpened is set only after startActivity returns.
     */
    private void openBookDaGang() {
        try {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            String configStr = (String) ObjectUtils.getPersistentData("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean configNewListBean = JsonUtils.getInstance().fromJson(configStr, ConfigNewListBean.class);
            String bookdaganggUrl = configNewListBean.getBookDaGang().getUrl();

            Uri.Builder uriBuilder = Uri.parse(bookdaganggUrl).buildUpon();

            uriBuilder.appendQueryParameter("cbid", "" + chapter.getNovelId());
            // "1" for drafts, "0" otherwise.
            uriBuilder.appendQueryParameter("personalNovel", isDraft ? "1" : "0");
            uriBuilder.appendQueryParameter("authorAppTranslucentMode", "1");
            uriBuilder.appendQueryParameter("authorAppLeftButtonType", "4");
            intent.putExtra("url", uriBuilder.toString());
            startActivity(intent);
            webOpened = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean webOpened = false;

    private void onBookSettingClick() {

        ReportUtils.report("ZJ_325_A21");


        showFlutterTipsDialog();
    }


    /**
     * The skin is stored per author under the author id plus "skin". It falls back to 69888 when
     * the stored id matches an unusable theme or matches no theme. hasThemeMatch is only ever set
     * here and never cleared.
     */
    private void loadSkinSettings() {

        int curSkin = 69888;
        int tmpSkin = (int) ObjectUtils.getPersistentData("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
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

        ObjectUtils.setPersistentData("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", tmpSkin);
        // Night mode stores 69893 as lastColorID but leaves the stored skin untouched. In day mode
        // with darkSkinDisabled, a stored 69893 is rewritten to 69888 and curSkin keeps 69888. Any
        // other usable id, e.g. 69894, ends up in both keys.
        if (ViewUtils.isNightMode()) {
            ObjectUtils.setPersistentData("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69893);
        } else {
            if (KeyboardUtils.darkSkinDisabled && tmpSkin == 69893) {
                ObjectUtils.setPersistentData("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
            } else {
                curSkin = tmpSkin;
            }
            ObjectUtils.setPersistentData("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", curSkin);
        }


        ViewUtils.updateBarDivider(mTbShadow, mTbDivider);


        if (isEarlyBirdEntry) {
            setupLinkHint();
        } else {
            String hint = (String) ObjectUtils.getPersistentData("PERSISTENT_DATA", PerManager.Key.CHAPTER_CONTENT_HINT.toString(), "");
            if (!StringUtils.isEmpty(hint)) {
                spanEditText.setHint(hint);
            }
        }

        // getVoiceConfig may yield null; startVoiceInput checks for it before recording.
        voiceConfig = StringUtils.getVoiceConfig();
        credentialProvider = new VoiceCredentialProvider();
    }


    /**
     * Every theme whose id matches is applied. A RuntimeException, such as Color.parseColor
     * rejecting a string, is swallowed per entry so the rest of the loop still runs. Int colors go
     * through Integer.toHexString, e.g. 0xFFFFFFFF gives "#ffffffff".
     */
    private void applyThemeStyle(int colorId) {
        for (int i = 0; i < backgroundThemes.size(); i++) {
            try {
                if (colorId == backgroundThemes.get(i).getThemeId()) {
                    applyTheme("#" + Integer.toHexString(backgroundThemes.get(i).getContentBackgroundColor()),
                            "#" + Integer.toHexString(backgroundThemes.get(i).getTitleTextColor()),
                            R.drawable.add_author_words_icon_new,
                            "#" + backgroundThemes.get(i).getHighlightColor(), colorId, "#" + backgroundThemes.get(i).getBackgroundColor());
                    manageChapterView.setSkin(colorId, "#" + backgroundThemes.get(i).getBackgroundColor());
                    ebv.rootLayout.setBackgroundColor(Color.parseColor("#" + backgroundThemes.get(i).getBackgroundColor()));
                    ViewBackgroundUtils.setRoundBackground(llAddAuthorWords, 0.0F, 20.0F, 20.0F, 20.0F, 20.0F, R.color.translucent,
                            Color.parseColor("#" + backgroundThemes.get(i).getAuthorWordsBgColor()));
                    ViewBackgroundUtils.setRoundBackground(llWarn, 0.0F, 20.0F, 20.0F, 20.0F, 20.0F, R.color.translucent,
                            getResources().getColor(R.color.brand_1_1));
                    llVoicePanel.setBackgroundColor(Color.parseColor("#" + backgroundThemes.get(i).getBackgroundColor()));
                }
            } catch (RuntimeException e) {

            }
        }
        // Runs even when no theme matched colorId.
        selectChapterAttrView.setStyle(colorId);
    }


    /**
     * Applies to non-drafts only. The author-words entry hides when forced or when any of extra,
     * voice, vote or recommends is non-empty. The warning shows only when not forced and tvWarn
     * has text.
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
     * true dismisses the "read" window, or sends actionType -1 on the early-bird path. false
     * creates or refreshes it, or sends actionType 1.
     */
    private void updateFloatingWindow(boolean show) {
        try {


            if (isEarlyBirdEntry) {


                floatingItemParams.clear();
                floatingItemParams.put("cbid", "" + chapter.getNovelId());
                // Type 7 with the read-aloud label while reading, otherwise type 6. The map is
                // cleared first so no key from an earlier call leaks in.
                floatingItemParams.put("type", isReading ? 7 : 6);
                floatingItemParams.put("itemId", "readMiniView");
                floatingItemParams.put("itemName", isReading ? "继续朗读" : "继续阅读");

                if (show) {
                    floatingItemParams.put("actionType", -1);
                } else {
                    floatingItemParams.put("actionType", 1);
                }

                flutterChannelManager.invokeFlutterMethodWithCallback("update_floating_window_item_to_store", floatingItemParams, result -> handleFloatingWindowResult(result));
            } else {


                if (show) {
                    FloatWindowManager.dismiss("read", true);
                } else {


                    // Creating only when no window tagged "read" is showing keeps a second copy
                    // from stacking on top.
                    if (!FloatWindowManager.isShowing("read")) {

                        floatDirection = Direction.LEFT;

                        backgroundView = LayoutInflater.from(context).inflate(R.layout.view_float_button, null);
                        floatingRootLayout = (RelativeLayout) backgroundView.findViewById(R.id.rl_main);
                        floatingIcon = (ImageView) backgroundView.findViewById(R.id.iv_icon);


                        FloatWindowManager.with(activity).setTag("read").setSidePattern(SidePattern.RESULT_HORIZONTAL).setDragEnable(false)
                                .setLayout(backgroundView, new OnInvokeView() {

                                    @Override
                                    public void invoke(View view) {
                                        try {

                                            // Views are looked up again once the library has
                                            // inflated the layout, so the fields point at the
                                            // attached instance.
                                            floatingRootLayout = (RelativeLayout) backgroundView.findViewById(R.id.rl_main);
                                            floatingIcon = (ImageView) backgroundView.findViewById(R.id.iv_icon);
                                            refreshFloatingPosition();


                                            floatingRootLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onFloatingIconClick();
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
                                        // CENTER is used only while a drag is in progress; dragEnd
                                        // always resolves it to LEFT or RIGHT.
                                        floatDirection = Direction.CENTER;
                                        refreshFloatingPosition();
                                    }

                                    @Override
                                    public void dragEnd(@NonNull View view) {

                                        try {

                                            int[] location = new int[2];
                                            view.getLocationOnScreen(location);

                                            // snap to the side of the screen the window was dropped on
                                            if (location[0] < ScreenUtils.getScreenWidth(activity) - (llEditChapter.getWidth() / 2 - DensityUtils.dp2px(44.0f))) {
                                                floatDirection = Direction.LEFT;
                                            } else {
                                                floatDirection = Direction.RIGHT;
                                            }
                                            refreshFloatingPosition();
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

                    // Runs whether or not the window was just created, so an existing window picks
                    // up the current direction.
                    refreshFloatingPosition();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Side the floating button is attached to; CENTER only during a drag.
     */
    enum Direction {
        LEFT,
        CENTER,
        RIGHT
    }

    private RelativeLayout floatingRootLayout = null;
    private View backgroundView = null;
    private ImageView floatingIcon = null;

    private Direction floatDirection = Direction.LEFT;


    public String currentText = "";
    FlutterChannelManager flutterChannelManager = new FlutterChannelManager(App.getInstance());
    Map<String, Object> floatingItemParams = new HashMap<>();

    /**
     * Shows a single-button dialog whose button dismisses it. Any RuntimeException from the
     * builder chain is swallowed.
     */
    private void showTipDialog(String tip) {
        try {


            MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                    .i(tip)
                    .M("知道了")
                    .H(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });

            dialog.N();

        } catch (RuntimeException e) {

        }
    }


    private boolean hasThemeMatch = false;
    /**
     * Starts empty; applyThemeStyle iterates it without a null check.
     */
    private List<BackgroundTheme> backgroundThemes = new ArrayList<>();


}
