/*
 * Lets an author edit an already published chapter. The chapter arrives as JSON in the launching
 * Intent, its draft body is fetched from the server into an undo/redo editor, and the save button
 * sends the edited title and content back through the app's chapter manager. Around the editor it
 * shows a volume label, a chapter type label, an author's-words block and a bottom bar with
 * delete, settings and edit actions. A global layout listener infers the soft keyboard's state
 * from the root height difference. While the keyboard is closed, a scroll listener slides the
 * toolbar and bottom bar, tracked in the keyboardShown, toolbarSlid and underBarSlid flags. Font
 * size and colour theme are read from the "config" preferences and later changed through EventBus
 * events.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.network.author.AuthorInfoRequester;
import com.app.network.base.ApiCallback;
import com.app.network.write.ApiClient;
import com.app.network.write.HttpRequester;
import com.app.beans.me.AuthorInfo;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.commponent.ResultCallback;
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
import com.app.view.write.EditBarView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

/**
 * 修改已发表的章节
 */
public class ManagePublishedChapterActivity extends ActivityBase
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Root layout. bindLayoutListener compares its height with its root view's height to detect
     * the soft keyboard, and its background follows the colour theme.
     */
    private LinearLayout llEditChapter; // 根布局

    /**
     * Holds the word count, save, back, undo and redo controls. It is moved by translate
     * animations rather than hidden, so its layout position never changes.
     */
    public ToolbarForChapter toolbar;
    private EditText etChapterTitle; // 章节标题
    private LinearLayout llSelectVolume; // 选择卷
    private TextView tvVolumeTitle; // 选择卷柱显示
    private View vDividingVolume; // 卷分割线
    private TextView tvChapterType; // 章节类型
    private ImageView ivSelectVolume; // 选择卷右侧箭头
    private View vDividingTitle; // 分割线标题正文
    /**
     * Editor with its own undo/redo history. The toolbar's undo and redo buttons are re-bound from
     * canUndo and canRedo after every change to it.
     */
    private UREditText uetChapterContent; // 章节正文
    private RelativeLayout rlShowAuthorWords; // 作者说话显示根
    private LinearLayout llShowAuthorWords; // 作者说话显示
    private TextView tvAuthorWord; // 作者说话标题
    private AvatarImage ivAuthor; // 显示作者头像
    private TextView tvShowAuthorName; // 显示作者名字
    private TextView tvShowAuthorWords; // 显示作者说话
    private LinearLayout llEditChapterUnderBar; // 底部栏分为删除,设置,编辑三部分
    private LinearLayout llAddAuthorWords; // 新增作者说话区域
    private TextView tvAddAuthorWords; // 新增作者说话text
    private ImageView ivAddAuthorWords; // 新增作者说话左边+号
    private View vDividingUnderBar; // 作者说话与底部栏之间的分割线
    private LinearLayout llChapterUnderBar; // 底部栏
    private LinearLayout llUnderBarLeft; // 删除
    private LinearLayout llUnderBarCenter; // 设置
    private LinearLayout llUnderBarRight; // 编辑
    private ImageView ivChapterTrash; // 删除ImageView
    private ImageView ivChapterSettings; // 设置ImageView
    private ImageView ivChapterEdit; // 编辑ImageView
    /**
     * Formatting bar bound to the content editor. It is visible only while the keyboard is open
     * and the content editor, not the title, has focus.
     */
    private EditBarView editBarView; // 编辑栏
    /**
     * Its scroll listener is attached only while the keyboard is closed and removed while the
     * keyboard is open.
     */
    private ListeningScrollView scrollView; // 监听滑动view

    /**
     * Parsed from the Intent and mutated in place by draft loading, volume selection and saving.
     * It is replaced by a new object when the author's-words editor returns.
     */
    private Chapter chapter;
    private Novel novel;

    private Context mContext;
    /**
     * The "config" file holding numColor and wordSize; saveWordSize writes back to it.
     */
    private SharedPreferences preferences;
    /**
     * Content text size in pixels. The default is 20dp converted to pixels, for example 60px at a
     * density of 3.
     */
    private float wordSize; // 字体大小
    /**
     * Theme index 0 to 5 as listed on applyColorTheme, read from numColor at start.
     */
    private int colorIndex = 0;
    /**
     * True while the layout listener sees the keyboard open. Touch-triggered scrolling and
     * scroll-driven bar sliding are skipped then.
     */
    private boolean keyboardShown = false; // 判断键盘的租用
    /**
     * True after the toolbar has been animated upward. It also decides whether the bottom bar and
     * the add-author-words entry are shown.
     */
    private boolean toolbarSlid = false; // 滑动的距离是否足够上滑toolbar
    /**
     * True after the bottom bar has been animated downward. The keyboard-closed branch of the
     * layout listener resets it to toolbarSlid.
     */
    private boolean underBarSlid = false; // 滑动的距离是否足够下滑ll_edit_chapter_under_bar

    /**
     * Direction reported by the previous scroll-state callback. Bars only move when the direction
     * flips, so repeated callbacks in one direction do nothing. It starts true, so the first
     * downward scroll acts.
     */
    boolean lastScrollUp = true; // scroll到顶部的通知状态
    /**
     * Fetches the chapter draft; it is built with this activity when the activity object is
     * constructed.
     */
    ApiClient apiClient = new ApiClient(this);     // 获取草稿

    // Toolbar和底部栏动画
    private TranslateAnimation toolbarAnimation;
    private TranslateAnimation underBarAnimation;

    /**
     * Recounts the whole content text each time it is set; its character count feeds the toolbar.
     */
    TextCounter wordCounter = new TextCounter();

    /**
     * Registration is checked first so the activity is never registered twice. The chapter must be
     * parsed before initViews and setupToolbar, because setupToolbar reads its content. The Intent
     * must carry the chapter JSON: Gson returns null for a null string, and later chapter calls
     * would then fail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chapter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);    // 接收eventBus的事件
        }
        mContext = this;
        String chapterStr = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
        chapter = JsonUtils.getGson().fromJson(chapterStr, Chapter.class);
        String novelStr = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
        novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        toolbar = (ToolbarForChapter) findViewById(R.id.toolbar_chapter);
        // initViews reads the preferences and finds every view, setupToolbar needs the toolbar and
        // the chapter, and initData then themes the views and starts the draft request.
        initViews();
        setupToolbar();
        initData();
    }

    /**
     * The first count is taken from the chapter content passed in the Intent. It is replaced when
     * the draft text is set and the editor's change listener recounts.
     */
    private void setupToolbar() {
        toolbar.setCount("");
        wordCounter.setText(chapter.getChapterContent());
        int wordCount = wordCounter.getCharCount();
        toolbar.setCount(wordCount + "");
        toolbar.setOptingClickListener(this::onSaveClick);
        toolbar.bindBackButton(this);
        toolbar.setOnLeftClickListener(this::onBackClick);
    }

    /**
     * 保存
     */
    final void onSaveClick(View view) {
        // The editor's current text is copied into the chapter before sending, so edits survive
        // even if the chapter object was replaced by onActivityResult.
        EventReporter.report("");
        chapter.setChapterContent(uetChapterContent.getText().toString());
        chapter.setChapterTitle(StringUtils.isEmpty(etChapterTitle.getText().toString()) ? "" : etChapterTitle.getText().toString());
        // Either callback in updateChapter dismisses this dialog.
        LoadingDialog.showInstance(mContext);
        updateChapter();
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Called after the draft loads, after each text change and after an empty body is filled on
     * focus. This keeps the buttons' enabled state in step with the editor history.
     */
    private void refreshToolbarCallbacks() {
        toolbar.setUndo(uetChapterContent.canUndo(), this::onUndoClick);
        toolbar.setRedo(uetChapterContent.canRedo(), this::onRedoClick);
    }

    /**
     * 撤销
     */
    private void onUndoClick(View view) {
        uetChapterContent.undo();
    }

    /**
     * 恢复
     */
    private void onRedoClick(View view) {
        uetChapterContent.redo();
    }

    private void initViews() {
        // A non-empty stored "light" value is applied as a brightness level, and -1 is passed
        // otherwise. The stored value must be a decimal integer string, or Integer.valueOf throws.
        if (!"".equals(PrefsUtil.getString(mContext, "test", "light"))) {
            BrightnessUtils.setBrightness(this, Integer.valueOf(PrefsUtil.getString(mContext, "test", "light")));
        } else {
            BrightnessUtils.setBrightness(this, -1);
        }
        // Both values are read before the editor is sized here and before initData applies the
        // theme.
        colorIndex = preferences.getInt("numColor", 0);
        wordSize = preferences.getFloat("wordSize", DensityUtil.dip2px(mContext, 20.0F));
        toolbar.setColor(colorIndex);
        llEditChapter = (LinearLayout) findViewById(R.id.ll_edit_chapter);
        // 编辑
        etChapterTitle = (EditText) findViewById(R.id.et_chapter_title);
        etChapterTitle.setOnFocusChangeListener(this);
        llSelectVolume = (LinearLayout) findViewById(R.id.ll_select_volume);
        llSelectVolume.setOnClickListener(this);
        tvVolumeTitle = (TextView) findViewById(R.id.tv_et_volume_title);
        vDividingVolume = findViewById(R.id.v_dividing_volume);
        tvChapterType = (TextView) findViewById(R.id.tv_chapter_type);
        vDividingTitle = findViewById(R.id.v_dividing_title);
        uetChapterContent = (UREditText) findViewById(R.id.uet_chapter_content);
        // Pixel units are used because the stored wordSize is the editor's getTextSize, which is
        // in pixels.
        uetChapterContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        uetChapterContent.setOnFocusChangeListener(this);
        // Only a released tap while the keyboard is hidden schedules a scroll. The threshold is
        // half the scroll view's height minus 40dp. Example: height 1600px at density 3 gives 800
        // - 120 = 680, so a tap at rawY 500 scrolls up and one at 900 scrolls down.
        uetChapterContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断手指是否单次点击指定位置
                // 进行相应动画操作
                if (event.getAction() == MotionEvent.ACTION_UP && !keyboardShown) {
                    //单次点击
                    // 判断点击焦点以调整行
                    if (event.getRawY() < scrollView.getHeight() / 2 - DensityUtil.dip2px(mContext, 40.0F)) {
                        // 点击上半部分
                        scrollUpDelayed();
                    } else {
                        // 点击下半部分
                        scrollDownDelayed();
                    }
                }
                // Returning false lets the editor still handle the touch, so the cursor moves and
                // the keyboard can open.
                return false;
            }
        });
        ivSelectVolume = (ImageView) findViewById(R.id.iv_select_volume);
        rlShowAuthorWords = (RelativeLayout) findViewById(R.id.rl_show_author_words);
        llShowAuthorWords = (LinearLayout) findViewById(R.id.ll_show_author_words);
        llShowAuthorWords.setOnClickListener(this);
        tvAuthorWord = (TextView) findViewById(R.id.tv_author_word);
        ivAuthor = (AvatarImage) findViewById(R.id.iv_author);
        tvShowAuthorName = (TextView) findViewById(R.id.tv_show_author_name);
        tvShowAuthorWords = (TextView) findViewById(R.id.tv_show_author_words);
        llEditChapterUnderBar = (LinearLayout) findViewById(R.id.ll_edit_chapter_under_bar);
        llAddAuthorWords = (LinearLayout) findViewById(R.id.ll_add_author_words);
        llAddAuthorWords.setOnClickListener(this);
        ivAddAuthorWords = (ImageView) findViewById(R.id.iv_add_author_words);
        tvAddAuthorWords = (TextView) findViewById(R.id.tv_add_author_words);
        vDividingUnderBar = findViewById(R.id.v_dividing_under_bar);
        llUnderBarLeft = (LinearLayout) findViewById(R.id.ll_under_bar_left);
        llUnderBarLeft.setOnClickListener(this);
        llUnderBarCenter = (LinearLayout) findViewById(R.id.ll_under_bar_center);
        llUnderBarCenter.setOnClickListener(this);
        llUnderBarRight = (LinearLayout) findViewById(R.id.ll_under_bar_right);
        llUnderBarRight.setOnClickListener(this);
        ivChapterTrash = (ImageView) findViewById(R.id.iv_chapter_trash);
        ivChapterSettings = (ImageView) findViewById(R.id.iv_chapter_settings);
        ivChapterEdit = (ImageView) findViewById(R.id.iv_chapter_edit);
        editBarView = (EditBarView) findViewById(R.id.ebv);
        // Binds the bar's actions to the content editor.
        editBarView.setUrEditText(uetChapterContent);
        llChapterUnderBar = (LinearLayout) findViewById(R.id.ll_chapter_under_bar);
        scrollView = (ListeningScrollView) findViewById(R.id.lsv_edit);

        // These are bound last, after every view they touch has been found.
        bindTextChange();       // 绑定正文内容改变时的监听，用来更新字数
        bindKeyListener();       // 绑定编辑text的键盘事件
        bindLayoutListener();       // 绑定根布局的布局监听
    }

    /**
     * initData 加载草稿
     */
    private void initData() {
        // The theme is applied before the asynchronous draft request. refreshAuthorWords and
        // updateVolume therefore run on the Intent's chapter data before the draft text arrives.
        applyColorTheme(colorIndex);
        loadDraft();
        refreshAuthorWords(); // 显示作者的说话
        updateVolume();       // 处理volume

    }

    /**
     * 显示刷新作者说话的区域
     */
    private void refreshAuthorWords() {
        // With author's words present, the block is filled with the words and the cached author
        // info and the add entry is hidden; otherwise the block is hidden. The last two lines then
        // decide both bars. Example: toolbarSlid false and no words shows the bottom bar and the
        // add entry; toolbarSlid true hides both.
        if (!StringUtils.isEmpty(chapter.getChapterExtra())) {
            loadAuthorInfoLocal(); // 加载作者信息
            tvShowAuthorWords.setText(chapter.getChapterExtra());
            rlShowAuthorWords.setVisibility(View.VISIBLE);
            llAddAuthorWords.setVisibility(View.GONE);
            tvShowAuthorWords.setText(chapter.getChapterExtra());
        } else {
            rlShowAuthorWords.setVisibility(View.GONE);
        }
        // 控制底部栏和作者说话的显示与隐藏
        llChapterUnderBar.setVisibility(toolbarSlid ? View.GONE : View.VISIBLE);
        llAddAuthorWords.setVisibility(!toolbarSlid && StringUtils.isEmpty(chapter.getChapterExtra()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载草稿
     */
    private void loadDraft() {
        // The request is keyed by the chapter's novelId and chapterId. The dialog shown here is
        // dismissed in both callbacks.
        LoadingDialog.showInstance(mContext);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("novelId", Long.toString(chapter.getNovelId()));
        map.put("chapterId", Long.toString(chapter.getChapterId()));
        apiClient.getChapterDraft(HttpTool.Url.GET_DRAFT_DETAIL.toString(), map, new ApiCallback.ResponseCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter draft) {
                // Only the content comes from the draft; the title stays as passed in the Intent.
                chapter.setChapterContent(draft.getChapterContent());
                etChapterTitle.setText(chapter.getChapterTitle());
                uetChapterContent.setText(chapter.getChapterContent());
                // Clearing the history after setText means the loaded text cannot be undone back
                // to an empty editor.
                uetChapterContent.clearHistory();
                refreshToolbarCallbacks();
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LoadingDialog.dismissInstance();
                ToastHelper.showToast("章节内容加载失败，请稍后重试");
                finish();
            }
        }
        );
    }

    /**
     * 切换volume时候，更新显示的名称
     */
    private void updateVolume() {
        // A positive volumeSort is shown as a formatted number. Otherwise the stored show title is
        // used, and volumes are fetched when that is empty. applyVolume calls back into this
        // method after it fills the chapter's volume fields.
        if (chapter.getVolumeSort() <= 0) {
            if (StringUtils.isEmpty(chapter.getVolShowTitle())) {
                loadVolumes();
            } else {
                tvVolumeTitle.setText(chapter.getVolShowTitle());
            }
        } else {
            tvVolumeTitle.setText("" + StringUtils.formatNumber((long) chapter.getVolumeSort()) + "");
        }
        updateChapterType();
    }

    /**
     * 更新章节收费类型
     */
    private void updateChapterType() {
        // Makes chapterType agree with vipFlag. With vipFlag 1, a type of 1 stays 1 and any other
        // type becomes 2; any other vipFlag forces 0. Example: vipFlag 1 and type 0 gives type 2,
        // while vipFlag 0 and type 1 gives type 0.
        if (chapter.getVipFlag() == 1) {
            //如果是vip
            if (chapter.getChapterType() == 1) {
                chapter.setChapterType(1);
                tvChapterType.setText(getResources().getText(R.string.chapter_type_1));
            } else {
                tvChapterType.setText(getResources().getText(R.string.chapter_type_2));
                chapter.setChapterType(2);
            }
        } else {
            //如果是非vip
            tvChapterType.setText(getResources().getText(R.string.chapter_type_0));
            chapter.setChapterType(0);
        }
    }

    /**
     * 加载卷列表，失败时读取本地卷
     */
    private void loadVolumes() {
        // Both paths feed applyVolume. A network failure falls back to the volumes stored locally
        // for the same novel through the volume DAO.
        HttpRequester httpRequester = new HttpRequester(mContext);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("novelId", Long.toString(chapter.getNovelId()));
        httpRequester.getVolumeList(HttpTool.Url.GET_VOLUME_LIST.toString(), map, new ApiCallback.ResponseCallback<List<Volume>>() {
            @Override
            public void onSuccess(final List<Volume> volumes) {
                applyVolume(volumes);
            }

            @Override
            public void onFailure(Exception e) {
                List<Volume> list = Volume.queryVolumesByNovelId(chapter.getNovelId(), App.getComponent().getVolumeDao().getVolumeDao());
                applyVolume(list);
            }
        });
    }

    /**
     * 将最后一个卷应用到本章节
     */
    private void applyVolume(List<Volume> volumes) {
        // The last volume in the list is used, and an empty list changes nothing. chapterType is
        // first set to the volume's vipFlag and then normalised by updateChapterType through
        // updateVolume. Example: vipFlag 1 gives type 1, which stays 1.
        if (volumes.size() >= 1) {
            //应用到本章节
            Volume vo = volumes.get(volumes.size() - 1);
            chapter.setVolume(vo);
            chapter.setVolumeId(vo.getVolumeId());
            chapter.setVolTitle(vo.getVolumeTitle());
            chapter.setVolShowTitle(vo.getShowTitle());
            chapter.setVipFlag(vo.getVipFlag());
            chapter.setChapterType(vo.getVipFlag());
            chapter.setVolumeSort(vo.getVolumeSort());
            updateVolume();
        }
    }

    /**
     * 加载本地作者信息
     */
    private void loadAuthorInfoLocal() {
        // Reads the cached author JSON stored under ME_INFO. When nothing is parsed, it asks the
        // server instead. Any exception, such as malformed JSON, goes to crash reporting and
        // leaves the name and avatar unchanged.
        try {
            AuthorInfo authorInfo = JsonUtils.getGson().fromJson((String) PreferenceUtil.getParam(App.getInstance().getApplicationContext(), PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
            if (authorInfo == null) {
                fetchAuthorInfo();
            } else {
                ImageLoader.loadImage(mContext, authorInfo.getAvatar(), ivAuthor, R.mipmap.default_avatar);
                tvShowAuthorName.setText(authorInfo.getAuthorName());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 获取作者信息
     */
    private void fetchAuthorInfo() {
        // The request carries no parameters. A null result or a failure leaves the avatar and name
        // as they were.
        AuthorInfoRequester authorInfoRequester = new AuthorInfoRequester(mContext);
        HashMap<String, String> map = new HashMap<String, String>();
        authorInfoRequester.getAuthorInfo(HttpTool.Url.GET_AUTHOR_INFO.toString(), map,
                new ApiCallback.ResponseCallback<AuthorInfo>() {
                    @Override
                    public void onSuccess(AuthorInfo authorInfo) {
                        if (authorInfo != null && mContext != null) {
                            ImageLoader.loadImage(mContext, authorInfo.getAvatar(), ivAuthor, R.mipmap.default_avatar);
                            tvShowAuthorName.setText(authorInfo.getAuthorName());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_author_words:
            case R.id.ll_add_author_words: {
                // 进入编辑作者说话
                Intent intent = new Intent(mContext, EditAuthorWordsActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(chapter));
                startActivityForResult(intent, 0x31);
            }
            break;
            case R.id.ll_under_bar_left: {
                // 删除
                EventReporter.report("");
                showDeleteDialog();
            }
            break;
            case R.id.ll_under_bar_center: {
                // 设置
                EventReporter.report("");
                new ChapterMoreDialog(this).show();
            }
            break;
            case R.id.ll_under_bar_right: {
                // 编辑
                EventReporter.report("");
                toggleKeyboard();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 0x31 the chapter object is replaced by the returned JSON and the
        // author's-words block is redrawn. The editor text is untouched, and onSaveClick reads it
        // again anyway.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从编辑作者说话进入
                case 0x31: {
                    String chapterStr = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                    chapter = JsonUtils.getGson().fromJson(chapterStr, Chapter.class);
                    refreshAuthorWords();
                }
                break;
                default:
                    break;
            }
        } else if (resultCode == -2) {
            if (data != null) {
                finish();
            }
        }
    }

    /**
     * 绑定正文内容改变时的监听，用来更新字数
     */
    private void bindTextChange() {
        // Each change recounts the full text, updates the toolbar count and re-binds undo/redo.
        uetChapterContent.setOnTextChangeListener(new UREditText.TextChangeListener() {
            @Override
            public void onTextChanged(UREditText view, CharSequence history) {
                wordCounter.setText(uetChapterContent.getText().toString());
                int wordCount = wordCounter.getCharCount();
                toolbar.setCount(wordCount + "");
                refreshToolbarCallbacks();
            }
        });
    }

    /**
     * 绑定编辑text的键盘事件
     */
    private void bindKeyListener() {
        // Enter on key-down inserts a newline followed by the space string resource at the cursor.
        // When there is no selection (-1) or the cursor is at the end, the text is appended
        // instead. Returning true consumes the key, so the default newline is not added as well;
        // key-up and other keys fall through.
        uetChapterContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    //当前光标位置
                    final int cursor = uetChapterContent.getSelectionStart();
                    final Editable edit = uetChapterContent.getEditableText();
                    if (cursor >= 0 && cursor < edit.length()) {
                        edit.insert(cursor, "\n" + getResources().getText(R.string.space));
                    } else {
                        edit.append("\n" + getResources().getText(R.string.space));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 根布局监听软键盘的显示和隐藏
     */
    private void bindLayoutListener() {
        // Runs on every layout pass with heightDiff = root view height - root layout height.
        // Example: root view 1920 and layout 1800 give 120, so the keyboard counts as closed; a
        // layout of 1100 gives 820, so it counts as open. The closed branch therefore repeats on
        // every layout while the keyboard stays hidden.
        llEditChapter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = llEditChapter.getRootView().getHeight() - llEditChapter.getHeight();
                if (heightDiff > 300) { // if more than 300, means keyboard is opened
                    // The scroll listener is removed so keyboard-driven scrolling does not slide
                    // the bars.
                    scrollView.setmOnScrollListener(null);
                    keyboardShown = true; // 键盘弹出之后，为true
                    // 还原toolbar
                    if (toolbarSlid) {
                        slideToolbarDown();
                        toolbarSlid = false;
                    }
                    // 下滑ll_edit_chapter_under_bar
                    if (!underBarSlid) {
                        slideUnderBarDown();
                        underBarSlid = true;
                        // Clearing the filled-after animation lets the GONE visibility take effect
                        // at once.
                        llEditChapterUnderBar.clearAnimation();
                        llEditChapterUnderBar.setVisibility(View.GONE);
                    }
                    llAddAuthorWords.setVisibility(View.GONE);
                    rlShowAuthorWords.setVisibility(View.GONE);
                    // 正文获得焦点时显示编辑栏
                    editBarView.setVisibility(uetChapterContent.isFocused() ? View.VISIBLE : View.GONE);
                    // 显示光标
                    setCursorVisible(true);
                    toolbar.setDoVisibility(View.VISIBLE);
                } else {
                    // 键盘收起，重新绑定滑动监听
                    bindScrollListener();
                    keyboardShown = false;
                    editBarView.setVisibility(View.GONE);
                    llEditChapterUnderBar.setVisibility(toolbarSlid ? View.GONE : View.VISIBLE);
                    underBarSlid = toolbarSlid;
                    refreshAuthorWords();
                    toolbar.setDoVisibility(View.GONE);
                    // 隐藏光标
                    setCursorVisible(false);
                }
            }
        });

    }

    /**
     * 延时上滑文本
     */
    private void scrollUpDelayed() {
        // The scroll runs 500 ms later on the calling thread's looper and moves up by 50dp, which
        // is 150px at a density of 3.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollBy(0, -DensityUtil.dip2px(mContext, 50.0F));
            }
        }, 500);
    }

    /**
     * 文本下滑
     */
    private void scrollDownDelayed() {
        // Moves down by 50dp after 800 ms below API 17, or after 600 ms otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollBy(0, DensityUtil.dip2px(mContext, 50.0F));
            }
        }, Build.VERSION.SDK_INT < 17 ? 800 : 600);
    }

    /**
     * 绑定scroll的监听
     */
    private void bindScrollListener() {
        // Acts only while the keyboard is hidden and only when the direction flips. Scrolling
        // down, when underBarSlid is false, slides both bars away and sets both flags to true.
        // Scrolling up slides back whichever bar is marked as slid, shows the bottom bar, and lets
        // refreshAuthorWords settle the author's-words views.
        scrollView.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(boolean up, boolean down) {
                // 判断是否需要推上去
                if (!keyboardShown) {
                    if (lastScrollUp != up) {
                        // 推上去
                        if (!up) {
                            if (!underBarSlid) {
                                slideUnderBarDown();
                                toolbarSlid = true;
                            }
                            llEditChapterUnderBar.clearAnimation();
                            llEditChapterUnderBar.setVisibility(View.GONE);
                            if (!underBarSlid) { // underBarSlid判断是否进行过toolBar向上滑动
                                slideToolbarUp();
                                underBarSlid = true;
                            }
                            llAddAuthorWords.setVisibility(View.GONE);
                        } else {
                            if (toolbarSlid) {
                                slideToolbarDown();
                                toolbarSlid = false;
                            }
                            llEditChapterUnderBar.clearAnimation();
                            llEditChapterUnderBar.setVisibility(View.VISIBLE);
                            if (underBarSlid) {
                                slideUnderBarUp();
                                underBarSlid = false;
                            }
                            llAddAuthorWords.setVisibility(View.VISIBLE);
                            refreshAuthorWords();
                        }
                    }
                    // Updated on every callback, even when nothing was moved.
                    lastScrollUp = up;
                }
            }

            // The bottom is reached when scrollY + height >= the first child's measured height.
            // Example: 2400 + 1600 >= 4000. Both bars are then restored; this runs on every scroll
            // change while at the bottom. The view must contain at least one child.
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // 当scrollView滑动到底部时
                if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getMeasuredHeight()) {
                    slideToolbarDown();
                    toolbarSlid = false;
                    // 上滑栏显示
                    slideUnderBarUp();
                    llEditChapterUnderBar.clearAnimation();
                    llEditChapterUnderBar.setVisibility(toolbarSlid ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * 设置标题和正文的编辑状态
     */
    private void setCursorVisible(boolean show) {
        // Applies to both the title and the content editor, so neither shows a cursor while the
        // keyboard is closed.
        etChapterTitle.setCursorVisible(show);
        uetChapterContent.setCursorVisible(show);
    }

    /**
     * 正文焦点变化时，正文为空则填入空格
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.uet_chapter_content) {
            if (StringUtils.isEmpty(uetChapterContent.getText().toString())) {
                uetChapterContent.setText(getResources().getText(R.string.space));
                uetChapterContent.clearHistory();
                refreshToolbarCallbacks();
            }
            EventReporter.report("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Unregistering stops EventBus from delivering to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name. Event 98306 carries an
     * Integer pixel size for saveWordSize, and event 98307 carries an Integer theme index 0 to 5.
     * Data of any other type makes the cast throw.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 98306:
                saveWordSize(((Integer) event.getData()).intValue());
                break;
            case 98307: {
                int selectColor = ((Integer) event.getData()).intValue();
                toolbar.setColor(selectColor);
                applyColorTheme(selectColor);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 保存字体大小
     */
    private void saveWordSize(int size) {
        // The size is applied in pixels, and the editor's resulting getTextSize is stored as the
        // wordSize that initViews reads next time. commit writes synchronously. The null checks
        // cover an event arriving before the views are found.
        SharedPreferences.Editor editor = preferences.edit();
        if (uetChapterContent != null) {
            uetChapterContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (uetChapterContent != null) {
            editor.putFloat("wordSize", uetChapterContent.getTextSize());
        }
        editor.commit();
    }

    /**
     * @param selectColor 0        1       2       3       4       5
     *                    着色白      粉色     黄色     绿色    蓝色     黑色
     */
    @SuppressWarnings("deprecation")
    private void applyColorTheme(int selectColor) {
        // Indexes 0 to 5 pick per-theme resources through applyTheme; other indexes skip that step
        // but still run the rest with the non-dark choices. Index 5 is the dark variant: dark
        // icons, hint-coloured text, a white name, no divider, and plain colours instead of the
        // pressed-state drawable on the bottom bar items. Index 4 reuses the default add icon.
        switch (selectColor) {
            case 0: {
                applyTheme("", R.drawable.rectangle_show_author_words, "",
                        R.mipmap.add_author_words, "");
            }
            break;
            case 1: {
                applyTheme("#FFEBEB", R.drawable.rectangle_show_author_words_pink, "",
                        R.mipmap.add_author_words_pink, "");
            }
            break;
            case 2: {
                applyTheme("", R.drawable.rectangle_show_author_words_yellow, "",
                        R.mipmap.add_author_words_yellow, "");
            }
            break;
            case 3: {
                applyTheme("", R.drawable.rectangle_show_author_words_green, "",
                        R.mipmap.add_author_words_green, "");
            }
            break;
            case 4: {
                applyTheme("", R.drawable.rectangle_show_author_words_blue, "",
                        R.mipmap.add_author_words, "");
            }
            break;
            case 5: {
                applyTheme("", R.drawable.rectangle_show_author_words_black, "",
                        R.mipmap.add_author_words_dark, "");
            }
            break;
            default:
                break;
        }
        // 作者说话显示部分

        tvAuthorWord.setTextColor(selectColor == 5 ? getResources().getColor(R.color.global_text_hint) :
                getResources().getColor(R.color.global_desc_text_color));
        tvShowAuthorWords.setTextColor(selectColor == 5 ? getResources().getColor(R.color.global_text_hint) :
                getResources().getColor(R.color.global_desc_text_color));
        tvShowAuthorName.setTextColor(selectColor == 5 ? getResources().getColor(R.color.white) :
                getResources().getColor(R.color.main_text_color));
        llChapterUnderBar.setBackgroundColor(selectColor == 5 ? Color.parseColor("") : Color.parseColor(""));
        ImageLoader.loadResource(mContext, selectColor == 5 ? R.mipmap.preview_under_bar_trash_dark :
                R.mipmap.preview_under_bar_trash, ivChapterTrash);
        ImageLoader.loadResource(mContext, selectColor == 5 ? R.mipmap.preview_under_bar_settings_dark :
                R.mipmap.preview_under_bar_settings, ivChapterSettings);
        ImageLoader.loadResource(mContext, selectColor == 5 ? R.mipmap.preview_under_bar_edit_dark :
                R.mipmap.preview_under_bar_edit, ivChapterEdit);
        vDividingUnderBar.setVisibility(selectColor == 5 ? View.GONE : View.VISIBLE);// 设置是否显示编辑下那条分割线

        // volume布局
        ivSelectVolume.setBackgroundResource(selectColor == 5 ? R.mipmap.chapter_litter_arrow_right_dark :
                R.mipmap.chapter_litter_arrow_right);
        // getResources().getDrawable(int) is deprecated, which is what the suppression covers. The
        // bounds are set to the drawable's minimum size.
        Drawable drawable = getResources().getDrawable(selectColor == 5 ? R.drawable.add_bg_dark :
                R.drawable.add_bg_light);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        llAddAuthorWords.setBackground(drawable);  // 添加至作者说话布局
        vDividingTitle.setBackgroundColor(selectColor == 5 ? Color.parseColor("") : Color.parseColor(""));

        // 设置底部el部分的背景
        if (selectColor != 5) {
            llUnderBarCenter.setBackgroundResource(R.drawable.ll_under_bar_state);
            llUnderBarRight.setBackgroundResource(R.drawable.ll_under_bar_state);
            llUnderBarLeft.setBackgroundResource(R.drawable.ll_under_bar_state);
        } else {
            llUnderBarLeft.setBackgroundColor(Color.parseColor(""));
            llUnderBarCenter.setBackgroundColor(Color.parseColor(""));
            llUnderBarRight.setBackgroundColor(Color.parseColor(""));
        }

    }

    /**
     * The root colour goes to the root layout, the author's-words container and its label. The
     * content colour goes to the title and the body. The add icon drawable is bounded to its
     * minimum size before use.
     */
    private void applyTheme(String rootBGColor, @DrawableRes int showWordBGRes,
                            String contentColor, int addWordBG, String addWordColor) {
        llEditChapter.setBackgroundColor(Color.parseColor(rootBGColor));
        rlShowAuthorWords.setBackgroundColor(Color.parseColor(rootBGColor));   // 作者说一来显示根布局颜色
        llShowAuthorWords.setBackgroundResource(showWordBGRes); // 作者说话显示背景
        tvAuthorWord.setBackgroundColor(Color.parseColor(rootBGColor));
        etChapterTitle.setTextColor(Color.parseColor(contentColor));
        uetChapterContent.setTextColor(Color.parseColor(contentColor));
        Drawable add1 = getResources().getDrawable(addWordBG);
        add1.setBounds(0, 0, add1.getMinimumWidth(), add1.getMinimumHeight());
        ivAddAuthorWords.setBackground(add1);
        tvAddAuthorWords.setTextColor(Color.parseColor(addWordColor));
    }


    // 删除章节提示框
    private void showDeleteDialog() {
        // The negative button only dismisses the dialog. On success the activity toasts, posts
        // event 36871 with true and finishes. On failure it shows the returned message and stays
        // open.
        new AlertDialogWrapper.Builder(mContext)
                .setTitle("")
                .setMessage("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().chapterManager.deleteChapter(chapter, new ResultCallback<String>(App.getInstance()) {
                                    @Override
                                    public void onResult(String msg) {
                                        ToastHelper.showToast("删除成功，可在回收站内找回");
                                        EventBus.getDefault().post(new EventBusType<Object>(36871, true));
                                        ManagePublishedChapterActivity.this.finish();
                                    }
                                },
                                new ResultCallback<String>(App.getInstance()) {
                                    @Override
                                    public void onResult(String msg) {
                                        ToastHelper.showToast(msg);
                                    }
                                });
                    }
                }).show();
    }

    /**
     * 切换键盘
     */
    public void toggleKeyboard() {
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown. The
        // layout listener then switches the bars and cursors.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 更新章节信息
     */
    private void updateChapter() {
        // The callback's chapter parameter is the server's result, not this field. A non-null
        // result shows a toast, dismisses the dialog, records a custom stat event and posts event
        // 36870, while the activity stays open. A failure shows the returned message and dismisses
        // the dialog.
        if (chapter != null) {
            App.getInstance().chapterManager.updateChapter(chapter, new ResultCallback<Chapter>(App.getInstance()) {
                @Override
                public void onResult(Chapter chapter) {
                    if (chapter != null) {
                        try {
                            ToastHelper.showToast("修改章节成功");
                            LoadingDialog.dismissInstance();
                            //埋点上报成功修改
                            StatService.trackCustomEvent(ManagePublishedChapterActivity.this.mContext, "updateChapterSuccess", "success");
                            EventBus.getDefault().post(new EventBusType<Object>(36870));
                        } catch (Exception e) {
                            StringWriter errors = new StringWriter();
                            e.printStackTrace(new PrintWriter(errors));
                        }
                    }
                }
            }, new ResultCallback<String>(App.getInstance()) {
                @Override
                public void onResult(String msg) {
                    ToastHelper.showToast(msg);
                    LoadingDialog.dismissInstance();
                }
            });
        }
    }

    /**
     * 滑动toolBar到顶部
     */
    private void slideToolbarUp() {
        // Moves the toolbar from 0 to -50dp over 500 ms. fillAfter keeps it drawn at the end
        // offset, because a view animation does not move the view's layout position.
        toolbarAnimation = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(mContext, 50.0F));
        toolbarAnimation.setDuration(500);
        toolbarAnimation.setFillAfter(true);
        toolbar.startAnimation(toolbarAnimation);
    }

    /**
     * 还原toolBar
     */
    private void slideToolbarDown() {
        // Animates from -50dp back to 0 over 500 ms, which undoes slideToolbarUp.
        toolbarAnimation = new TranslateAnimation(0, 0, -DensityUtil.dip2px(mContext, 50.0F), 0);
        toolbarAnimation.setDuration(500);
        toolbarAnimation.setFillAfter(true);
        toolbar.startAnimation(toolbarAnimation);
    }

    /**
     * 滑动底部栏到底部
     */
    private void slideUnderBarDown() {
        // Moves the bottom bar 200dp down over 500 ms and keeps it there with fillAfter.
        underBarAnimation = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(mContext, 200.0F));
        underBarAnimation.setDuration(500);
        underBarAnimation.setFillAfter(true);
        llEditChapterUnderBar.startAnimation(underBarAnimation);
    }

    /**
     * 还原底部栏
     */
    private void slideUnderBarUp() {
        // Starts from 100dp below, half the distance slideUnderBarDown moves the bar, and animates
        // back to 0 over 500 ms.
        underBarAnimation = new TranslateAnimation(0, 0, DensityUtil.dip2px(mContext, 100.0F), 0);
        underBarAnimation.setDuration(500);
        underBarAnimation.setFillAfter(true);
        llEditChapterUnderBar.startAnimation(underBarAnimation);
    }
}
