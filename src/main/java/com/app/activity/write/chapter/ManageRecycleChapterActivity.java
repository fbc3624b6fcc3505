/*
 * Shows a recycle-bin chapter read-only and lets the author restore it or delete it for good.
 * onCreate parses the RecycleChapter JSON from the intent and copies its ids, title, VIP flag,
 * type and create time into the shared `chapter` field. It then builds the toolbar and views,
 * applies the saved theme and requests the full content. The content callback fills in the rest of
 * `chapter` and calls showChapter, which updates the author-words block and the chapter
 * attributes. Restore and delete each send one server request; on code 2000 they post an EventBus
 * event and finish. Later font-size and theme changes arrive as EventBus events, and a custom
 * background image arrives through onActivityResult.
 */
package com.app.activity.write.chapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.app.activity.base.RxActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.write.BackgroundTheme;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.RecycleChapter;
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
import com.app.utils.ImageUtils;
import com.app.utils.MiscUtils;
import com.app.utils.TextCounter;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.view.ListeningScrollView;
import com.app.view.RoundCornerImageView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.dialog.EditorStyleDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanTextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.discover.presenter.DiscoverPresenter;
import app.api.MeApi;
import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 回收站章节管理页
 */

public class ManageRecycleChapterActivity extends RxActivity implements ManageChapterView.OnItemClickListener {

    /**
     * Text size of the chapter body in pixels. initViews reads it from the "config" preferences,
     * with a default of 20dp converted to px, and setWordSize updates and persists it.
     */
    private float wordSize;
    private Context context;
    public ToolbarForChapter toolbar;
    private ManageChapterView chapterView;
    private EditText chapterTitleEdit;
    private SelectChapterAttrView chapterAttrView;
    private SpanTextView contentView;
    /**
     * Built in onCreate from the recycle entry and completed by loadChapterDetail. showChapter,
     * showChapterType and updateAuthorWords all read this one instance.
     */
    private Chapter chapter = new Chapter();
    private RelativeLayout authorWordsLayout;
    private LinearLayout authorWordsContainer;
    private TextView authorWordView;
    private AvatarImage authorAvatar;
    private TextView authorNameView;
    private TextView authorWordsView;
    private LinearLayout bookRecommendLayout;
    private RoundCornerImageView novelCover;
    private TextView bookRecommendReasonView;
    private TextView bookNumView;
    private ListeningScrollView scrollView;
    /**
     * Parsed from the intent in onCreate. Its CBID and CCID identify the chapter in every request
     * and log event. If it is null, onCreate finishes before any view is set up.
     */
    private RecycleChapter recycleChapter;
    /**
     * Theme id, read in initViews from a preference keyed by the author id plus "skin", with 69888
     * as the default.
     */
    private int skin = 0;
    /**
     * Last visibility reported by the scroll listener. The toolbar and chapter view animate only
     * when a new report differs from it.
     */
    boolean toolbarVisible = true;

    /**
     * Bound to this activity and used for the detail, restore and delete requests.
     */
    ChapterApi presenter = new ChapterApi(this);
    TextCounter wordCounter = new TextCounter();
    /**
     * Replaced in onCreate before initViews runs. applyTheme and applyColors search it by theme
     * id, so an empty list means neither applies any theme colors or window background.
     */
    private List<BackgroundTheme> themeList = new ArrayList<>();
    private MeApi userApi = new MeApi();


    /**
     * Only the positive button sends the delete request. On code 2000 it posts EventBus event 8194
     * for any subscriber, shows a toast and closes the page. Any other code shows the server's
     * message and leaves the page open.
     */
    private void showDeleteConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content("彻底删除该章节？");
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.sure);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Logged before the request, so the confirm click is recorded even when deletion
                // fails.
                logEvent("点击回收站章节详情页删除--->确认按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
                HashMap<String, String> params = new HashMap<>();
                params.put("CBID", recycleChapter.getCBID());
                params.put("CCID", recycleChapter.getCCID());
                // A network failure is printed and the user is told; the page stays as it was.
                presenter.submitFormWithToken(HttpTool.Url.DELETE_RECYCLE_CHAPTER.toString(), params, new BaseApi.ResultCallback<ApiResponse>() {
                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                        ToastHelper.showToast("删除失败");
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // Only 2000 counts as success. The message is cast to String for display.
                        if (apiResponse.getCode() == 2000) {
                            EventBus.getDefault().post(new EventBusType<>(8194));
                            ToastHelper.showToast("章节已彻底删除");
                            ManageRecycleChapterActivity.this.finish();
                        } else {
                            ToastHelper.showToast((String) apiResponse.getMessage());
                        }
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * 填充章节
     */
    private void showChapter(Chapter item) {
        // A null item changes nothing. The update helpers called at the end read the `chapter`
        // field, not `item`; the one caller passes that same field.
        if (item != null) {
            // Line breaks are normalized only for counting, so the toolbar count reflects the
            // normalized text, while the content view gets the raw content.
            wordCounter.setText(wordCounter.normalizeLineBreaks(item.getChapterContent()));
            int wordCount = wordCounter.getCharCount();
            toolbar.setCount(wordCount);
            chapterTitleEdit.setText(item.getChapterTitle());
            contentView.setSpanText(item.getChapterContent());
            authorWordsView.setText(item.getChapterExtra());

            updateAuthorWords();
            updateVolumeTitle();
        }
    }

    /**
     * Fills the author header from cached author JSON. A missing preference yields "" and Gson
     * returns null for it, so the info is fetched from the server instead. A parse error is
     * reported to the crash reporter and the header keeps its defaults.
     */
    private void loadAuthorInfo() {
        try {
            String userInfoStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
            AuthorInfo userInfo = GsonUtil.getGson().fromJson(userInfoStr, AuthorInfo.class);// 本地读写
            if (userInfo == null) {
                requestAuthorInfo();
            } else {
                ImageLoadUtils.loadCenterCropImageWithRes(userInfo.getAvatar(), authorAvatar, R.drawable.default_avatar);
                authorNameView.setText(userInfo.getAuthorName());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Requests the chapter with novelId = CBID and chapterId = CCID behind a loading dialog. On
     * failure the dialog closes and nothing is rendered, so the title and body stay empty.
     */
    private void loadChapterDetail() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> param = new HashMap<>();
        param.put("novelId", recycleChapter.getCBID());
        param.put("chapterId", recycleChapter.getCCID());
        presenter.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), param, new BaseApi.ResultCallback<Chapter>() {
            @Override
            public void onFail(Exception error) {
                error.printStackTrace();
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onSuccess(Chapter chapter) {
                // The callback parameter shadows the field, so the qualified reference is needed
                // to write into the activity's chapter.
                ManageRecycleChapterActivity.this.chapter.setChapterContent(chapter.getChapterContent());
                ManageRecycleChapterActivity.this.chapter.setChapterExtra(chapter.getChapterExtra());
                ManageRecycleChapterActivity.this.chapter.setBookRecommdsStr(chapter.getBookRecommdsStr());
                ManageRecycleChapterActivity.this.chapter.setBookRecommds(chapter.getBookRecommds());
                ManageRecycleChapterActivity.this.chapter.setBookRecommdsStr(chapter.getBookRecommdsStr());
                // The title stays as copied from the recycle entry.
                showChapter(ManageRecycleChapterActivity.this.chapter);
                // Dismissed only after rendering, so the dialog covers the content update.
                LoadingDialog.dismissInstance();
            }
        });

    }

    /**
     * Must run before initViews, which calls toolbar.setColor. The count starts at 0 until content
     * arrives, and the action button labeled 恢复 triggers the restore request.
     */
    private void initToolbar() {
        toolbar = (ToolbarForChapter) findViewById(R.id.toolbar_chapter_recycle);
        toolbar.bindBackButton(this);
        toolbar.setCount(0);
        toolbar.setViewShow(View.GONE);
        toolbar.setOptingText("恢复");
        toolbar.setMoreVisible(false);
        toolbar.setOptingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("点击回收站章节详情页恢复按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
                HashMap<String, String> params = new HashMap<>();
                params.put("CBID", recycleChapter.getCBID());
                params.put("CCID", recycleChapter.getCCID());
                // On code 2000 it shows the server message, posts EventBus event 36873 and
                // finishes. Other codes show the message. A network failure shows a fixed toast
                // without printing the error.
                presenter.submitWithToken(HttpTool.Url.RECOVER_RECYCLE_CHAPTER.toString(), params,
                        new BaseApi.ResultCallback<ApiResponse>() {
                            @Override
                            public void onSuccess(ApiResponse apiResponse) {
                                if (apiResponse.getCode() == 2000) {
                                    ToastHelper.showToast((String) apiResponse.getMessage());
                                    EventBus.getDefault().post(new EventBusType<>(36873));
                                    ManageRecycleChapterActivity.this.finish();
                                } else {
                                    ToastHelper.showToast((String) apiResponse.getMessage());
                                }
                            }

                            @Override
                            public void onFail(Exception error) {
                                ToastHelper.showToast("恢复失败");
                            }
                        }
                );
            }
        });
    }

    /**
     * Finds every view and applies brightness, skin and font size. It depends on toolbar and
     * themeList already being set by onCreate.
     */
    private void initViews() {
        // A non-empty "light" value from the "test" preferences is parsed as an integer
        // brightness. An empty value passes -1 instead.
        if (!"".equals((String) PreferenceUtils.getPreference("test", "light", ""))) {
            AppInfoUtils.setScreenBrightness(this, Integer.valueOf((String) PreferenceUtils.getPreference("test", "light", "")));
        } else {
            AppInfoUtils.setScreenBrightness(this, -1);
        }

        skin = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888);
        // For example, at a display density of 3 the default is 20 × 3 = 60 px.
        wordSize = (Float) PreferenceUtils.getPreference("config", "wordSize", (float) DensityUtils2.dp2px(context, 20.0F));
        toolbar.setColor(skin);

        chapterTitleEdit = (EditText) findViewById(R.id.et_chapter_title);
        // Disabled because the recycle-bin page never edits the title.
        chapterTitleEdit.setEnabled(false);

        chapterAttrView = (SelectChapterAttrView) findViewById(R.id.select_chapter_attr_view);

        contentView = (SpanTextView) findViewById(R.id.uet_chapter_content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);

        authorWordsLayout = (RelativeLayout) findViewById(R.id.rl_show_author_words);
        authorWordsContainer = (LinearLayout) findViewById(R.id.ll_show_author_words);
        authorWordView = (TextView) findViewById(R.id.tv_author_word);
        authorAvatar = (AvatarImage) findViewById(R.id.iv_author);
        authorNameView = (TextView) findViewById(R.id.tv_show_author_name);
        authorWordsView = (TextView) findViewById(R.id.tv_show_author_words);
        bookRecommendLayout = (LinearLayout) findViewById(R.id.ll_book_recommend);
        novelCover = (RoundCornerImageView) findViewById(R.id.iv_novel_cover);
        bookNumView = (TextView) findViewById(R.id.tv_book_num);
        bookRecommendReasonView = (TextView) findViewById(R.id.tv_book_recommend_reason);
        chapterView = (ManageChapterView) findViewById(R.id.manage_chapter_view);
        // The chapter view starts fully expanded, and its clicks go to onItemClick.
        chapterView.expandAll();
        chapterView.setOnItemClickListener(this);
        scrollView = (ListeningScrollView) findViewById(R.id.lsv_recycle);
        // Applied only after all views are found, because applyTheme and applyColors touch most of
        // them.
        applyTheme(skin);
        scrollView.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean isVisible, boolean isTop) {
                // Animates only on a change of state. The flag is updated on every callback,
                // whether or not it changed.
                if (toolbarVisible != isVisible) {
                    if (!isVisible) {
                        chapterView.hideWithAnimation();
                        toolbar.hideToolbar();
                    } else {
                        toolbar.showToolbar();
                        chapterView.showWithAnimation();
                    }
                }
                toolbarVisible = isVisible;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {

                // At the bottom of the content the toolbar is always shown, even if a scroll state
                // hid it. For example, a child 3000 px tall in a 1000 px view is at the bottom
                // from scrollY 2000. toolbarVisible is not updated here.
                if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getMeasuredHeight()) {
                    toolbar.showToolbar();
                    chapterView.showWithAnimation();
                }
            }


        });
    }

    /**
     * For each list entry whose id matches, it builds color strings and applies them. The content
     * background and title text colors are hex-formatted ints: 0xFFF5F0E6 becomes "#fff5f0e6",
     * which Color.parseColor reads as ARGB. The status bar value is prefixed with "#" as it
     * stands. The author-word styling below runs even when no entry matches.
     */
    private void applyTheme(int theme) {
        for (int i = 0; i < themeList.size(); i++) {
            if (theme == themeList.get(i).getThemeId()) {
                String backgroundColor = "#" + Integer.toHexString(themeList.get(i).getContentBackgroundColor());
                String textColor = "#" + Integer.toHexString(themeList.get(i).getTitleTextColor());
                String statusBarColor = "#" + themeList.get(i).getBackgroundColor();
                applyColors(backgroundColor, textColor, theme, statusBarColor);
                chapterView.setTheme(theme, statusBarColor);
            }
        }
        // Theme 69893 selects the hint text color, white author name and the black author-words
        // background. Every other theme id uses the alternative resources.
        authorWordView.setTextColor(theme == 69893 ? getResources().getColor(com.zhihu.matisse.R.color.global_text_hint) : getResources().getColor(com.zhihu.matisse.R.color.global_desc_text_color));
        authorWordsView.setTextColor(theme == 69893 ? getResources().getColor(com.zhihu.matisse.R.color.global_text_hint) : getResources().getColor(com.zhihu.matisse.R.color.global_desc_text_color));
        authorNameView.setTextColor(theme == 69893 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_6));
        authorWordsContainer.setBackgroundResource(theme == 69893 ? R.drawable.rectangle_show_author_words_black : R.drawable.author_word);
        // The edit icon is dimmed to 0.4 alpha for every theme.
        chapterView.setIvChapterEditAlpha(0.4f);
        chapterAttrView.setStyle(theme);

    }

    /**
     * Skips the update when either the info or the context is null.
     */
    private void showAuthorInfo(AuthorInfo userInfo) throws Exception {
        if (userInfo != null && context != null) {
            ImageLoadUtils.loadCenterCropImageWithRes(userInfo.getAvatar(), authorAvatar, R.drawable.default_avatar);
            authorNameView.setText(userInfo.getAuthorName());
        }
    }

    /**
     * Loads on the io scheduler and delivers on the main thread; the subscription is handed to
     * addDisposable. Server errors are ignored, so the header keeps its default avatar and name.
     */
    private void requestAuthorInfo() {
        addDisposable(
                userApi.getAuthorInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userInfo -> showAuthorInfo(userInfo), new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {

                            }
                        }));
    }

    /**
     * Downloads on a new background thread and posts the window change to the UI thread. If the
     * stream cannot be decoded, the page falls back to bg_white. An exception is printed and
     * leaves the background as it was. The stream is closed in the finally block either way.
     */
    private void loadBackgroundFromUrl(final String url) {
        new Thread(new Runnable() {
            public void run() {
                InputStream is = null;
                try {
                    URL iconUrl = new URL(url);
                    is = (InputStream) iconUrl.getContent();
                    final Drawable drawable = Drawable.createFromStream(is, "src");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (drawable != null) {
                                getWindow().setBackgroundDrawable(drawable);
                            } else {
                                getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_white)));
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
     * A VIP flag of 1 shows the chapter's own type name. Any other flag shows the default type
     * string and also resets the chapter type to 0.
     */
    private void showChapterType() {
        if (chapter.getVipFlag() == 1) {
            chapterAttrView.setTvChapterType(chapter.getChapterTypeName());
        } else {
            chapterAttrView.setTvChapterType(R.string.chapter_type_0);
            chapter.setChapterType(0);
        }
    }

    /**
     * On API 23 and higher, theme 69893 sets only the stable-layout flag, which drops the
     * light-status-bar flag; every other theme requests light status-bar icons. The window
     * background is then chosen once per list entry: ids 69888–69893 use the solid background
     * color, 69894 uses the saved custom image, and any other id uses the matching entry's image.
     */
    private void applyColors(String bgColor, String textColor, int skin, String statusBarBg) {
        if (Build.VERSION.SDK_INT >= 23) {
            int flag = skin == 69893 ?
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.parseColor(statusBarBg));
        }
        for (int i = 0; i < themeList.size(); i++) {
            if (skin == 69888 || skin == 69889 || skin == 69890 ||
                    skin == 69891 || skin == 69892 || skin == 69893) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
            } else if (skin == 69894) {
                // 自定义背景图片
                String pathStr = (String) PreferenceUtils.getPreference(
                        "PERSISTENT_DATA_INFO",
                        PerManager.Key.WRITE_PAGE_BACKGROUND.toString(),
                        ""
                );
                // Uses the image only when the saved path is non-empty and decodes. Otherwise it
                // falls back to plain white.
                Drawable drawable = !MiscUtils.isEmptyOrNull(pathStr) && Drawable.createFromPath(pathStr) != null
                        ? new ClipDrawableWrapper(Drawable.createFromPath(pathStr))
                        : new ColorDrawable(Color.parseColor("#FFFFFF"));
                getWindow().setBackgroundDrawable(drawable);
            } else if (themeList.get(i).getThemeId() == skin) {
                // The cached image is named after the theme id, so theme 70000 reads
                // DiscoverPresenter.filesDir + "70000.jpg". If that file cannot be decoded, the
                // entry's URL is downloaded instead.
                Drawable mDrawable = Drawable.createFromPath(
                        DiscoverPresenter.filesDir + themeList.get(i).getThemeId() + ".jpg"
                );
                if (mDrawable != null) {
                    getWindow().setBackgroundDrawable(new ClipDrawableWrapper(mDrawable));
                } else {
                    loadBackgroundFromUrl(themeList.get(i).getBackgroundUrl());
                }
            }
        }
        authorWordsLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        authorWordView.setBackgroundColor(Color.parseColor(bgColor));
        chapterTitleEdit.setTextColor(Color.parseColor(textColor));
        contentView.setTextColor(Color.parseColor(textColor));
    }

    /**
     * Applies the size in pixels and stores it as a float under "config", which initViews reads
     * back on the next start.
     */
    private void setWordSize(int wordSize) {
        if (contentView != null) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
            contentView.invalidate();
        }
        PreferenceUtils.putPreference("config", "wordSize", Float.valueOf(wordSize));
    }

    /**
     * No volume data is loaded on this page, so a fixed placeholder is always shown before the
     * chapter type.
     */
    private void updateVolumeTitle() {
        chapterAttrView.setTvVolumeTitle("暂无分卷信息");
        showChapterType();
    }

    private void updateAuthorWords() {

        // The block is hidden only when both the author's extra text and the recommendations
        // string are empty or null.
        if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra()) && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr())) {
            authorWordsLayout.setVisibility(View.GONE);
        } else {
            loadAuthorInfo();
            authorWordsView.setText(chapter.getChapterExtra());
            // The recommendation row is first shown whenever the string is non-empty. It is hidden
            // again below if the parsed result holds no books.
            bookRecommendLayout.setVisibility(MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr()) ? View.GONE : View.VISIBLE);
            if (!MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr())) {
                BookRecommds bookRecommds = GsonUtil.getGson().fromJson(chapter.getBookRecommdsStr(), BookRecommds.class);
                // Only the first recommended book's cover is shown. The count appears only for
                // more than one book; for 3 books it reads "3 本". Without books the block is hidden.
                if (bookRecommds != null && bookRecommds.getBooks() != null && bookRecommds.getBooks().size() > 0) {
                    RecommendBookBean bookInfo = bookRecommds.getBooks().get(0);
                    ImageLoadUtils.loadCenterCropImage(bookInfo.getCover(), novelCover);
                    bookNumView.setVisibility(bookRecommds.getBooks().size() > 1 ? View.VISIBLE : View.GONE);
                    bookNumView.setText(bookRecommds.getBooks().size() + " 本");
                    bookRecommendReasonView.setText(bookRecommds.getReason());
                } else {
                    bookRecommendLayout.setVisibility(View.GONE);
                }
            }
            // Made visible even when only the recommendations exist, in which case the author text
            // is empty.
            authorWordsLayout.setVisibility(View.VISIBLE);
            authorWordsView.setText(chapter.getChapterExtra());
        }
    }

    /**
     * Request 3444 with RESULT_OK handles a new custom background image. Result code -2 closes the
     * page only when data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 3444) {
                // The custom theme id 69894 is saved and the toolbar recolored before compression,
                // so both already reflect the new choice if compression fails.
                PreferenceUtils.putPreference(
                        "PERSISTENT_DATA_INFO",
                        UserInfo.getAuthorid(App.getInstance()) + "skin",
                        69894
                );
                toolbar.setColor(69894);
                // Luban compresses the image at OUTPUT_PATH into the "compress" photo directory,
                // and files up to 600 KB are left uncompressed.
                Luban.Builder mImageCompressor = Luban.with(App.getAppContext());
                mImageCompressor.load(data.getStringExtra("OUTPUT_PATH"))
                        .ignoreBy(600).setTargetDir(ImageUtils.getPhotoDirPath(App.getAppContext(), "compress"))
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Returns false for an empty path or a GIF, so those are not
                                // compressed. The lowercase check means "photo.GIF" is skipped
                                // too.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File imageFile) {
                        EventTracker.trackClick("ZJ_C85");
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                        // The compressed image is saved as "write_page_background" under the app's
                        // external data directory. That path is stored for applyColors to load
                        // with theme 69894.
                        String path =
                                ImageUtils.saveBitmap(
                                        bitmap,
                                        Environment.getExternalStorageDirectory().toString() + "/Android/data/" +
                                                App.getInstance().getPackageName() + "/",
                                        "write_page_background");
                        PreferenceUtils.putPreference(
                                "PERSISTENT_DATA_INFO",
                                PerManager.Key.WRITE_PAGE_BACKGROUND.toString(),
                                path);
                        // Read back from the saved file. If it decodes, it becomes the background
                        // and applyTheme reruns to refresh the colors. Otherwise the user is asked
                        // to choose again.
                        Drawable drawable = Drawable.createFromPath(path);
                        if (drawable != null) {
                            getWindow().setBackgroundDrawable(new ClipDrawableWrapper(drawable));
                            applyTheme(69894);
                        } else {
                            ToastHelper.showToast("出现异常，请重新设置");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showToast("出现异常，请重新设置");
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }).launch();
            }
        } else if (resultCode == -2) {
            // Result -2 without data is ignored.
            if (null == data) {
                return;
            } else {
                finish();
            }
        }
    }


    /**
     * The EventBus registration is guarded so it happens only once. When the intent JSON is
     * missing or unparseable, the page finishes before any view is set up. Order matters here:
     * themeList and the toolbar must exist before initViews, and loadChapterDetail runs last
     * because it renders into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chapter3);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        String json = getIntent().getStringExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY");
        recycleChapter = GsonUtil.getGson().fromJson(json, RecycleChapter.class);
        if (null == recycleChapter) {
            finish();
            return;
        } else {
            // CCID and CBID are parsed as longs for the chapter ids, while requests keep sending
            // the original strings.
            chapter.setChapterId(Long.parseLong(recycleChapter.getCCID()));
            chapter.setNovelId(Long.parseLong(recycleChapter.getCBID()));
            chapter.setChapterTitle(recycleChapter.getChapterTitle());
            chapter.setVipFlag(recycleChapter.getVipFlag());
            chapter.setChapterType(recycleChapter.getChapterType());
            chapter.setCreateTime(recycleChapter.getCreateTime());
        }
        themeList = BackgroundTheme.getInstance().getBgThemeList();
        initToolbar();
        logEvent("进入回收站章节详情页", recycleChapter.getCBID(), recycleChapter.getCCID());
        initViews();
        loadChapterDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Null when onCreate finished early, in which case no exit event is logged.
        if (recycleChapter != null) {
            logEvent("退出回收站章节详情页", recycleChapter.getCBID(), recycleChapter.getCCID());
        }
    }


    /**
     * Follows EventBus's onEventMainThread naming, which runs the handler on the main thread. Data
     * for 98306 must be an int pixel size and data for 98307 an Integer theme id. Other ids are
     * ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 98306: // 设置字号大小
                setWordSize((int) event.getData());
                break;
            case 98307: // 设置主题颜色
                toolbar.setColor((Integer) event.getData());
                applyTheme((Integer) event.getData());
                break;
            default:
                break;
        }
    }

    /**
     * The trash item only logs and opens the confirmation. Deletion happens in the dialog's
     * positive callback.
     */
    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.ll_settings:// 点击字体设置
                EventTracker.trackClick("ZJ_C21");
                EditorStyleDialog settingDialog = new EditorStyleDialog(this);
                settingDialog.show();
                break;
            case R.id.ll_trash:
                EventTracker.trackClick("ZJ_C20");
                logEvent("点击回收站章节详情页删除按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
                showDeleteConfirmDialog();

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
        // Tracked on every resume, so returning to the page counts again.
        EventTracker.trackClick("ZJ_P_huishouzhanxiezuoye");
    }
}
