/*
 * Shows a chapter from the recycle bin as read-only text, with title, body, volume, chapter type
 * and the author's words, and offers to recover it or delete it for good. The intent supplies the
 * chapter ids, a server request fills in the body, and the screen then applies the saved colour
 * theme and word size. Recovering and deleting are server calls that post a bus event for the
 * chapter list and close the screen when the server reports success. Bus events from the
 * more-options dialog change word size and theme, and scrolling slides the toolbar and bottom bar
 * out of view and back.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecycleChapter;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.author.AuthorInfoRequester;
import com.app.network.base.HttpResult;
import com.app.network.base.callback.ResponseCallback;
import com.app.network.request.ApiClient;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.utils.TextCounter;
import com.app.view.AvatarImage;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.UREditText;
import com.app.view.dialog.ChapterMoreDialog;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 回收站管理
 */
public class ManageRecycleChapterActivity extends ActivityBase implements View.OnClickListener {
    /**
     * The toolbar hides its other views, shows the character count and offers the recover action.
     */
    public ToolbarForChapter toolbar;

    private RelativeLayout editChapterLayout;
    private EditText titleEdit;
    private UREditText contentEdit;

    private LinearLayout volumeLayout;
    private TextView volumeTitle;
    private View volumeDivider;
    private ImageView volumeArrow;
    private TextView chapterTypeText;
    private View titleDivider;
    private ListeningScrollView scrollView;

    private RelativeLayout authorWordsRoot;
    private LinearLayout authorWordsContainer;
    private TextView authorWordTitle;
    private AvatarImage authorAvatar;
    private TextView authorName;
    private TextView authorWordsText;

    private LinearLayout underBar;
    private LinearLayout addAuthorWordsLayout;
    private TextView addAuthorWordsText;
    private ImageView addAuthorWordsIcon;
    private View underBarDivider;

    private LinearLayout underBarLeft;
    private LinearLayout underBarCenter;
    private LinearLayout underBarRight;
    private ImageView trashIcon;
    private ImageView settingsIcon;
    private ImageView editIcon;
    private LinearLayout chapterUnderBar;

    /**
     * A new animation object is stored on every slide; the field only keeps the latest one.
     */
    private TranslateAnimation underBarAnimation;
    private TranslateAnimation toolbarAnimation;

    private Context context;
    /**
     * Built from the intent in onCreate and completed by loadDraft; the volume, type and
     * author-word views are drawn from this object.
     */
    private Chapter chapter = new Chapter();
    /**
     * Theme index from preferences, 0 to 5; 5 selects the dark resources in applyTheme.
     */
    private int colorNum = 0;
    private SharedPreferences prefs;
    private float wordSize;

    private RecycleChapter recycleChapter;

    /**
     * Last scroll direction reported by the listener; it starts true, so the first upward scroll
     * slides both bars out.
     */
    boolean scrollingDown = true;

    ApiClient httpRequester = new ApiClient(this);
    TextCounter textCounter = new TextCounter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chapter3);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        // The extra holds the recycle-bin chapter as JSON; if parsing yields null the screen
        // closes before any view is set up.
        String json = getIntent().getStringExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY");
        this.recycleChapter = JsonUtils.getGson().fromJson(json, RecycleChapter.class);
        if (recycleChapter == null) {
            finish();
            return;
        } else {
            // Long.parseLong throws NumberFormatException for a missing or non-numeric id, and
            // nothing here catches it.
            chapter.setChapterId(Long.parseLong(recycleChapter.getCCID()));
            chapter.setNovelId(Long.parseLong(recycleChapter.getCBID()));
            chapter.setChapterTitle(recycleChapter.getChapterTitle());
            chapter.setVipFlag(recycleChapter.getVipFlag());
            chapter.setChapterType(recycleChapter.getChapterType());
            chapter.setCreateTime(recycleChapter.getCreateTime());
        }
        // The config preferences hold numColor and wordSize, the same keys that saveWordSize
        // writes back.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        initToolbar();
        initViews();
        // loadDraft only starts a request; the text arrives later in its callback, after
        // initEditor has already run.
        loadDraft();
        contentEdit.initEditor();
    }

    private void initToolbar() {
        toolbar = (ToolbarForChapter) findViewById(R.id.toolbar_chapter_recycle);
        toolbar.bindBackButton(this);
        toolbar.setCount("");
        toolbar.setViewShow(View.GONE);
        toolbar.setOptingText("");
        // The opting text in the toolbar is the recover button.
        toolbar.setOptingClickListener(this::recoverChapter);
    }

    /**
     * Sends the book and chapter ids to the recover URL and shows the server's info text as a
     * toast for any reply.
     */
    private void recoverChapter(View view){
        HashMap<String,String> params = new HashMap<>();
        params.put("CBID",recycleChapter.getCBID());
        params.put("CCID",recycleChapter.getCCID());
        httpRequester.recoverChapter(HttpTool.Url.RECOVER_RECYCLE_CHAPTER.toString(), params,
                new ResponseCallback<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult response) {
                        ToastHelper.showToast((String) response.getInfo());
                        // Only code 2000 counts as success; ListChapterActivity answers 36873 by
                        // showing the drafts page and refreshing drafts and recycle bin.
                        if(response.getCode()==2000){
                            EventBus.getDefault().post(new EventBusType(36873));
                            ManageRecycleChapterActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Network or parsing failures keep the screen open so the user can retry.
                        ToastHelper.showToast("恢复失败，请检查网络后重试");
                    }
                });
    }

    /**
     * Sets screen brightness, word size and toolbar colour from preferences, then binds the views;
     * both editors are disabled, so the chapter can only be read.
     */
    private void initViews() {
        // A non-empty stored value is parsed with Integer.valueOf, which throws for non-numeric
        // text; otherwise -1 is passed.
        if (!"".equals(PrefsUtil.getString(context, "test", "light"))) {
            BrightnessUtils.setBrightness(
                    ManageRecycleChapterActivity.this,
                    Integer.valueOf(PrefsUtil.getString(context, "test", "light"))
            );
        } else {
            BrightnessUtils.setBrightness(
                    ManageRecycleChapterActivity.this,
                    -1
            );
        }
        colorNum = prefs.getInt("numColor", 0);
        // When no size is stored the default is 20 dp converted to pixels, which matches the
        // COMPLEX_UNIT_PX unit used below.
        wordSize = prefs.getFloat("wordSize", DensityUtil.dp2px(context, 20));
        toolbar.setColor(colorNum);

        editChapterLayout = (RelativeLayout) findViewById(R.id.rl_edit_chapter);
        titleEdit = (EditText) findViewById(R.id.et_chapter_title);
        titleEdit.setEnabled(false);
        volumeLayout = (LinearLayout) findViewById(R.id.ll_select_volume);
        volumeTitle = (TextView) findViewById(R.id.tv_et_volume_title);
        volumeDivider = findViewById(R.id.v_dividing_volume);
        chapterTypeText = (TextView) findViewById(R.id.tv_chapter_type);
        titleDivider = findViewById(R.id.v_dividing_title);
        contentEdit = (UREditText) findViewById(R.id.uet_chapter_content);
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        contentEdit.setEnabled(false);
        volumeArrow = (ImageView) findViewById(R.id.iv_select_volume);


        authorWordsRoot = (RelativeLayout) findViewById(R.id.rl_show_author_words);
        authorWordsRoot.setOnClickListener(this);
        authorWordsContainer = (LinearLayout) findViewById(R.id.ll_show_author_words);
        authorWordTitle = (TextView) findViewById(R.id.tv_author_word);
        authorAvatar = (AvatarImage) findViewById(R.id.iv_author);
        authorName = (TextView) findViewById(R.id.tv_show_author_name);
        authorWordsText = (TextView) findViewById(R.id.tv_show_author_words);

        underBar = (LinearLayout) findViewById(R.id.ll_edit_chapter_under_bar);
        addAuthorWordsLayout = (LinearLayout) findViewById(R.id.ll_add_author_words);
        addAuthorWordsLayout.setOnClickListener(this);
        addAuthorWordsIcon = (ImageView) findViewById(R.id.iv_add_author_words);
        addAuthorWordsText = (TextView) findViewById(R.id.tv_add_author_words);
        underBarDivider = findViewById(R.id.v_dividing_under_bar);

        underBarLeft = (LinearLayout) findViewById(R.id.ll_under_bar_left);
        underBarLeft.setOnClickListener(this);
        underBarCenter = (LinearLayout) findViewById(R.id.ll_under_bar_center);
        underBarCenter.setOnClickListener(this);
        underBarRight = (LinearLayout) findViewById(R.id.ll_under_bar_right);
        // The right item stays inert; applyTheme also fades its edit icon to 40 % opacity.
        underBarRight.setClickable(false);
        trashIcon = (ImageView) findViewById(R.id.iv_chapter_trash);
        settingsIcon = (ImageView) findViewById(R.id.iv_chapter_settings);
        editIcon = (ImageView) findViewById(R.id.iv_chapter_edit);

        chapterUnderBar = (LinearLayout) findViewById(R.id.ll_chapter_under_bar);

        scrollView = (ListeningScrollView) findViewById(R.id.lsv_recycle);
       scrollView .setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean directionToBottom, boolean finished) {
                //滑动方向改变时才执行动画
                if (scrollingDown != directionToBottom) {
                    if (!directionToBottom) {
                        slideUnderBarOut();
                        slideToolbarOut();
                    } else {
                        slideToolbarIn();
                        slideUnderBarIn();
                    }
                }
                scrollingDown = directionToBottom;
            }

            @Override
            public void onScrollChanged(int t, int oldt, int x, int y) {
                // Reaching the bottom of the content brings both bars back even if the last move
                // was upwards, so the actions stay reachable at the end of the text.
                if (( scrollView.getScrollY() + scrollView.getHeight()) >= scrollView.getChildAt(0).getMeasuredHeight()) {
                    slideToolbarIn();
                    slideUnderBarIn();
                }
            }
        });
    }


    /**
     * Shows a loading dialog, asks the server for the chapter body and dismisses the dialog on
     * success or failure; on failure the screen keeps only what came from the intent.
     */
    private void loadDraft() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", recycleChapter.getCBID());
        params.put("chapterId", recycleChapter.getCCID());
        httpRequester.getDraftDetail(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params,
                new ResponseCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter chapter1) {
                        // Content, author words and volume data are copied into the field, because
                        // updateAuthorWords and showVolume read the field, not the response.
                        chapter.setChapterContent(chapter1.getChapterContent());
                        chapter.setChapterExtra(chapter1.getChapterExtra());
                        chapter.setVolumeSort(chapter1.getVolumeSort());
                        chapter.setVolShowTitle(chapter1.getVolShowTitle());
                        // The response object is passed, so the title shown comes from the server,
                        // not from the recycle-bin entry.
                        showChapter(chapter1);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        LoadingDialog.dismissInstance();
                    }
                });
    }


    /**
     * With author words present it shows the words box, hides the add-author-words row and loads
     * the author's avatar and name; with none it hides the box.
     */
    private void updateAuthorWords() {
        if (!StringUtils.isEmpty(chapter.getChapterExtra())) {
            loadAuthorInfo();
            authorWordsText.setText(chapter.getChapterExtra());
            authorWordsRoot.setVisibility(View.VISIBLE);
            addAuthorWordsLayout.setVisibility(View.GONE);
            authorWordsText.setText(chapter.getChapterExtra());
        } else {
            authorWordsRoot.setVisibility(View.GONE);
        }
    }

    /**
     * A null response shows nothing. The theme is applied before text is set, and the character
     * count comes from TextCounter, not from the string length.
     */
    private void showChapter(Chapter chapter) {
        if (chapter != null) {
            applyTheme(colorNum);
            textCounter.setText(chapter.getChapterContent());
            int count = textCounter.getCharCount();
            toolbar.setCount(count + "");
            titleEdit.setText(chapter.getChapterTitle());
            contentEdit.setText(chapter.getChapterContent());
            authorWordsText.setText(chapter.getChapterExtra());
            updateAuthorWords();
            showVolume();
        }
    }

    private void showVolume() {
        //没有分卷序号时显示分卷标题
        if (chapter.getVolumeSort() <= 0) {
            volumeTitle.setText(StringUtils.isEmpty(chapter.getVolShowTitle()) ? "暂无分卷信息" : chapter.getVolShowTitle());
        } else {
            volumeTitle.setText("" + StringUtils.formatNumber(chapter.getVolumeSort()) + "");
        }
        showChapterType();
    }

    /**
     * Normalises the chapter type from the VIP flag: flag 1 with type 1 stays 1, flag 1 with any
     * other type becomes 2, and any other flag gives 0, each with its own label.
     */
    private void showChapterType() {
        if (chapter.getVipFlag() == 1) {
            if (chapter.getChapterType() == 1) {
                chapter.setChapterType(1);
                chapterTypeText.setText(getResources().getText(R.string.chapter_type_1));
            } else {
                chapterTypeText.setText(getResources().getText(R.string.chapter_type_2));
                chapter.setChapterType(2);
            }
        } else {
            chapterTypeText.setText(getResources().getText(R.string.chapter_type_0));
            chapter.setChapterType(0);
        }
    }

    /**
     * Reads the author stored as JSON in preferences; a missing entry parses to null and triggers
     * a network fetch. Any exception is sent to Bugly and the avatar and name are left unset.
     */
    private void loadAuthorInfo() {
        try {
            String userInfoJson = (String) PreferenceUtil.get(App.b().getApplicationContext(),
                    PerManager.Key.ME_INFO.toString(), "");
            AuthorInfo authorInfo = JsonUtils.getGson().fromJson(userInfoJson, AuthorInfo.class);
            if (authorInfo == null) {
                fetchAuthorInfo();
            } else {
                ImageLoader.loadUrl(context, authorInfo.getAvatar(), authorAvatar, R.mipmap.default_avatar);
                authorName.setText(authorInfo.getAuthorName());
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Fetches the author with no parameters and fills avatar and name on success; a failure leaves
     * both as they were.
     */
    private void fetchAuthorInfo() {
        AuthorInfoRequester requester = new AuthorInfoRequester(context);
        HashMap<String, String> params = new HashMap<>();
        requester.getAuthorInfo(HttpTool.Url.GET_AUTHOR_INFO.toString(), params, new ResponseCallback<AuthorInfo>() {
            @Override
            public void onSuccess(AuthorInfo authorInfo) {
                if (authorInfo != null && context != null) {
                    ImageLoader.loadUrl(context, authorInfo.getAvatar(), authorAvatar, R.mipmap.default_avatar);
                    authorName.setText(authorInfo.getAuthorName());
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    /**
     * The left item asks before deleting; the centre item opens the more-options dialog, whose
     * choices come back as bus events.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_under_bar_left:
                EventReporter.report("");
                showDeleteDialog();
                break;
            case R.id.ll_under_bar_center:
                EventReporter.report("");
                new ChapterMoreDialog(this).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 98306 carries a new word size and 98307 a new theme index; the payload must be an Integer,
     * since the cast unboxes it.
     */
    public void onEventMainThread(EventBusType type) {
        switch (type.getId()) {
            case 98306:
                saveWordSize((int) type.getData());
                break;
            case 98307:
                int color = (int) type.getData();
                toolbar.setColor(color);
                applyTheme(color);
                break;
            default:
                break;
        }
    }


    /**
     * The size is applied in pixels, and the value saved is the one the editor reports back.
     * commit writes synchronously on the main thread.
     */
    private void saveWordSize(int size) {
        SharedPreferences.Editor editor = prefs.edit();
        if (contentEdit != null) {
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (contentEdit != null) {
            // The second check repeats the first, so nothing is stored when the editor is missing,
            // yet commit still runs.
            editor.putFloat("wordSize", contentEdit.getTextSize());
        }
        editor.commit();
    }

    /**
     * 切换主题
     *
     * @param numColor
     */
    private void applyTheme(int numColor) {
        // Each case passes a background colour, a frame drawable for the author words and a text
        // colour; an index outside 0 to 5 skips applyColors but still sets everything below.
        switch (numColor) {
            case 0:
                applyColors("", R.drawable.rectangle_show_author_words, "");
                break;
            case 1:
                applyColors("#FFEBEB", R.drawable.rectangle_show_author_words_pink, "");
                break;
            case 2:
                applyColors("", R.drawable.rectangle_show_author_words_yellow, "");
                break;
            case 3:
                applyColors("", R.drawable.rectangle_show_author_words_green, "");
                break;
            case 4:
                applyColors("", R.drawable.rectangle_show_author_words_blue, "");
                break;
            case 5:
                applyColors("", R.drawable.rectangle_show_author_words_black, "");
                break;
            default:
                break;
        }

        // Index 5 is the dark theme and uses hint-coloured text and dark icons; every other index
        // shares the light set.
        authorWordTitle.setTextColor(numColor == 5 ? getResources().getColor(R.color.global_text_hint) : getResources().getColor(R.color.global_desc_text_color));
        authorWordsText.setTextColor(numColor == 5 ? getResources().getColor(R.color.global_text_hint) : getResources().getColor(R.color.global_desc_text_color));
        authorName.setTextColor(numColor == 5 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.main_text_color));
        chapterUnderBar.setBackgroundColor(numColor == 5 ? Color.parseColor("") : Color.parseColor(""));

        ImageLoader.loadResource(context, numColor == 5 ? R.mipmap.preview_under_bar_trash_dark : R.mipmap.preview_under_bar_trash, trashIcon);
        ImageLoader.loadResource(context, numColor == 5 ? R.mipmap.preview_under_bar_settings_dark : R.mipmap.preview_under_bar_settings, settingsIcon);
        ImageLoader.loadResource(context, numColor == 5 ? R.mipmap.preview_under_bar_edit_dark : R.mipmap.preview_under_bar_edit, editIcon);
        // The edit icon is dimmed on every theme call, since editing is not offered here.
        editIcon.setAlpha(0.4f);
        underBarDivider.setVisibility(numColor == 5 ? View.GONE : View.VISIBLE);

        volumeArrow.setBackgroundResource(numColor == 5 ? R.mipmap.chapter_litter_arrow_right_dark : R.mipmap.chapter_litter_arrow_right);
        titleDivider.setBackgroundColor(numColor == 5 ? Color.parseColor("") : Color.parseColor(""));
        // Light themes use the pressed-state drawable for the three bottom items; the dark theme
        // replaces it with flat colours.
        if (numColor!=5){
            underBarCenter.setBackgroundResource(R.drawable.ll_under_bar_state);
            underBarRight.setBackgroundResource(R.drawable.ll_under_bar_state);
            underBarLeft.setBackgroundResource(R.drawable.ll_under_bar_state);
        }else {
            underBarLeft.setBackgroundColor(Color.parseColor(""));
            underBarCenter.setBackgroundColor(Color.parseColor(""));
            underBarRight.setBackgroundColor(Color.parseColor(""));
        }
    }

    /**
     * 根据不同色调显示不同
     *
     * @param color
     */
    private void applyColors(String color, @DrawableRes int resId, String fontColor) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so each
        // string passed here must be a valid colour.
        editChapterLayout.setBackgroundColor(Color.parseColor(color));


        authorWordsRoot.setBackgroundColor(Color.parseColor(color));
        authorWordsContainer.setBackgroundResource(resId);
        authorWordTitle.setBackgroundColor(Color.parseColor(color));

        titleEdit.setTextColor(Color.parseColor(fontColor));
        contentEdit.setTextColor(Color.parseColor(fontColor));
    }


    /**
     * Deleting needs a confirmation; cancel only closes the dialog.
     */
    private void showDeleteDialog() {
        new AlertDialogWrapper.Builder(this)
                .setMessage("")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, this::deleteChapter)
                .show();
    }

    /**
     * Sends the ids to the delete URL; code 2000 posts 8194, which makes the recycle list refresh,
     * and closes the screen; any other code shows the server's message and stays open.
     */
    final void deleteChapter(DialogInterface dialog, int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", recycleChapter.getCBID());
        params.put("CCID", recycleChapter.getCCID());
        httpRequester.deleteChapter(HttpTool.Url.DELETE_RECYCLE_CHAPTER.toString(), params,
                new ResponseCallback<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult object) {
                        if (object.getCode() == 2000) {
                            EventBus.getDefault().post(new EventBusType(8194));
                            ToastHelper.showToast("章节已彻底删除");
                            finish();
                        } else {
                            ToastHelper.showToast((String) object.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastHelper.showToast("删除失败，请检查网络后重试");
                    }
                });
    }




    /**
     * The toolbar moves up by 50 dp and the bottom bar down by 100 dp over 500 ms; setFillAfter
     * keeps each view at its end position, and the matching In method runs the reverse move.
     */
    private void slideToolbarOut() {
        toolbarAnimation = new TranslateAnimation(0, 0,
                0, -DensityUtil.dp2px(context, 50));
        toolbarAnimation.setDuration(500);
        toolbarAnimation.setFillAfter(true);
        toolbar.startAnimation(toolbarAnimation);
    }

    private void slideToolbarIn() {
        toolbarAnimation = new TranslateAnimation(0, 0,
                -DensityUtil.dp2px(context, 50), 0);
        toolbarAnimation.setDuration(500);
        toolbarAnimation.setFillAfter(true);
        toolbar.startAnimation(toolbarAnimation);
    }

    private void slideUnderBarOut() {
        underBarAnimation = new TranslateAnimation(0, 0,
                0, DensityUtil.dp2px(context, 100));
        underBarAnimation.setDuration(500);
        underBarAnimation.setFillAfter(true);
        underBar.startAnimation(underBarAnimation);
    }

    private void slideUnderBarIn() {
        underBarAnimation = new TranslateAnimation(0, 0,
                DensityUtil.dp2px(context, 100), 0);
        underBarAnimation.setDuration(500);
        underBarAnimation.setFillAfter(true);
        underBar.startAnimation(underBarAnimation);
    }
}
