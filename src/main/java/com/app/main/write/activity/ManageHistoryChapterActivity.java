/*
 * Shows one stored historical version of a chapter as a read-only page and lets the author restore
 * it as the current version. onCreate parses the chosen list item from the intent, loads the theme
 * list, then builds the toolbar and views, applying the saved theme, text size and brightness, and
 * finally requests the version detail by IDX and dbDate. On success the response replaces
 * chapterBean, and showChapter fills the word count, title and content, the author note and
 * recommendation section, the volume title and the chapter type, all of which read that shared
 * field. The restore bar opens a confirmation dialog, and restoreChapter then copies chapterBean
 * into a Chapter and submits it. EventBus events change the text size or skin while the page is
 * open.
 */
package com.app.main.write.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.ClipDrawableWrapper;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.utils.TextCounter;
import com.app.view.AvatarImage;
import com.app.view.ListeningScrollView;
import com.app.view.RoundCornerImageView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.write.SpanTextView;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

import app.write.request.ChapterApi;

import com.app.utils.prefs.PreferenceUtils;

import app.discover.presenter.DiscoverPresenter;

/**
 * 历史版本详情页
 */
public class ManageHistoryChapterActivity extends RxActivity implements View.OnClickListener{


    private TextView authorWordText;
    private SpanTextView contentView;
    private ImageView volumeSelectIcon;
    private EditText titleEdit;
    private TextView authorNameText, authorWordsText;
    private AvatarImage authorAvatar;
    private TextView recommendReasonText;
    private TextView bookNumText;
    private RoundCornerImageView novelCover;
    private TextView chapterTypeText;
    private TextView volumeTitleText;
    private TextView recoveryVersionText, lastSaveText, historyTimeText;
    private LinearLayout editChapterUnderBar;
    private RelativeLayout editLayout;
    private RelativeLayout authorWordsLayout;
    public ToolbarForChapter toolbar;//标题栏
    private LinearLayout recommendLayout;
    private LinearLayout chapterUnderBar;
    private LinearLayout underBarRight;
    private RelativeLayout underBarLeft;
    private View dividingTitle;
    private View dividingUnderBar;
    private ListeningScrollView recycleScrollView;
    /**
     * Starts as an empty bean and is replaced by the detail response; updateVolumeTitle,
     * updateRecommendSection and updateChapterType read it, updateChapterType also writes the
     * chapter type back, and restoreChapter submits it.
     */
    private HistoryChapterBean chapterBean=new HistoryChapterBean();
    /**
     * Parsed from the intent extra in onCreate; supplies the IDX and dbDate for the detail
     * request, the formatted time shown in the under bar, and the ids passed to every log call.
     */
    private HistoryChapterListItemBean historyItem;
    /**
     * Assigned in onCreate; showAuthorInfo does nothing while it is still null.
     */
    private Context context;
    /**
     * Size in pixels, read from the "config"/"wordSize" preference with a default of 20dp
     * converted to px, and applied with COMPLEX_UNIT_PX.
     */
    private float contentTextSize;
    //当前主题 默认主题
    private int themeId = 0x11100;
    //可用的 皮肤
    private List<BackgroundTheme> themes = new ArrayList<>();
    //是否是顶部
    boolean scrollAtTop = true;

    /**
     * Serves both the history detail request and the restore submission.
     */
    ChapterApi apiClient = new ChapterApi(this);


    /**
     * Counts the characters shown in the toolbar; showChapter feeds it the content.
     */
    TextCounter wordCounter=new TextCounter();

    /**
     * Used only when no author info can be parsed from preferences.
     */
    private MeApi authorRequest = new MeApi();


    /**
     * 显示章节内容
     */
    private void showChapter(HistoryChapterBean historyChapterBean) {

        // A null response leaves the page as initToolbar and initViews left it, with an empty
        // title and a count of 0.
        if (historyChapterBean != null) {
            // The text is passed through normalizeLineBreaks before counting, while contentView
            // below receives the content unchanged.
            wordCounter.setText(wordCounter.normalizeLineBreaks(historyChapterBean.getChapterContent()));
            int count = wordCounter.getCharCount();
            toolbar.setCount(count);
            //title
            titleEdit.setText(historyChapterBean.getChapterTitle());
            //content
            contentView.setSpanText(historyChapterBean.getChapterContent());
            //更新作者留言和推荐
            updateRecommendSection();
            //更新卷标题
            updateVolumeTitle();
        }
    }

    /**
     * 从本地读取作者数据
     */
    private void loadAuthorInfo() {
        try {
            // Reads the author JSON cached under ME_INFO in PERSISTENT_DATA_INFO.
            String userJsonStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
            AuthorInfo authorInfo = JsonUtils.getInstance().fromJson(userJsonStr, AuthorInfo.class);
            // When nothing parses into an AuthorInfo, the header is filled asynchronously by
            // fetchAuthorInfo instead.
            if (authorInfo == null) {
                fetchAuthorInfo();
            } else {
                // Night mode only switches the placeholder to the dark avatar; the image URL is
                // the same.
                if (ViewUtils.isNightMode()) {
                    ImageLoader.loadWithPlaceholder(authorInfo.getAvatar(), authorAvatar, R.drawable.ic_default_avatar_dark);
                } else {
                    ImageLoader.loadWithPlaceholder(authorInfo.getAvatar(), authorAvatar, R.drawable.ic_default_avatar);
                }
                authorNameText.setText(authorInfo.getAuthorName());
            }
        } catch (Exception e) {
            // A parse or view failure is printed and the header keeps its layout defaults.
            e.printStackTrace();
        }
    }


    /**
     * 拉取章节内容
     *
     */
    private void loadHistoryChapter() {
        showLoadingDialog(false);
        HashMap<String,String> param=new HashMap<>();
        // The detail request is keyed by the list item's IDX and dbDate.
        param.put("IDX",historyItem.getIDX());
        param.put("dbDate",historyItem.getDbDate());
        apiClient.getHistoryChapterDetail(param, new BaseApi.ResultCallback<HistoryChapterBean>() {
            @Override
            public void onSuccess(HistoryChapterBean historyChapterBean) {

                dismissLoading();
                // The field must be replaced before showChapter runs, because the helpers it calls
                // read chapterBean rather than their argument.
                chapterBean = historyChapterBean;
                showChapter(chapterBean);
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                // On failure only the loading dialog is closed; no message is shown and the page
                // stays empty.
                dismissLoading();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_chapter_recycle);
        toolbar.bindBackButton(this);
        toolbar.setOptingText("");
        // The count stays at 0 until showChapter sets the character count of the loaded content.
        toolbar.setCount(0);
        toolbar.setViewShow(View.GONE);
        toolbar.setMoreVisible(false);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // A stored brightness string is parsed with Integer.valueOf; when nothing is stored,
        // Color.WHITE is passed to setBrightness instead.
        if (!"".equals((String) PreferenceUtils.getPreference("test", "light", ""))) {
            KeyboardUtils.setBrightness(this, Integer.valueOf((String) PreferenceUtils.getPreference("test", "light", "")));
        } else {
            KeyboardUtils.setBrightness(this, Color.WHITE);
        }
        // The skin is stored per author under the author id plus "skin", falling back to 69888.
        themeId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
        // Relies on onCreate loading themes first; a saved skin that is in the list but not usable
        // reverts to 69888.
        if (themes != null && themes.size() > 0) {
            for (int i = 0; i < themes.size(); i++) {
                if (themeId == themes.get(i).getThemeId() && !themes.get(i).isCanUse()) {
                    themeId = 69888;
                }
            }
        }
        // Night mode always records 69893 as the last colour; otherwise the checked skin is
        // recorded. Re-reading it on the next line makes themeId exactly what was written, e.g.
        // day mode with usable skin 69890 stores and reloads 69890.
        if (ViewUtils.isNightMode()) {
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69893);
        } else {
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", themeId);
        }
        themeId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "lastColorID", 69888);
        // The default is computed only when no size is stored; setContentTextSize writes the same
        // key as a float.
        contentTextSize = (float) PreferenceUtils.getPreference("config", "wordSize", (float) DensityUtils2.dp2px(context, 20.0F));
        toolbar.setColor(themeId);


        editLayout = findViewById(R.id.rl_edit_chapter);
        titleEdit = findViewById(R.id.et_chapter_title);
        // The title field is display-only on this page.
        titleEdit.setEnabled(false);
        volumeTitleText = findViewById(R.id.tv_et_volume_title);
        chapterTypeText = findViewById(R.id.tv_chapter_type);
        dividingTitle = findViewById(R.id.v_dividing_title);
        contentView = findViewById(R.id.uet_chapter_content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        volumeSelectIcon = findViewById(R.id.iv_select_volume);
        authorWordsLayout=findViewById(R.id.rl_show_author_words);
        authorWordText=findViewById(R.id.tv_author_word);
        authorAvatar=findViewById(R.id.iv_author);
        authorNameText=findViewById(R.id.tv_show_author_name);
        authorWordsText=findViewById(R.id.tv_show_author_words);

        recommendLayout=findViewById(R.id.ll_book_recommend);
        novelCover=findViewById(R.id.iv_novel_cover);
        bookNumText=findViewById(R.id.tv_book_num);
        recommendReasonText=findViewById(R.id.tv_book_recommend_reason);


        editChapterUnderBar = findViewById(R.id.ll_edit_chapter_under_bar);
        dividingUnderBar = findViewById(R.id.v_dividing_under_bar);
        underBarLeft = findViewById(R.id.ll_under_bar_left);
        // Both halves of the under bar get this listener, but onClick only handles the right one.
        underBarLeft.setOnClickListener(this);
        underBarRight = findViewById(R.id.ll_under_bar_right);
        underBarRight.setOnClickListener(this);
        historyTimeText=findViewById(R.id.tv_history_chapter_time);
        // The version time comes from the list item, so it shows before the detail request
        // completes.
        historyTimeText.setText(historyItem.getFormatTime());
        lastSaveText=findViewById(R.id.tv_last_save);
        recoveryVersionText=findViewById(R.id.tv_recovery_version);
        chapterUnderBar=findViewById(R.id.ll_chapter_under_bar);
        recycleScrollView=findViewById(R.id.lsv_recycle);


        // Must run after every findViewById above, since applyTheme and applyColors colour these
        // views; an unbound view would throw and be swallowed by their catch blocks.
        applyTheme(themeId);
        //滚动监听
        recycleScrollView.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean top, boolean bottom) {
                //如果状态不一样
                if (scrollAtTop != top) {
                    // Bars change only when the at-top state flips: leaving the top hides them,
                    // returning to the top shows them.
                    if (!top) {
                        hideBars();
                    } else {
                        showBars();
                    }
                }
                // Updated on every callback so the next comparison sees the latest state.
                scrollAtTop = top;
            }

            @Override
            public void onScrollChanged(int oldX, int oldY, int newX, int newY) {
                // Detects the bottom of the content: e.g. scrollY 1400 plus height 600 reaches a
                // child measured at 2000, so the bars are shown again.
                if (recycleScrollView.getScrollY() + recycleScrollView.getHeight() >= recycleScrollView
                        .getChildAt(0).getMeasuredHeight()) {
                    showBars();
                }
            }
        });
    }

    private void hideBars() {

    }

    private void showBars() {

    }

    /**
     * 更新主题色 显示
     */
    private void applyTheme(int id) {
        try {
            // Only the theme whose id matches is passed to applyColors; with no match, the
            // background and bar colours stay unchanged and only the fixed colours below are
            // applied.
            for (int i = 0; i < themes.size(); i++) {
                if (id == themes.get(i).getThemeId()) {
                    if (id == 69893) {
                        // Content background and title colours are ints turned into hex, e.g.
                        // 0xFFF5F5F5 becomes "#fff5f5f5" for Color.parseColor, while background
                        // and highlight colours are appended as they are; 69893 uses white_5 for
                        // the time texts and every other id uses platinum_5.
                        applyColors("#" + Integer.toHexString(themes.get(i).getContentBackgroundColor()), "#" + Integer.toHexString(themes.get(i).getTitleTextColor()), "#" + themes.get(i).getBackgroundColor(), "#" + themes.get(i).getHighlightColor(), id, R.color.white_5);
                    } else {
                        applyColors("#" + Integer.toHexString(themes.get(i).getContentBackgroundColor()), "#" + Integer.toHexString(themes.get(i).getTitleTextColor()), "#" + themes.get(i).getBackgroundColor(), "#" + themes.get(i).getHighlightColor(), id, R.color.platinum_5);
                    }
                }
            }
            // These colours depend only on whether the id is 69893, the value initViews stores in
            // night mode, so they are applied even when no theme matches.
            authorWordText.setTextColor(id == 69893 ? getResources().getColor(R.color.gray_3) : getResources().getColor(R.color.gray_4_5));
            authorWordsText.setTextColor(id == 69893 ? getResources().getColor(R.color.gray_5_dark) : getResources().getColor(R.color.gray_5_light));
            authorNameText.setTextColor(id == 69893 ? getResources().getColor(R.color.gray_6_dark) : getResources().getColor(R.color.gray_6_light));
            dividingUnderBar.setVisibility(id == 69893 ? View.GONE : View.VISIBLE);
            volumeSelectIcon.setBackgroundResource(id == 69893 ? R.drawable.chapter_litter_arrow_right_dark : R.drawable.chapter_litter_arrow_right);
            dividingTitle.setBackgroundColor(id == 69893 ? getResources().getColor(com.zhihu.matisse.R.color.gray_5) : getResources().getColor(R.color.gray_3));
        } catch (RuntimeException  e) {
        }
    }

    /**
     * 显示作者信息
     */
    private void showAuthorInfo(AuthorInfo authorInfo) throws Exception {
        // Runs on the main thread via observeOn; a null result or a missing context leaves the
        // header unchanged.
        if(authorInfo!=null&&context!=null){
            if (ViewUtils.isNightMode()) {
                ImageLoader.loadWithPlaceholder(authorInfo.getAvatar(), authorAvatar, R.drawable.ic_default_avatar_dark);
            } else {
                ImageLoader.loadWithPlaceholder(authorInfo.getAvatar(), authorAvatar, R.drawable.ic_default_avatar);
            }
            authorNameText.setText(authorInfo.getAuthorName());
        }
    }

    /**
     * 请求作者信息
     */
    private void fetchAuthorInfo() {
        // The subscription is registered with addDisposable; the request runs on the io scheduler
        // and the result comes back on the main thread because it touches views.
        addDisposable(authorRequest.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AuthorInfo authorInfo)->{
                    showAuthorInfo(authorInfo);
        }, new ErrorCallback() {
            // Server errors are ignored, so the header keeps the placeholder avatar.
            @Override
            public void onServerError(ServerException e) {

            }
        }));

    }

    /**
     * 恢复历史章节
     */
    private void restoreChapter() {

        try {
            showLoadingDialog(false);
            Chapter chapterParams = new Chapter();
            // Ids are parsed with Long.parseLong; a null or non-numeric id throws
            // NumberFormatException, which the catch below handles by closing the loading dialog
            // without sending anything.
            chapterParams.setNovelId(Long.parseLong(chapterBean.getCBID()));
            chapterParams.setChapterId(Long.parseLong(chapterBean.getCCID()));
            chapterParams.setVolumeId(Long.parseLong(chapterBean.getCVID()));
            chapterParams.setChapterType(chapterBean.getChapterType());
            chapterParams.setVipFlag(chapterBean.getVipFlag());
            chapterParams.setStatus(chapterBean.getStatus());
            chapterParams.setChapterTitle(chapterBean.getChapterTitle());
            chapterParams.setChapterContent(chapterBean.getChapterContent());
            chapterParams.setVoiceFid(chapterBean.getVoiceFid());
            //投票
            if (StringUtils.isEmpty(chapterBean.getCWVID()) || "0".equals(chapterBean.getCWVID())) {
                chapterParams.setVoteInfoStr("");
            } else {
                chapterParams.setVoteInfoStr(JsonUtils.getInstance().toJson(chapterBean.getVoteInfo()));
            }
            // The recommendations are serialised to JSON, and an empty string is sent when toJson
            // returns null.
            if (JsonUtils.getInstance().toJson(chapterBean.getBookRecommds()) == null) {
                chapterParams.setBookRecommdsStr("");//推荐
            } else {
                chapterParams.setBookRecommdsStr(JsonUtils.getInstance().toJson(chapterBean.getBookRecommds()));
            }
            // Sent to the OPERATE_CHAPTER endpoint with the historical title, content and flags,
            // including the chapter type as normalised by updateChapterType.
            apiClient.submitChapter(HttpTool.Url.OPERATE_CHAPTER.toString(), chapterParams, new BaseApi.ResultCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse response) {
                    //延迟后关闭加载窗口并提示结果
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastHelper.showToast((String) response.getMessage());
                            // Only code 2000 posts event 102402 and closes the page; any other
                            // code shows the server message and stays open.
                            if (2000 == response.getCode()) {
                                EventBus.getDefault().post(new EventBusType<>(102402));
                                finish();
                            }
                        }
                    }, 600);
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    // Network or parse failures end with a generic failure toast after the dialog
                    // closes.
                    ToastHelper.showToast("恢复失败");
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    /**
     * 通过URL 获取图片 并转化为 Drawable
     */
    private void loadBackgroundImage(String imageViewUrl) {
        // A one-element array lets the anonymous Runnables assign and read the drawable.
        final Drawable[] drawable = {null};
        // The download runs on a new thread because Android forbids network access on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream imageStream = null;
                try {
                    URL url = new URL(imageViewUrl);
                    imageStream = (InputStream) url.getContent();
                    drawable[0] = Drawable.createFromStream(imageStream, "src");
                    // The view is changed on the UI thread; if the stream could not be decoded,
                    // the content area falls back to bg_white.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (drawable[0] != null) {
                                    editLayout.setBackground(drawable[0]);
                                } else {
                                    editLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_white)));
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    // A bad URL or IO failure is printed and leaves the background unchanged.
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether or not decoding succeeded.
                    if (imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_history_chapter);
        // Registration is guarded by isRegistered, and onDestroy unregisters the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        String dataStr=getIntent().getStringExtra("ManageHistoryChapterActivity.HISTORY_CHAPTER_LIST_ITEM_BEAN_KEY");
        historyItem = JsonUtils.getInstance().fromJson(dataStr, HistoryChapterListItemBean.class);
        // A missing or unparsable extra returns before any view setup or request, leaving a blank
        // page; onDestroy checks for the same null.
        if(historyItem==null){
            return;
        }
        logEventWithExtra("进入历史版本章节详情页 "+historyItem.getContentid(),historyItem.getCBID(),historyItem.getCCID(),historyItem.getCVID());
        // The themes must be loaded before initViews, which validates the saved skin and applies
        // colours from this list.
        themes = BackgroundTheme.getInstance().getBgThemeList();
        initToolbar();
        initViews();
        // Comes last because showChapter writes into views bound by initViews.
        loadHistoryChapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The exit log is written only when the list item was parsed.
        if (historyItem != null) {
            logEventWithExtra("退出历史版本章节详情页",historyItem.getCBID(),historyItem.getCCID(),historyItem.getCVID() );
        }


    }

    //字号和皮肤变更事件
    public void onEventMainThread(EventBusType<Object> event) {
        // 98306 carries a pixel size for the content text; 98307 carries a skin id that recolours
        // both the toolbar and the page; other ids are ignored.
        switch (event.getId()) {
            case 98306:
                int contentSize=(int) event.getData();
                setContentTextSize(contentSize);
                break;
            case 98307:
                int skinId=(int) event.getData();
                if (toolbar != null) {
                    toolbar.setColor(skinId);
                }
                applyTheme(skinId);
                break;
        }

    }
    /**
     * 应用主题颜色和背景
     *
     */
    private void applyColors(String conBgcolor, String txtColor, String bgcolor,
                             String seccolor, int color, int timeColor) {
        try {
            // Status bar styling needs API 23; for 69893 only LAYOUT_STABLE is set, which drops
            // LIGHT_STATUS_BAR so the icons turn light.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0 及以上
                getWindow().getDecorView().setSystemUiVisibility(color == 69893 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏图标颜色 深色主题用浅色图标
                getWindow().setStatusBarColor(Color.parseColor(bgcolor));
            }
            // With an empty themes list the body never runs, so the content background is left as
            // it was.
            for (int i = 0; i < themes.size(); i++) {
                if (color == 69888 || color == 69889 || color == 69890
                        || color == 69891 || color == 69892 || color == 69893) {
                    // Ids 69888 to 69893 use a plain colour for the content area.
                    editLayout.setBackgroundColor(Color.parseColor(conBgcolor));

                } else if (color == 69894) {
                    // Id 69894 uses the image path saved under WRITE_PAGE_BACKGROUND, falling back
                    // to gray_1 when the path is empty or cannot be decoded.
                    String backgroundPath = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "");
                    if (StringUtils.isEmpty(backgroundPath) || Drawable.createFromPath(backgroundPath) == null) {
                        editLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.gray_1)));
                    } else {
                        editLayout.setBackground(new ClipDrawableWrapper(Drawable.createFromPath(backgroundPath)));
                    }
                } else {
                    if (themes.get(i).getThemeId() == color) {
                        // Other themes first try a cached jpg named after the theme id in
                        // DiscoverPresenter.filesDir, and download the background URL only when
                        // that file cannot be decoded.
                        Drawable drawable = Drawable.createFromPath(DiscoverPresenter.filesDir + themes.get(i).getThemeId() + ".jpg");
                        if (drawable != null) {
                            editLayout.setBackground(new ClipDrawableWrapper(drawable));
                        } else {
                            loadBackgroundImage(themes.get(i).getBackgroundUrl());
                        }
                    }
                }
            }
            // The highlight colour is used for the restore label.
            recoveryVersionText.setTextColor(Color.parseColor(seccolor));

            underBarLeft.setBackgroundColor(Color.parseColor(bgcolor));
            underBarRight.setBackgroundColor(Color.parseColor(bgcolor));//历史右侧
            chapterUnderBar.setBackgroundColor(Color.parseColor(bgcolor));
            titleEdit.setTextColor(Color.parseColor(txtColor));
            contentView.setTextColor(Color.parseColor(txtColor));
            // timeColor is a colour resource id, such as white_5 or platinum_5 from applyTheme,
            // not a colour value.
            lastSaveText.setTextColor(context.getResources().getColor(timeColor));
            historyTimeText.setTextColor(context.getResources().getColor(timeColor));

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改 字号
     */
    private void setContentTextSize(int size) {
        // The view can still be null if the event arrives before initViews, such as after onCreate
        // returned early; the size is saved either way.
        if (contentView != null) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            contentView.invalidate();
        }
        // Stored as a float because initViews reads this key back as a float.
        PreferenceUtils.putPreference("config", "wordSize", (float) size);
    }
    /**
     * 更新分卷标题
     */
    private void updateVolumeTitle() {

        // A sort of zero or less shows the stored volume title, or "暂无分卷信息" when that is empty; a
        // positive sort such as 3 is formatted by toChineseNumber between 第 and 卷.
        if (chapterBean.getVolumeSort() <= 0) {//无卷
            volumeTitleText.setText(StringUtils.isEmpty(chapterBean.getVolShowTitle()) ? "暂无分卷信息" : chapterBean.getVolShowTitle());
        } else {
            volumeTitleText.setText("第" + StringUtils.toChineseNumber(chapterBean.getVolumeSort()) + "卷");
        }
        // The chapter type label is refreshed whenever the volume title is.
        updateChapterType();
    }


    /**
     * 更新作者留言和推荐
     */
    private void updateRecommendSection() {

        // The whole section is hidden only when both the author note and the recommendation string
        // are empty.
        if(StringUtils.isEmpty(chapterBean.getChapterExtra())&&StringUtils.isEmpty(chapterBean.getBookRecommdsStr())){
            //没有 作者留言 和 推荐 不显示
            authorWordsLayout.setVisibility(View.GONE);
        }else {
            // Author info is loaded only when the section will be visible.
            loadAuthorInfo();
            authorWordsLayout.setVisibility(View.VISIBLE);

            authorWordsText.setText(chapterBean.getChapterExtra());
            authorWordsText.setText(chapterBean.getChapterExtra());
            try {
                // The recommendation block depends on the raw string, while its details come from
                // getBookRecommds.
                recommendLayout.setVisibility(StringUtils.isEmpty(chapterBean.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
                if (!StringUtils.isEmpty(chapterBean.getBookRecommdsStr())) {
                    BookRecommds book = chapterBean.getBookRecommds();
                    //封面
                    String coverUrl=book.getBooks().get(0).getCover();
                    ImageLoader.load(coverUrl, novelCover);
                    // The count badge shows only for more than one book, e.g. 3 books show "3 本";
                    // with one book the text is set but hidden.
                    bookNumText.setVisibility(book.getBooks().size()>1?View.VISIBLE:View.GONE);
                    bookNumText.setText(book.getBooks().size() + " 本");
                    recommendReasonText.setText(book.getReason());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新章节状态
     */
    private void updateChapterType() {
        // Normalises the type: a VIP chapter keeps type 1 or becomes 2, and any non-VIP chapter
        // becomes 0, e.g. vipFlag 0 with type 2 is saved as 0. restoreChapter later submits this
        // value.
        if (chapterBean.getVipFlag() == 1) {
            if (chapterBean.getChapterType() == 1) {
                chapterBean.setChapterType(1);
                chapterTypeText.setText(getResources().getText(R.string.chapter_type_1));
            } else {
                chapterTypeText.setText(getResources().getText(R.string.chapter_type_2));

                chapterBean.setChapterType(2);
            }
        } else {//免费
            chapterTypeText.setText(getResources().getText(R.string.chapter_type_0));
            chapterBean.setChapterType(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the restore bar is handled; clicks on the left bar fall through.
            case R.id.ll_under_bar_right://恢复
               try {
                    // The report and log run before the fast-click check, so every tap is recorded
                    // even when the dialog is suppressed.
                    ReportUtils.report("ZJ_C112");//埋点事件
                    logEventWithExtra("点击历史版本章节详情页恢复按钮",historyItem.getCBID(),historyItem.getCCID(),historyItem.getCVID() );
                    if (!KeyboardUtils.isFastClick()) {
                       new MaterialDialog.Builder(context)
                               .title("确认恢复")
                               .content("此版本将会恢复为当前版本，原当前版本将会记录在历史版本中。是否继续？")
                               .negativeText(R.string.cancel)
                               .positiveText("恢复")
                               .onPositive(new MaterialDialog.SingleButtonCallback() {
                                   @Override
                                   public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                       // The restore request is sent only after the positive
                                       // button is pressed.
                                       restoreChapter();
                                   }
                               }).show();
                   }
               } catch (RuntimeException  e) {

               }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is reported on every resume, not only on first entry.
        ReportUtils.report("ZJ_P_lishizhangjiexiezuoye");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
