/*
 * Shows one saved past version of a chapter as a read-only page and lets the author restore it as
 * the current version. onCreate reads the list entry passed as JSON in the intent, sets up the
 * toolbar and views, and applies the stored theme and font size. It then requests the version's
 * detail; the success callback stores it in historyChapter, and fillChapter draws the title, body,
 * word count, volume, chapter type, author words and book recommendations. Scrolling hides the
 * toolbar and bottom bar, and stopping or reaching the end brings them back. The restore button
 * asks for confirmation, then rebuilds a Chapter from historyChapter and submits it. EventBus
 * events can change the font size and theme while the page is open.
 */
package com.app.activity.write.chapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.Chapter;
import com.app.beans.write.HistoryChapterBean;
import com.app.beans.write.HistoryChapterListItemBean;
import com.app.beans.write.RecommendBookBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.ClipDrawableWrapper;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.TextCounter;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.view.ListeningScrollView;
import com.app.view.RoundCornerImageView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.dialog.LoadingDialog;
import com.app.view.write.SpanTextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import app.discover.presenter.DiscoverPresenter;
import app.api.MeApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener, so both halves of the bottom bar go to one onClick,
 * which acts only for the right half.
 */
public class ManageHistoryChapterActivity extends RxActivity implements View.OnClickListener {


    /**
     * 章节文本字数统计
     */
    TextCounter textHelper;
    /**
     * 页面逻辑管理器
     */
    ChapterApi presenter;
    /**
     * Root of the chapter page. Its background comes from a theme color, a custom image file, a
     * cached theme image, or an image downloaded on a worker thread.
     */
    private RelativeLayout chapterBackground;
    /**
     * A new animation is created on each hide or show call, and the newest one replaces whatever
     * is running on the edit bar.
     */
    private TranslateAnimation slideAnimation;
    /**
     * Set to this activity in onCreate and used for dialogs, dp conversion and resource lookups;
     * showAuthor checks it for null before touching views.
     */
    private Context context;
    /**
     * 分卷标题
     */
    private TextView volumeTitleText;
    /**
     * 章节类型
     */
    private TextView chapterTypeText;
    private View titleDivider;
    private ImageView volumeSelectIcon;
    /**
     * 正文布局
     */
    private SpanTextView contentText;
    /**
     * 正文结束的作者说布局
     */
    private RelativeLayout authorWordsLayout;
    private TextView authorWordText;

    /**
     * 头像
     */
    private AvatarImage authorAvatar;
    /**
     * 作者名字
     */
    private TextView authorNameText;
    /**
     * 作者说
     */
    private TextView authorWordsText;

    /**
     * 书籍推荐
     */
    private LinearLayout bookRecommendLayout;

    /**
     * 这个书的封面
     */
    private RoundCornerImageView coverImage;
    /**
     * 推荐书个数
     */
    private TextView bookNumText;
    /**
     * 推荐理由
     */
    private TextView bookReasonText;
    /**
     * 编辑器下面的工具条
     */
    private LinearLayout editUnderBar;
    /**
     * 分割线
     */
    private View underBarDivider;
    /**
     * 章节底部工具条
     */
    private LinearLayout chapterUnderBar;
    private RelativeLayout underBarLeft;
    /**
     * 右边按钮布局
     */
    private LinearLayout underBarRight;
    /**
     * 历史版本时间
     */
    private TextView historyTimeText;
    /**
     * 上次保存时间
     */
    private TextView lastSaveText;
    /**
     * 恢复此版本
     */
    private TextView recoveryVersionText;
    /**
     * 正文滚动视图
     */
    private ListeningScrollView scrollView;

    /**
     * Body text size in pixels, because it is applied with COMPLEX_UNIT_PX; initViews reads it
     * from the config preference.
     */
    private float wordSize;
    /**
     * 工具条显示一开始为true
     */
    boolean toolbarShown = true;
    /**
     * Default theme id, also used as the fallback when the current author has no stored skin
     * preference; initViews overwrites it.
     */
    private int themeId = 69888;
    /**
     * Filled in onCreate before initViews runs. applyTheme and applyColors search it by id, so an
     * id that is not in the list gets none of the colors that come from the list.
     */
    private List<BackgroundTheme> themes = new ArrayList<>();

    //标题
    private EditText titleEdit;

    public ToolbarForChapter toolbar;

    /**
     * List entry decoded from the intent. It supplies IDX and dbDate for the detail request, the
     * displayed version time, and the book, chapter and volume ids used in log events.
     */
    private HistoryChapterListItemBean historyItem;
    /**
     * Starts empty and is replaced by the server detail on success. restoreChapter builds its
     * submission from it, and updateChapterType writes the normalized type back into it.
     */
    private HistoryChapterBean historyChapter = new HistoryChapterBean();
    private MeApi dataManager;

    /**
     * The helpers are created in the constructor so they exist before onCreate runs; ChapterApi is
     * given this activity.
     */
    public ManageHistoryChapterActivity() {
        presenter = new ChapterApi(this);
        textHelper = new TextCounter();
        dataManager = new MeApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_history_chapter);
        // The isRegistered check keeps the activity from being registered with EventBus a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        String json = getIntent().getStringExtra("ManageHistoryChapterActivity.HISTORY_CHAPTER_LIST_ITEM_BEAN_KEY");
        // Gson returns null for a null JSON string, so with a missing extra the method stops here,
        // before any view setup, request or entry log.
        historyItem = GsonUtil.getGson().fromJson(json, HistoryChapterListItemBean.class);
        if (historyItem == null) return;
        logEventWithExtra("进入历史版本章节详情页 " + historyItem.getContentid(),
                historyItem.getCBID(), historyItem.getCCID(), historyItem.getCVID());
        // The theme list must be loaded before initViews, because initViews calls applyTheme,
        // which reads it.
        this.themes = BackgroundTheme.getInstance().getBgThemeList();
        // The toolbar is set up first because initViews sets its color.
        initToolbar();
        initViews();
        loadHistoryChapter();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops theme and font-size events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // historyItem is null when onCreate returned early, so the exit log is skipped in that
        // case.
        if (historyItem != null) {
            logEventWithExtra("退出历史版本章节详情页", historyItem.getCBID(),
                    historyItem.getCCID(), historyItem.getCVID());
        }
    }

    /**
     * 显示本章数据
     */
    private void fillChapter(HistoryChapterBean historyChapter) {
        if (historyChapter != null) {
            // The word count uses the body after line-break normalization, while the span view
            // below gets the raw content.
            textHelper.setText(textHelper.normalizeLineBreaks(historyChapter.getChapterContent()));
            int count = textHelper.getCharCount();
            toolbar.setCount(count);
            titleEdit.setText(historyChapter.getChapterTitle());

            contentText.setSpanText(historyChapter.getChapterContent());
            // Both calls read the historyChapter field, not the parameter; loadHistoryChapter
            // assigns the field just before calling fillChapter, so the two are the same object.
            showBookRecommend();
            updateVolumeTitle();
        }
    }


    private void loadAuthorInfo() {
        try {
            // The author profile cached in preferences is tried first; when nothing decodes, the
            // profile is requested from the server instead.
            String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO"
                    , PerManager.Key.ME_INFO.toString(), "");
            AuthorInfo authorInfo = GsonUtil.getGson().fromJson(json, AuthorInfo.class);
            if (authorInfo == null) {
                loadAuthorFromServer();
            } else {
                ImageLoadUtils.loadCenterCropImageWithRes(authorInfo.getAvatar(), authorAvatar, R.drawable.default_avatar);
                authorNameText.setText(authorInfo.getAuthorName());
            }
        } catch (Exception e) {
            // Any parse or display error goes to the crash reporter and the rest of the page still
            // loads.
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 隐藏底部操作工具条
     */
    private void hideUnderBar() {
        // Slides the edit bar 100dp down over 500 ms. fillAfter keeps it in the end position,
        // because the animation does not move the view's layout.
        slideAnimation = new TranslateAnimation(0, 0,
                0, DensityUtils2.dp2px(context, 100));

        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        editUnderBar.startAnimation(slideAnimation);
    }

    /**
     * 异步请求历史版本章节详情接口
     */
    private void loadHistoryChapter() {
        // The loading dialog is dismissed in both the failure and the success callback.
        LoadingDialog.showInstance(context);
        HashMap<String, String> param = new HashMap();
        // IDX and dbDate from the list entry identify the version on the server.
        param.put("IDX", historyItem.getIDX());
        param.put("dbDate", historyItem.getDbDate());

        presenter.getHistoryChapterDetail(param, new BaseApi.ResultCallback<HistoryChapterBean>() {

            @Override
            public void onFail(Exception e) {
                // On failure the error is only logged and the dialog closed; the views keep the
                // values they were given in initToolbar and initViews.
                e.printStackTrace();
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onSuccess(HistoryChapterBean chapter) {
                LoadingDialog.dismissInstance();
                historyChapter = chapter;
                fillChapter(historyChapter);
            }
        });
    }

    private void initToolbar() {
        toolbar = (ToolbarForChapter) findViewById(R.id.toolbar_chapter_recycle);
        toolbar.bindBackButton(this);
        // Sets up the toolbar for viewing only: empty operation text, a count of zero until
        // fillChapter sets it, GONE passed to setViewShow, and the more menu hidden.
        toolbar.setOptingText("");
        toolbar.setCount(0);
        toolbar.setViewShow(View.GONE);
        toolbar.setMoreVisible(false);
    }

    private void initViews() {
        // Brightness is stored as a string under test/light and parsed to an int; when it is
        // empty, -1 is passed instead.
        if (!"".equals((String) PreferenceUtils.getPreference("test", "light", ""))) {
            AppInfoUtils.setScreenBrightness(this, Integer.valueOf((String) PreferenceUtils.getPreference("test", "light", "")));
        } else {
            AppInfoUtils.setScreenBrightness(this, -1);
        }
        // The skin key is the author id followed by "skin", so each author keeps a separate theme
        // id.
        themeId = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.
                getAuthorid(App.getInstance()) + "skin", 69888);
        // The default is 20dp converted to pixels, matching the pixel unit used for the body text.
        wordSize = (Float) PreferenceUtils.getPreference("config", "wordSize", (float) DensityUtils2.dp2px(context, 20));
        toolbar.setColor(themeId);
        chapterBackground = (RelativeLayout) findViewById(R.id.rl_edit_chapter);
        titleEdit = (EditText) findViewById(R.id.et_chapter_title);
        // The title sits in an EditText but is disabled so the version cannot be edited.
        titleEdit.setEnabled(false);
        volumeTitleText = (TextView) findViewById(R.id.tv_et_volume_title);
        chapterTypeText = (TextView) findViewById(R.id.tv_chapter_type);
        titleDivider = findViewById(R.id.v_dividing_title);

        contentText = (SpanTextView) findViewById(R.id.uet_chapter_content);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        volumeSelectIcon = (ImageView) findViewById(R.id.iv_select_volume);

        authorWordsLayout = (RelativeLayout) findViewById(R.id.rl_show_author_words);
        authorWordText = (TextView) findViewById(R.id.tv_author_word);
        authorAvatar = (AvatarImage) findViewById(R.id.iv_author);

        authorNameText = (TextView) findViewById(R.id.tv_show_author_name);
        authorWordsText = (TextView) findViewById(R.id.tv_show_author_words);

        bookRecommendLayout = (LinearLayout) findViewById(R.id.ll_book_recommend);

        coverImage = (RoundCornerImageView) findViewById(R.id.iv_novel_cover);
        bookNumText = (TextView) findViewById(R.id.tv_book_num);
        bookReasonText = (TextView) findViewById(R.id.tv_book_recommend_reason);
        editUnderBar = (LinearLayout) findViewById(R.id.ll_edit_chapter_under_bar);
        underBarDivider = findViewById(R.id.v_dividing_under_bar);

        underBarLeft = (RelativeLayout) findViewById(R.id.ll_under_bar_left);
        underBarLeft.setOnClickListener(this);
        underBarRight = (LinearLayout) findViewById(R.id.ll_under_bar_right);
        underBarRight.setOnClickListener(this);

        historyTimeText = (TextView) findViewById(R.id.tv_history_chapter_time);
        // Uses historyItem, which onCreate has already checked for null.
        historyTimeText.setText(historyItem.getFormatTime());

        lastSaveText = (TextView) findViewById(R.id.tv_last_save);
        recoveryVersionText = (TextView) findViewById(R.id.tv_recovery_version);

        chapterUnderBar = (LinearLayout) findViewById(R.id.ll_chapter_under_bar);

        scrollView = (ListeningScrollView) findViewById(R.id.lsv_recycle);
        // applyTheme runs only after every themed view has been looked up, because it writes
        // colors into all of them.
        applyTheme(themeId);
        scrollView.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean isScrollStop, boolean scrollTop) {
                // The bars move only when the state changes, so repeated callbacks with the same
                // value don't restart the slide. For example, false after true hides both bars,
                // and true after false shows them.
                if (toolbarShown != isScrollStop) {
                    if (!isScrollStop) {
                        hideUnderBar();
                        toolbar.hideToolbar();
                    } else {
                        toolbar.showToolbar();
                        showUnderBar();
                    }
                }
                // Saved on every callback so the next one compares against the latest state.
                toolbarShown = isScrollStop;
            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // When the bottom of the viewport reaches the content height (scrollY 900 plus
                // height 1100 against a child height of 2000), both bars are shown even while
                // scrolling; toolbarShown is not changed here.
                if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).
                        getMeasuredHeight()) {
                    toolbar.showToolbar();
                    showUnderBar();
                }
            }
        });
    }

    /**
     * 应用主题的颜色
     */
    private void applyTheme(int themeCode) {
        // Finds the list entry with a matching id and builds "#" color strings. Content background
        // and title color go through Integer.toHexString, so 0xFFF5F5F5 becomes "#fff5f5f5".
        // Background and highlight values are appended as they are.
        String bgColor, textColor, toolbarTextColor, highlightTextColor;
        for (int i = 0; i < themes.size(); i++) {
            if (themeCode == themes.get(i).getThemeId()) {
                // Both branches build the same strings and differ only in the color resource
                // passed for the time labels.
                if (themeCode == 69893) {
                    bgColor = "#" + Integer.toHexString(themes.get(i).getContentBackgroundColor());
                    textColor = "#" + Integer.toHexString(themes.get(i).getTitleTextColor());
                    toolbarTextColor = "#" + themes.get(i).getBackgroundColor();
                    highlightTextColor = "#" + themes.get(i).getHighlightColor();
                    applyColors(bgColor, textColor, toolbarTextColor, highlightTextColor, themeCode, R.color.white_5);
                } else {
                    bgColor = "#" + Integer.toHexString(themes.get(i).getContentBackgroundColor());
                    textColor = "#" + Integer.toHexString(themes.get(i).getTitleTextColor());
                    toolbarTextColor = "#" + themes.get(i).getBackgroundColor();
                    highlightTextColor = "#" + themes.get(i).getHighlightColor();
                    applyColors(bgColor, textColor, toolbarTextColor, highlightTextColor, themeCode, R.color.platinum_5);
                }
            }
        }
        // The author-area colors, divider, arrow and title divider are set by the id alone, so
        // they apply even when the id is not in the theme list.
        if (themeCode == 69893) {
            authorWordText.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_text_hint));
            authorWordsText.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_text_hint));
            authorNameText.setTextColor(getResources().getColor(R.color.white));
        } else {
            authorWordText.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_desc_text_color));
            authorWordsText.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_desc_text_color));
            authorNameText.setTextColor(getResources().getColor(R.color.gray_6));
        }
        underBarDivider.setVisibility(themeCode == 69893 ? View.GONE : View.VISIBLE);
        volumeSelectIcon.setBackgroundResource(themeCode == 69893 ?
                R.drawable.chapter_litter_arrow_right_dark : R.drawable.chapter_litter_arrow_right);
        titleDivider.setBackgroundColor(Color.parseColor(themeCode == 69893 ? "#525A66" : "#CED2D9"));
    }

    private void showAuthor(AuthorInfo authorInfo) throws Exception {
        // Skips the update when no profile came back or the context is gone.
        if (authorInfo != null && context != null) {
            ImageLoadUtils.loadCenterCropImageWithRes(
                    authorInfo.getAvatar(), authorAvatar, R.drawable.default_avatar);
            authorNameText.setText(authorInfo.getAuthorName());
        }
    }

    private void loadAuthorFromServer() {

        // The request runs on the io scheduler and results arrive on the main thread, because
        // showAuthor touches views. addDisposable registers the subscription with the base
        // activity.
        addDisposable(dataManager.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authorInfo -> {
                    showAuthor(authorInfo);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {

                    }
                }));
    }

    //恢复此版本确认
    private void restoreChapter() {
        // The ids arrive as strings. If any of them fails to parse as a long, including a null id,
        // the dialog is closed and nothing is submitted.
        LoadingDialog.showInstance(context);
        Chapter chapter = new Chapter();
        try {
            chapter.setNovelId(Long.parseLong(this.historyChapter.getCBID()));
            chapter.setChapterId(Long.parseLong(this.historyChapter.getCCID()));
            chapter.setVolumeId(Long.parseLong(this.historyChapter.getCVID()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LoadingDialog.dismissInstance();
            return;
        }
        // The chapter type here is the one updateChapterType normalized while the version was
        // displayed.
        chapter.setChapterType(this.historyChapter.getChapterType());
        chapter.setVipFlag(historyChapter.getVipFlag());
        chapter.setStatus(historyChapter.getStatus());
        chapter.setChapterTitle(this.historyChapter.getChapterTitle());
        chapter.setChapterContent(this.historyChapter.getChapterContent());
        chapter.setVoiceFid(this.historyChapter.getVoiceFid());
        // A CWVID that is null, empty or "0" sends empty vote text; otherwise the vote object is
        // sent as Gson JSON.
        if (MiscUtils.isEmptyOrNull(this.historyChapter.getCWVID()) || "0".equals(this.historyChapter.getCWVID())) {
            chapter.setVoteInfoStr("");
        } else {//有投票，转成字符串用弄
            chapter.setVoteInfoStr(GsonUtil.getGson().toJson(this.historyChapter.getVoteInfo()));
        }
        // Recommendations are sent as JSON text, or as an empty string when there are none.
        if (historyChapter.getBookRecommds() == null) {
            chapter.setBookRecommdsStr("");
        } else {
            chapter.setBookRecommdsStr(GsonUtil.getGson().toJson(historyChapter.getBookRecommds()));
        }
        // Submits the rebuilt chapter to the OPERATE_CHAPTER endpoint; on failure the exception
        // message is shown as a toast.
        presenter.submitChapter(HttpTool.Url.OPERATE_CHAPTER.toString(), chapter, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                LoadingDialog.dismissInstance();
                ToastHelper.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(final ApiResponse response) {
                // The dialog stays up for another 600 ms before the server message is shown. Only
                // code 2000 posts event 102402 and closes the page.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast((String) response.getMessage());
                        if (response.getCode() == 2000) {
                            EventBus.getDefault().post(new EventBusType<>(102402));
                            finish();
                        }
                    }
                }, 600);
            }
        });
    }

    /**
     * Downloads on a plain thread because Android forbids network access on the main thread. The
     * result is applied through runOnUiThread, and if decoding gives null the background falls
     * back to the bg_white color.
     */
    private void loadBackgroundImage(final String urlStr) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                InputStream in = null;
                try {
                    URL url = new URL(urlStr);
                    in = (InputStream) url.getContent();
                    final Drawable drawable = Drawable.createFromStream(in, "src");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (drawable != null) {
                                chapterBackground.setBackground(drawable);
                            } else {
                                chapterBackground.setBackground(new ColorDrawable(getResources().
                                        getColor(R.color.bg_white)));
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether the download succeeded or threw.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private void updateChapterType() {
        // Normalizes the type using vipFlag: vipFlag 1 with type 1 stays 1, vipFlag 1 with any
        // other type becomes 2, and any other vipFlag becomes 0. The label and the stored type
        // always change together.
        if (historyChapter.getVipFlag() == 1) {
            if (historyChapter.getChapterType() == 1) {
                historyChapter.setChapterType(1);
                chapterTypeText.setText(getResources().getText(R.string.chapter_type_1));
            } else {
                chapterTypeText.setText(getResources().getText(R.string.chapter_type_2));
                historyChapter.setChapterType(2);
            }
        } else {
            chapterTypeText.setText(getResources().getText(R.string.chapter_type_0));
            historyChapter.setChapterType(0);
        }
    }

    private void applyColors(String contentBackgroundColor, String textColor,
                             String toolbarTextColor, String highlightTextColor, int themeId, int timeTextColor) {
        int newUiOptions;
        // Status-bar flags and color need API 23. Theme 69893 gets LAYOUT_STABLE and every other
        // theme gets LIGHT_STATUS_BAR, which draws dark icons; the toolbar color string also
        // colors the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newUiOptions = themeId == 69893 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            getWindow().setStatusBarColor(Color.parseColor(toolbarTextColor));
        }
        // Ids 69888 through 69893 take the plain content color. For 69894, createFromPath gives
        // null for a missing or undecodable file, and then white is used. Any other id uses the
        // matching entry's jpg under DiscoverPresenter.filesDir, or downloads it when that file is
        // not there.
        for (int i = 0; i < themes.size(); i++) {
            if (themeId == 69888 || themeId == 69889 ||
                    themeId == 69890 || themeId == 69891 ||
                    themeId == 69892 || themeId == 69893) {
                chapterBackground.setBackgroundColor(Color.parseColor(contentBackgroundColor));
            } else if (themeId == 69894) {//自定义背景
                String PERSISTENT_BG_PATH = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "");
                if (!MiscUtils.isEmptyOrNull(PERSISTENT_BG_PATH) && Drawable.createFromPath(PERSISTENT_BG_PATH) != null) {
                    chapterBackground.setBackground(new ClipDrawableWrapper(Drawable.createFromPath(PERSISTENT_BG_PATH)));
                } else {//我们的白色背景
                    chapterBackground.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
                }
            } else if (themes.get(i).getThemeId() == themeId) {
                //判断本地是否有图片，没有则从服务器下载，
                Drawable background = Drawable.createFromPath(DiscoverPresenter.filesDir + themes.get(i).getThemeId() + ".jpg");
                if (background != null) {
                    chapterBackground.setBackground(new ClipDrawableWrapper(background));
                } else {
                    loadBackgroundImage(themes.get(i).getBackgroundUrl());
                }
            }
        }
        // The same toolbar color string colors both bar halves and the chapter bar. The time
        // labels take the color resource the caller picked.
        recoveryVersionText.setTextColor(Color.parseColor(highlightTextColor));
        underBarLeft.setBackgroundColor(Color.parseColor(toolbarTextColor));
        underBarRight.setBackgroundColor(Color.parseColor(toolbarTextColor));
        chapterUnderBar.setBackgroundColor(Color.parseColor(toolbarTextColor));
        titleEdit.setTextColor(Color.parseColor(textColor));
        contentText.setTextColor(Color.parseColor(textColor));
        lastSaveText.setTextColor(context.getResources().getColor(timeTextColor));
        historyTimeText.setTextColor(context.getResources().getColor(timeTextColor));
    }

    /**
     * Applies the pixel size right away and saves it as a float under config/wordSize, the key
     * initViews reads on the next open.
     */
    private void setWordSize(int wordSize) {
        if (contentText != null) {
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
            contentText.invalidate();
        }
        PreferenceUtils.putPreference("config", "wordSize", (float) wordSize);
    }

    /**
     * 章节卷名称显示
     */
    private void updateVolumeTitle() {
        // A sort of zero or below shows the stored volume title, or a placeholder when that is
        // empty. A positive sort is shown as a numbered label built with toChineseNumeral.
        if (historyChapter.getVolumeSort() <= 0) {
            volumeTitleText.setText(MiscUtils.isEmptyOrNull(historyChapter.getVolShowTitle()) ? "暂无分卷信息" : historyChapter.getVolShowTitle());
        } else {
            volumeTitleText.setText("第" + MiscUtils.toChineseNumeral(historyChapter.getVolumeSort()) + "卷");
        }
        // Runs updateChapterType here, so the type label is refreshed whenever the volume label
        // is.
        updateChapterType();
    }

    /**
     * 显示书籍推荐
     */
    private void showBookRecommend() {
        // The section is hidden only when both the author words and the recommendation JSON are
        // empty; otherwise author info is loaded and the words are shown.
        if (MiscUtils.isEmptyOrNull(historyChapter.getChapterExtra()) && MiscUtils.isEmptyOrNull(historyChapter.getBookRecommdsStr())) {
            authorWordsLayout.setVisibility(View.GONE);
        } else {
            loadAuthorInfo();
            authorWordsLayout.setVisibility(View.VISIBLE);
            authorWordsText.setText(historyChapter.getChapterExtra());
            authorWordsText.setText(historyChapter.getChapterExtra());

            try {
                // The recommendation block depends only on the JSON string. The first book's cover
                // is shown, and the count label appears only for more than one book, so three
                // books show "3 本". Errors such as an empty book list are caught and logged.
                bookRecommendLayout.setVisibility(MiscUtils.isEmptyOrNull(historyChapter.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
                if (!MiscUtils.isEmptyOrNull(historyChapter.getBookRecommdsStr())) {
                    BookRecommds bookRecommends = historyChapter.getBookRecommds();
                    ImageLoadUtils.loadCenterCropImage(bookRecommends.getBooks().get(0).getCover(), coverImage);
                    bookNumText.setVisibility(bookRecommends.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
                    bookNumText.setText(bookRecommends.getBooks().size() + " 本");
                    bookReasonText.setText(bookRecommends.getReason());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showUnderBar() {
        // The reverse of hideUnderBar: slides the edit bar from 100dp below back to its place over
        // 500 ms.
        slideAnimation = new TranslateAnimation(0, 0,
                DensityUtils2.dp2px(context, 100), 0);

        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        editUnderBar.startAnimation(slideAnimation);
    }


    @Override
    public void onClick(View v) {
        // Only the right half reacts. The restore is sent only after the dialog's positive button
        // is pressed.
        if (v.getId() == R.id.ll_under_bar_right) {
            //恢复
            EventTracker.trackClick("ZJ_C112");
            logEventWithExtra("点击历史版本章节详情页恢复按钮", historyItem.getCBID(),
                    historyItem.getCCID(), historyItem.getCVID());
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("确认恢复");
            builder.content("此版本将会恢复为当前版本，原当前版本将会记录在历史版本中。是否继续？");
            builder.negativeText(R.string.cancel);
            builder.positiveText("恢复");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    restoreChapter();
                }
            });
            builder.show();
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. Id 98306 carries a pixel
     * size and 98307 a theme id; the int cast expects an Integer payload.
     */
    public void onEventMainThread(EventBusType<Object> eventBusDataInfo) {
        int value;
        switch (eventBusDataInfo.getId()) {
            case 98306:
                value = (int) eventBusDataInfo.getData();
                setWordSize(value);
                break;
            case 98307:
                value = (int) eventBusDataInfo.getData();
                // The toolbar is null if onCreate returned early, and then the theme change is
                // ignored.
                if (toolbar != null) {
                    toolbar.setColor(value);
                    applyTheme(value);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not just the first.
        EventTracker.trackClick("ZJ_P_lishizhangjiexiezuoye");
    }


}
