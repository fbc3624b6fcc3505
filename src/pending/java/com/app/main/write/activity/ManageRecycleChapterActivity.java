/*
 * Shows one recycle-bin chapter read-only, fetches its body from the server, and lets the user
 * either restore it or delete it for good, both under the reader's saved theme and font size.
 * onCreate rebuilds a RecycleChapter from the launching intent and copies its ids, title and flags
 * into the local chapter. It then sets up the toolbar and views, applies the theme and requests
 * the detail, whose success callback fills the chapter and calls bindChapter to refresh every
 * view. isDraft picks the "_CONT" URL variant for load, restore and delete alike. EventBus events
 * delivered on the main thread change the theme or font size, or redraw the content.
 */
package com.app.main.write.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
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
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.RecycleChapter;
import com.app.commponent.HttpTool.Url;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.RoundBackgroundDrawable;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.FileUtils;
import com.app.utils.ImageLoader;
import com.app.utils.TextCounter;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.AvatarImage;
import com.app.view.ListeningScrollView;
import com.app.view.RoundCornerImageView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.dialog.ChapterMoreDialog;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;

import repository.AuthorRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

import app.login.params.BaseApi;
import http.ApiResponse;



import app.write.request.ChapterApi;

import response.ErrorResult;

import com.app.utils.prefs.PreferenceUtils;

import constant.PathConstants;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The chapter field is the model shared by every refresh method, while recycleChapter supplies the
 * CBID/CCID pair sent with each request. onCreate must fill recycleChapter before any network call
 * runs.
 */
public class ManageRecycleChapterActivity extends RxActivity implements ManageChapterView.OnItemClickListener {
    public ToolbarForChapter toolbar;
    private EditText etChapterTitle;
    private SelectChapterAttrView chapterAttrView;
    private SpanEditText contentEdit;
    /**
     * Starts empty. onCreate copies ids, title, VIP flag, type and time into it, and
     * loadChapterDetail adds content, author words and recommendations; refreshAuthorWords,
     * refreshChapterType and refreshChapterContent read only this instance.
     */
    private Chapter chapter = new Chapter();
    /**
     * Size in pixels, read from the "config"/"wordSize" preference, which setWordSize also writes;
     * when the preference is absent it defaults to 20dp converted to pixels.
     */
    private float fontSize;
    private RelativeLayout rlAuthorWords;
    private LinearLayout llAuthorWords;
    private TextView tvAuthorWord;
    private AvatarImage ivAuthor;
    private TextView tvAuthorName;
    private TextView tvAuthorWords;
    private LinearLayout llBookRecommend;
    private RoundCornerImageView ivNovelCover;
    private TextView tvBookNum;
    private TextView tvRecommendReason;
    /**
     * Resolved in initViews from the stored skin and night mode, then passed to applyTheme and the
     * toolbar.
     */
    private int themeId = 0;
    private Context context;
    private ManageChapterView manageChapterView;
    private ListeningScrollView scrollView;
    /**
     * Keeps the last top-of-scroll state so manageChapterView is hidden or expanded only when that
     * state changes, not on every scroll callback.
     */
    boolean isScrollAtTop = true;
    ChapterApi presenter = new ChapterApi(this);
    TextCounter chapterTextHelper = new TextCounter();//字数统计
    private List<BackgroundTheme> bgThemeList = new ArrayList<>();
    //回收站
    private RecycleChapter recycleChapter;
    /**
     * Read from the "IS_DRAFT" intent extra, false by default. It selects the "_CONT" URLs, makes
     * the content selectable and is passed to getChapter and chapterAttrView.setChapterType.
     */
    private boolean isDraft = false;
    /**
     * Used only by fetchAuthorInfo, when no cached author profile can be parsed.
     */
    private AuthorRepository recycleRepository = new AuthorRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chapter3);
        // Registers only if not already registered; onDestroy uses the same check before
        // unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = this;
        try {
            // The chapter arrives as a JSON string inside a StringBinder, stored under
            // "PARAMS_KEY" in the "RECYCLE_CHAPTER" bundle. A missing bundle, a different binder
            // type or bad JSON is swallowed and leaves recycleChapter null.
            Bundle b = getIntent().getBundleExtra("RECYCLE_CHAPTER");
            recycleChapter = JsonUtils.getInstance().fromJson(((StringBinder) b.getBinder("PARAMS_KEY")).getJsonStr(), RecycleChapter.class);
            isDraft = getIntent().getBooleanExtra("IS_DRAFT", false);
        } catch (Exception e) {
        }
        // finish() only schedules closing and the rest of onCreate still runs, which is why the
        // log codes below fall back to "" when recycleChapter is null.
        if (recycleChapter == null) {
            finish();
        } else {
            // CCID and CBID are strings parsed to long here, outside the try, so a non-numeric id
            // throws NumberFormatException.
            chapter.setChapterId(Long.parseLong(recycleChapter.getCCID()));
            chapter.setNovelId(Long.parseLong(recycleChapter.getCBID()));
            chapter.setChapterTitle(recycleChapter.getChapterTitle());
            chapter.setVipFlag(recycleChapter.getVipFlag());
            chapter.setChapterType(recycleChapter.getChapterType());
            chapter.setCreateTime(recycleChapter.getCreateTime());
        }
        // Loaded before initToolbar and initViews because theme validation and applyTheme both
        // iterate this list.
        bgThemeList = BackgroundTheme.getInstance().getBgThemeList();
        initToolbar();
        String fatherCode = recycleChapter == null ? "" : recycleChapter.getCBID();
        String childCode = recycleChapter == null ? "" : recycleChapter.getCCID();
        logEvent("进入回收站章节详情页", fatherCode, childCode);
        // Views must be looked up before loadChapterDetail, because its callbacks write into them.
        initViews();
        loadChapterDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        String fatherCode = recycleChapter == null ? "" : recycleChapter.getCBID();
        String childCode = recycleChapter == null ? "" : recycleChapter.getCCID();
        logEvent("退出回收站章节详情页", fatherCode, childCode);
        KeyboardUtils.release();
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. Id 98307
     * carries a theme id for the toolbar and page, 98306 a font size in pixels, and 28760 asks for
     * the content to be set again; any other id is ignored. The casts unbox an Integer payload, so
     * any other payload type throws ClassCastException.
     */
    public void onEventMainThread(EventBusType<Object> eventAction) {
        switch (eventAction.getId()) {
            case 98307:
                toolbar.applyColor((int) eventAction.getData(), null);
                applyTheme((int) eventAction.getData());
                break;
            case 98306:
                // This local int shadows the float field; only the editor and the stored
                // preference change, not the field.
                int fontSize = (int) eventAction.getData();
                setWordSize(fontSize);
                break;
            case 28760:
                refreshChapterContent();
                break;
        }
    }

    @Override
    public void onItemClick(View v) {
        // Called by ManageChapterView for its settings and trash items; other ids fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.ll_settings:
                ReportUtils.report("ZJ_C21");
                // A true result from checkNetwork() ends the click before the dialog is built.
                if (checkNetwork()) {
                    return;
                }
                try {
                    // A RuntimeException from building or showing the dialog is swallowed, so the
                    // click then has no visible effect.
                    ChapterMoreDialog dialog = new ChapterMoreDialog(this);
                    dialog.show();
                } catch (RuntimeException e) {
                }
                break;
            case R.id.ll_trash:
                ReportUtils.report("ZJ_C20");
                logEvent("点击回收站章节详情页删除按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
                deleteChapter();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is sent until the user taps the positive button of the confirmation dialog. The
     * request carries CBID and CCID. Code 2000 posts event 8194, shows a toast and closes the
     * page; any other code shows the server message; a transport failure is only printed.
     */
    private void deleteChapter() {
        try {
            if (checkNetwork()) {
                return;
            }
            new MaterialDialog.Builder(context).content("彻底删除该章节？")
                    .negativeText(R.string.cancel).positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            logEvent("点击回收站章节详情页删除--->确认按钮", recycleChapter == null ? "" : recycleChapter.getCBID(), recycleChapter == null ? "" : recycleChapter.getCCID());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("CBID", recycleChapter.getCBID());
                            map.put("CCID", recycleChapter.getCCID());
                            // The draft flag picks the endpoint: with isDraft true this is
                            // DELETE_RECYCLE_CHAPTER_CONT, otherwise DELETE_RECYCLE_CHAPTER.
                            String url = isDraft ? Url.DELETE_RECYCLE_CHAPTER_CONT.toString() : Url.DELETE_RECYCLE_CHAPTER.toString();
                            presenter.submitWithToken(url, map, new BaseApi.ResultCallback<ApiResponse>() {
                                @Override
                                public void onSuccess(ApiResponse t) {
                                    if (t.getCode() == 2000) {
                                        // The event is posted before finish() so subscribers learn
                                        // of the deletion while this page closes.
                                        EventBus.getDefault().post(new EventBusType<>(8194));
                                        ToastHelper.showToast("章节已彻底删除");
                                        finish();
                                    } else {
                                        // The message is cast to String, so a non-String message
                                        // throws ClassCastException inside the callback.
                                        ToastHelper.showToast((String) t.getMessage());
                                    }
                                }

                                @Override
                                public void onFail(Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    })
                    .show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * The parameter shadows the field: the text views are set from the argument, but
     * refreshAuthorWords and refreshVolumeTitle read the field. loadChapterDetail therefore copies
     * the response into the field before calling this. A null argument changes nothing.
     */
    private void bindChapter(Chapter chapter) {
        if (chapter != null) {
            // The toolbar count is taken from the text after line-break normalization, not from
            // the raw content passed to the editor below.
            chapterTextHelper.setText(chapterTextHelper.normalizeLineBreaks(chapter.getChapterContent()));
            int count = chapterTextHelper.getCharCount();
            toolbar.setCount(count);
            etChapterTitle.setText(chapter.getChapterTitle());
            // The rich-text flag is set before setSpanText, so the text is applied with the mode
            // already in place.
            setRichTextMode(chapter);
            contentEdit.setSpanText(chapter.getChapterContent());
            tvAuthorWords.setText(chapter.getChapterExtra());
            refreshAuthorWords();
            refreshVolumeTitle();
        }
    }

    /**
     * Tries the cached profile stored under ME_INFO first. When parsing yields null,
     * fetchAuthorInfo loads it from the network instead. The placeholder avatar follows night
     * mode.
     */
    private void loadAuthorInfo() {
        try {
            String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
            AuthorInfo authorInfo = JsonUtils.getInstance().fromJson(json, AuthorInfo.class);
            if (authorInfo == null) {
                fetchAuthorInfo();
                return;
            }
            if (ViewUtils.isNightMode()) {
                ImageLoader.loadWithDefault(authorInfo.getAvatar(), ivAuthor, R.drawable.ic_default_avatar_dark);
            } else {
                ImageLoader.loadWithDefault(authorInfo.getAvatar(), ivAuthor, R.drawable.ic_default_avatar);
            }
            tvAuthorName.setText(authorInfo.getAuthorName());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setRichTextMode(Chapter chapter) {
        if (contentEdit != null) {
            contentEdit.setInsertImgId(R.drawable.icon_rich_chapter_tips);
            contentEdit.setIsRichText(chapter.isImg());
        }
    }

    /**
     * Shows the loading state, then asks for the chapter by novelId/chapterId, using the draft or
     * normal detail URL and also passing isDraft. Every success, error and failure path calls
     * hideLoading. An exception thrown while building the request is swallowed and leaves the
     * loading state shown.
     */
    private void loadChapterDetail() {
        try {
            showLoading(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("novelId", recycleChapter.getCBID());
            params.put("chapterId", recycleChapter.getCCID());
            String url = isDraft ? Url.GET_DRAFT_DETAIL_CONT.toString() : Url.GET_DRAFT_DETAIL.toString();
            presenter.getChapter(url, params, new BaseApi.ResultCallback<Chapter>() {
                @Override
                public void onSuccess(Chapter t) {
                    // Copied into the field because refreshAuthorWords and refreshChapterContent
                    // read the field, not the response object.
                    chapter.setChapterContent(t.getChapterContent());
                    chapter.setChapterExtra(t.getChapterExtra());
                    chapter.setBookRecommdsStr(t.getBookRecommdsStr());
                    chapter.setBookRecommds(t.getBookRecommds());
                    chapter.setBookRecommdsStr(t.getBookRecommdsStr());
                    // Rich-text mode follows the response, which alone carries isImg; the title
                    // stays as copied from the recycle entry.
                    bindChapter(t);
                    etChapterTitle.setText(chapter.getChapterTitle());
                    hideLoading();
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }, new BaseApi.ResultCallback<ErrorResult>() {
                @Override
                public void onSuccess(ErrorResult t) {
                    hideLoading();
                    // Code 1130016 closes the page as well as showing the message; every other
                    // code only shows the message.
                    if (t.getCode() == 1130016) {
                        finish();
                        ToastHelper.showToast(t.getMessage());
                    } else {
                        ToastHelper.showToast(t.getMessage());
                    }
                }

                @Override
                public void onFail(Exception e) {
                    hideLoading();
                }
            }, isDraft);
        } catch (Exception e) {
        }
    }


    /**
     * Configures the toolbar as a restore bar: count 0, one view and the more button hidden, and
     * the operation text set to "恢复". Its click sends CBID and CCID to the recover URL. Code 2000
     * shows the message, posts event 36873 and finishes; other codes show the message; a transport
     * failure does nothing.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_chapter_recycle);
        toolbar.setListener(this);
        toolbar.setCount(0);
        toolbar.setViewShow(View.GONE);
        toolbar.setOptingText("恢复");
        toolbar.setMoreVisible(false);
        toolbar.setOptingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("点击回收站章节详情页恢复按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
                HashMap<String, String> map = new HashMap<>();
                map.put("CBID", recycleChapter.getCBID());
                map.put("CCID", recycleChapter.getCCID());
                // The draft flag picks the endpoint: with isDraft true this is
                // RECOVER_RECYCLE_CHAPTER_CONT, otherwise RECOVER_RECYCLE_CHAPTER.
                String url = isDraft ? Url.RECOVER_RECYCLE_CHAPTER_CONT.toString() : Url.RECOVER_RECYCLE_CHAPTER.toString();
                presenter.submitWithToken(url, map, new BaseApi.ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse t) {
                        if (t.getCode() == 2000) {
                            ToastHelper.showToast((String) t.getMessage());
                            EventBus.getDefault().post(new EventBusType<>(36873));
                            finish();
                        } else {
                            ToastHelper.showToast((String) t.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
            }
        });
    }


    /**
     * Everything here runs inside one try, so an exception at any step skips all later steps,
     * including view lookups, and leaves those fields null.
     */
    private void initViews() {
        try {
            // The "test"/"light" preference holds the status bar theme as a numeric string. A
            // non-numeric value makes Integer.valueOf throw, which the outer catch absorbs. With
            // no value stored, -1 is passed instead.
            if (!"".equals((String) PreferenceUtils.getPreference("test", "light", ""))) {
                KeyboardUtils.setStatusBarTheme(this, Integer.valueOf((String) PreferenceUtils.getPreference("test", "light", "")));
            } else {
                KeyboardUtils.setStatusBarTheme(this, -1);
            }
            // Resolves the theme in three steps. The stored skin defaults to 69888, and any skin
            // whose list entry reports isCanUse() false falls back to 69888. Night mode then
            // writes 69893 as lastColorID; otherwise the validated skin is written. Example:
            // stored skin 69890 marked unusable, day mode, so lastColorID and themeId both become
            // 69888.
            themeId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.i()) + "skin", 69888);
            if (bgThemeList != null && bgThemeList.size() > 0) {
                for (int i = 0; i < bgThemeList.size(); i++) {
                    if (themeId == bgThemeList.get(i).getThemeId()) {
                        if (!bgThemeList.get(i).isCanUse()) {
                            themeId = 69888;
                        }
                    }
                }
            }
            if (ViewUtils.isNightMode()) {
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.i()) + "lastColorID", 69893);
            } else {
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.i()) + "lastColorID", themeId);
            }
            // Reads back the value written just above, so themeId is 69893 in night mode and the
            // validated skin otherwise.
            themeId = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.i()) + "lastColorID", 69888);
            fontSize = (float) PreferenceUtils.getPreference("config", "wordSize", (float) DensityUtils2.dp2px(context, 20.0F));
            toolbar.applyColor(themeId, null);
            etChapterTitle = findViewById(R.id.et_chapter_title);
            // The title is disabled because this page never edits the chapter.
            etChapterTitle.setEnabled(false);
            chapterAttrView = findViewById(R.id.select_chapter_attr_view);
            contentEdit = findViewById(R.id.uet_chapter_content);
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            if (isDraft) {
                // Only drafts make the content selectable; otherwise the editor keeps its layout
                // default.
                contentEdit.setTextIsSelectable(true);
            }
            rlAuthorWords = findViewById(R.id.rl_show_author_words);
            llAuthorWords = findViewById(R.id.ll_show_author_words);
            tvAuthorWord = findViewById(R.id.tv_author_word);
            ivAuthor = findViewById(R.id.iv_author);
            tvAuthorName = findViewById(R.id.tv_show_author_name);
            tvAuthorWords = findViewById(R.id.tv_show_author_words);
            llBookRecommend = findViewById(R.id.ll_book_recommend);
            ivNovelCover = findViewById(R.id.iv_novel_cover);
            tvBookNum = findViewById(R.id.tv_book_num);
            tvRecommendReason = findViewById(R.id.tv_book_recommend_reason);
            manageChapterView = findViewById(R.id.manage_chapter_view);
            manageChapterView.collapseAll();
            manageChapterView.setOnItemClickListener(this);
            scrollView = findViewById(R.id.lsv_recycle);
            // Called after every lookup above, because applyTheme and applyThemeColors write to
            // these views.
            applyTheme(themeId);
            scrollView.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(boolean scrollToTop, boolean scrollToBottom) {
                    // Only transitions count: leaving the top hides the chapter bar, and returning
                    // to the top expands it. Repeated callbacks with the same state do nothing
                    // beyond storing it.
                    if (isScrollAtTop != scrollToTop) {
                        if (!scrollToTop) {
                            manageChapterView.hideAll();
                        } else {
                            manageChapterView.expandAll();
                        }
                    }
                    isScrollAtTop = scrollToTop;
                }

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Expands the bar once the bottom of the viewport reaches the content's
                    // height. Example: scrollY 1200 plus height 800 against a measured child of
                    // 2000 gives 2000 ≥ 2000, so it expands.
                    if ((scrollView.getScrollY() + scrollView.getHeight()) >= scrollView.getChildAt(0).getMeasuredHeight()) {
                        manageChapterView.expandAll();
                    }
                }
            });

        } catch (RuntimeException e) {
        }
    }

    /**
     * For the list entry whose id matches, colors are converted to "#" strings for
     * applyThemeColors and manageChapterView.setTheme. The try sits inside the loop, so a failing
     * entry does not stop the scan. The author-word styling after the loop runs for any id, even
     * one with no matching entry.
     */
    private void applyTheme(int id) {
        for (int i = 0; i < bgThemeList.size(); i++) {
            try {
                if (id == bgThemeList.get(i).getThemeId()) {
                    // Integer.toHexString turns the content background and title text ARGB ints
                    // into hex, for example 0xFFF5F5F5 into "#fff5f5f5", which Color.parseColor
                    // reads as #AARRGGBB. getBackgroundColor() is appended as it stands.
                    applyThemeColors("#" + Integer.toHexString(bgThemeList.get(i).getContentBackgroundColor()), "#" + Integer.toHexString(bgThemeList.get(i).getTitleTextColor()), id, "#" + bgThemeList.get(i).getBackgroundColor());
                    manageChapterView.setTheme(id, "#" + bgThemeList.get(i).getBackgroundColor());
                }
            } catch (RuntimeException e) {
            }
        }
        // Id 69893, the value initViews stores in night mode, selects the dark color and drawable
        // variants for the author-word block; every other id gets the light ones.
        tvAuthorWord.setTextColor(id == 69893 ? getResources().getColor(R.color.gray_3) : getResources().getColor(R.color.gray_4_5));
        tvAuthorWords.setTextColor(id == 69893 ? getResources().getColor(R.color.gray_5_dark) : getResources().getColor(R.color.gray_5_light));
        tvAuthorName.setTextColor(id == 69893 ? getResources().getColor(R.color.gray_6_dark) : getResources().getColor(R.color.gray_6_light));
        llAuthorWords.setBackgroundResource(id == 69893 ? R.drawable.rectangle_show_author_words_black : R.drawable.author_word);
        manageChapterView.setIvChapterEditAlpha(0.4f);
        chapterAttrView.setStyle(id);
    }

    /**
     * Declared to throw Exception so it fits the RxJava Consumer used in fetchAuthorInfo. A null
     * profile or context leaves the views untouched.
     */
    private void showAuthorInfo(AuthorInfo authorInfo) throws Exception {
        if (authorInfo == null || context == null) {
            return;
        }
        if (ViewUtils.isNightMode()) {
            ImageLoader.loadWithDefault(authorInfo.getAvatar(), ivAuthor, R.drawable.ic_default_avatar_dark);
        } else {
            ImageLoader.loadWithDefault(authorInfo.getAvatar(), ivAuthor, R.drawable.ic_default_avatar);
        }
        tvAuthorName.setText(authorInfo.getAuthorName());
    }

    /**
     * The request runs on the io scheduler and the result is delivered on the main thread, because
     * showAuthorInfo touches views. The ErrorCallback body is empty, so a failed fetch leaves the
     * avatar and name as they were. The subscription is handed to addDisposable.
     */
    private void fetchAuthorInfo() {
        addDisposable(recycleRepository.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authorInfo -> showAuthorInfo(authorInfo), new ErrorCallback() {
                    @Override
                    public void onError(ServerException exception) {
                    }
                }));
    }

    /**
     * The null check covers events that arrive before initViews has assigned contentEdit.
     */
    private void refreshChapterContent() {
        if (contentEdit != null) {
            contentEdit.setSpanText(chapter.getChapterContent());
        }
    }

    /**
     * Downloads the theme image on a new thread. The Drawable is decoded on that thread and only
     * applied on the UI thread. A null decode result falls back to the bg_white color. Any
     * exception, including getContent() returning something that is not an InputStream, is only
     * printed, and the stream is closed in finally.
     */
    private void loadBackgroundUrl(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = (InputStream) new URL(url).getContent();
                    Drawable d = Drawable.createFromStream(is, "src");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (d != null) {
                                    getWindow().setBackgroundDrawable(d);
                                } else {
                                    getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_white)));
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The size is in pixels. It is stored as a float under the same "config"/"wordSize" key that
     * initViews reads, so the next opening of the page starts at this size.
     */
    private void setWordSize(int size) {
        if (contentEdit != null) {
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            contentEdit.invalidate();
        }
        PreferenceUtils.putPreference("config", "wordSize", ((float) size));
    }

    /**
     * Only chapters with vipFlag 1 show their own type name. Any other flag shows the type-0 label
     * and also resets the model's chapter type to 0.
     */
    private void refreshChapterType() {
        if (chapter.getVipFlag() == 1) {
            chapterAttrView.setChapterType(chapter.getChapterTypeName(), isDraft);
        } else {
            chapterAttrView.setChapterType(R.string.chapter_type_0, isDraft);
            chapter.setChapterType(0);
        }
    }

    private void refreshVolumeTitle() {
        // The volume line always shows this fixed text.
        chapterAttrView.setTvVolumeTitle("暂无分卷信息");
        refreshChapterType();
    }

    /**
     * bgColor is the page color, conColor the text color and colorIdLevel the status bar color.
     * From Android M on, 69893 drops the light-status-bar flag while other ids request dark status
     * icons. Ids 69888–69893 paint bgColor. 69894 uses the saved custom image and falls back to
     * gray_1 when the path is empty or undecodable. Any other id uses the matching entry's cached
     * JPEG, or downloads its URL.
     */
    private void applyThemeColors(String bgColor, String conColor, int skinId, String colorIdLevel) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(skinId == 69893 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.parseColor(colorIdLevel));
            }
            for (int i = 0; i < bgThemeList.size(); i++) {
                // The first two branches do not depend on i, so they repeat once per list entry
                // with the same result; the last branch acts only on the entry whose id equals
                // skinId.
                if (skinId == 69888 ||
                        skinId == 69889 ||
                        skinId == 69890 ||
                        skinId == 69891 ||
                        skinId == 69892 ||
                        skinId == 69893) {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
                } else if (skinId == 69894) {
                    String bg = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "");
                    if (StringUtils.isEmpty(bg) || Drawable.createFromPath(bg) == null) {
                        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_1)));
                    } else {
                        RoundBackgroundDrawable drawable = new RoundBackgroundDrawable(Drawable.createFromPath(bg));
                        getWindow().setBackgroundDrawable(drawable);
                    }
                } else if (bgThemeList.get(i).getThemeId() == skinId) {
                    // The cached file is named after the theme id, for example backgroundDir +
                    // "70001.jpg" for id 70001; when it cannot be decoded, loadBackgroundUrl
                    // fetches the entry's URL instead.
                    Drawable drawable = Drawable.createFromPath(PathConstants.backgroundDir + bgThemeList.get(i).getThemeId() + ".jpg");
                    if (drawable != null) {
                        RoundBackgroundDrawable roundBackground = new RoundBackgroundDrawable(drawable);
                        getWindow().setBackgroundDrawable(roundBackground);
                    } else {
                        loadBackgroundUrl(bgThemeList.get(i).getBackgroundUrl());
                    }
                }
            }
            // Text colors are set after the background, and a parse error earlier in the try skips
            // them.
            rlAuthorWords.setBackgroundColor(getResources().getColor(R.color.transparent));
            tvAuthorWord.setBackgroundColor(Color.parseColor(bgColor));
            etChapterTitle.setTextColor(Color.parseColor(conColor));
            contentEdit.setTextColor(Color.parseColor(conColor));
        } catch (RuntimeException e) {
        }
    }

    /**
     * The section is hidden only when both the author words and the recommendations are empty. The
     * recommendation shows only when its JSON holds at least one book, whose cover comes first.
     */
    private void refreshAuthorWords() {
        try {
            // Example: no author words but a recommendation string present, so the section stays
            // visible and shows only the recommendation.
            if (StringUtils.isEmpty(chapter.getChapterExtra()) && StringUtils.isEmpty(chapter.getBookRecommdsStr())) {
                rlAuthorWords.setVisibility(View.GONE);
            } else {
                // The author profile is loaded only when there is something to show beside it.
                loadAuthorInfo();
                tvAuthorWords.setText(chapter.getChapterExtra());
                llBookRecommend.setVisibility(StringUtils.isEmpty(chapter.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
                if (!StringUtils.isEmpty(chapter.getBookRecommdsStr())) {
                    BookRecommds recommds = null;
                    // Unparseable JSON gives a null result, and the else branch below hides the
                    // recommendation.
                    recommds = JsonUtils.getInstance().fromJson(chapter.getBookRecommdsStr(), BookRecommds.class);
                    if (recommds != null && recommds.getBooks() != null && recommds.getBooks().size() > 0) {
                        ImageLoader.load(((RecommendBookBean) recommds.getBooks().get(0)).getCover(), ivNovelCover);
                        // The count label appears only for two or more books: 3 books shows "3 本",
                        // while 1 book shows the cover and reason without a count.
                        tvBookNum.setVisibility(recommds.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
                        tvBookNum.setText(recommds.getBooks().size() + " 本");
                        tvRecommendReason.setText(recommds.getReason());
                    } else {
                        llBookRecommend.setVisibility(View.GONE);
                    }
                }
                rlAuthorWords.setVisibility(View.VISIBLE);
                tvAuthorWords.setText(chapter.getChapterExtra());
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Request 3555 with RESULT_OK stores skin 69894 and tints the toolbar, but compresses and
     * applies an image only when Matisse.obtainType(data) is 1. Result code -2 with non-null data
     * closes the page. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3555:
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.i()) + "skin", 69894);
                    toolbar.applyColor(69894, null);
                    if (Matisse.obtainType(data) == 1) {
                        // Luban takes only the first selected path and skips compressing files of
                        // 600 KB or less; the filter returns false for empty paths and for GIF
                        // files, so those are not compressed either.
                        Luban.with(App.f()).load(Matisse.obtainPathResult(data).get(0)).ignoreBy(600).setTargetDir(FileUtils.getCompressDir()).filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                            }
                        }).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                try {
                                    ReportUtils.report("ZJ_C85");
                                    // The compressed bitmap is saved under the app's external data
                                    // folder as "write_page_background". That path is stored under
                                    // WRITE_PAGE_BACKGROUND, the key applyThemeColors reads for
                                    // skin 69894, so the custom image is shown again on later
                                    // visits.
                                    String writePageBackPath = FileUtils.saveBitmap(BitmapFactory.decodeFile(file.getPath()), Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.i().getPackageName() + "/", "write_page_background");
                                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), writePageBackPath);
                                    Drawable drawable = Drawable.createFromPath(writePageBackPath);
                                    if (drawable != null) {
                                        RoundBackgroundDrawable roundBackgroundDrawable = new RoundBackgroundDrawable(drawable);
                                        getWindow().setBackgroundDrawable(roundBackgroundDrawable);
                                        // The background is set directly first; applyTheme(69894)
                                        // then restyles the text and bars and only calls
                                        // applyThemeColors if the list holds an entry with that
                                        // id.
                                        applyTheme(69894);
                                    } else {
                                        ToastHelper.showToast("出现异常，请重新设置");
                                    }
                                } catch (Exception e) {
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
                    break;
            }
        } else if (resultCode == -2) {
            if (data != null) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view on every resume, not only on first creation.
        ReportUtils.report("ZJ_P_huishouzhanxiezuoye");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
