/*
 * Edits an existing chapter taken from the app's shared object store. It fills the title, content,
 * volume label and paid-type label, then autosaves to local storage through ApiClient whenever the
 * title or content changes. The right title-bar button either uploads through the chapter manager
 * or saves only locally, depending on the chapter state. Back saves non-empty content locally, or
 * offers to delete a chapter whose content is empty but whose title is not. Two countdown timers
 * show a save tip while and after editing, and a layout listener reads large height changes as the
 * soft keyboard opening or closing. Chapter and Novel pass to and from child activities through
 * app.putObject/getObject, with result code 2000 in both directions.
 */
package com.app.activity.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.commponent.ResultCallback;
import com.app.data.dao.ApiClient;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.CountdownTimer;
import com.app.utils.DensityUtil;
import com.app.utils.ImageUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.ContentFormatter;
import com.app.view.dialog.LoadingDialog;
import com.app.view.TitleBar;
import com.app.view.ToastHelper;
import com.app.view.UREditText;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;
import com.ixlefen.authorapp.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Implements TextWatcher for the title field and OnLayoutChangeListener for the root layout, where
 * the keyboard detection lives.
 */
public class UpdateChapterActivity extends ActivityBase
        implements TextWatcher, View.OnLayoutChangeListener {
    /**
     * Created in onCreate before initViews, because initViews already calls setColorMode on it.
     */
    public TitleBar titleBar;

    /**
     * Palette index from the "config" preferences key "numColor"; applyTheme knows the values 0 to
     * 5 and leaves colors untouched for any other value.
     */
    private int colorMode = 0;
    private ImageView authorIcon, chapterIcon;
    private LinearLayout titleLayout;

    // toolbar
    private LinearLayout toolbarLayout;
    private RelativeLayout saveChapterLayout;
    private LinearLayout volumeSelectLayout, authorWordsLayout;
    private TextView volumeSortText, volumeTypeText, authorText;
    private View chapterLine, titleLine;
    private EditText titleEditText;
    private UREditText contentEditText;
    private ScrollView scrollView;
    private LoadingDialog progressDialog;
    private Chapter chapter;
    private Novel novel;
    private SharedPreferences preferences;
    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX; the default is 20dp converted to pixels
     * for this device.
     */
    private float wordSize;
    private boolean contentChanged = false;
    /**
     * True while an upload is in flight; onKeyDown ignores every key while it is set.
     */
    private boolean saving = false;
    /**
     * Used for every local save as saveChapter(state, chapter).
     */
    ApiClient chapterSaver = new ApiClient(this);
    private int screenHeight = 0;
    /**
     * Set in onCreate to a third of the screen height, for example 640 px on a 1920 px screen;
     * onLayoutChange compares bottom shifts against it.
     */
    private int keyboardThreshold = 0;

    /**
     * 30 s run with 1 s ticks; it is started only when idle, so typing does not push the tip back.
     */
    final EditingTimer editingTimer = new EditingTimer(30000, 1000);
    /**
     * 60 s run that every content change restarts, so it finishes only after a full minute without
     * input.
     */
    final AwayTimer awayTimer = new AwayTimer(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_chapter);
        // Cleared on entry and set to true only after a successful upload, so the flag tells
        // whether this session reached the server.
        PreferenceUtil.put(this, PerManager.Key.IS_LOAD.toString(), false);

        // 增加自定义title最顶部
        titleBar = new TitleBar(this);

        // Any failure reading the store is swallowed, and the field stays null.
        try {
            chapter = (Chapter) app.getObject("chapter");
            novel = (Novel) app.getObject("Novel");
        } catch (Exception e) {
        }
        // Without a chapter the activity is finished, but onCreate still runs on; loadChapter and
        // the word-count step check for null themselves.
        if (chapter == null) {
            finish();
        }

        // 工具栏
        initViews();

        // 初始化数据
        loadChapter();

        // 提示消息
        progressDialog = new LoadingDialog(this);

        // Screen height in pixels of the default display, taken once.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
        keyboardThreshold = screenHeight / 3;// 用于检测软键盘起止判断

        // 显示字数
        if (null != chapter) {
            // The count is the trimmed length of the filtered content, so it counts characters.
            String currentChapterContent = StringUtils.filterContent(contentEditText.getText().toString());
            titleBar.setWordCount(currentChapterContent.trim().length() + "");

        } else {
            titleBar.setWordCount("");
        }
        // The left button shares backClickListener with the hardware back key.
        titleBar.setLeftButton(" ", backClickListener);

        titleBar.setRightButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 uploads at once. State 3 saves only locally, returns 2000 and closes,
                // with no network step. Any other state uploads when a network is available;
                // otherwise it shows a toast without saving, and the local copy is whatever
                // autoSave last wrote.
                if (null != chapter) {
                    if (chapter.getChapterState() == 2) {
                        progressDialog.show(saveChapterLayout, true);
                        uploadChapter();
                    } else if (chapter.getChapterState() == 3) {
                        // The editor input is copied into the chapter only when its id is not -1;
                        // the local save below runs either way.
                        if (chapter != null && chapter.getId() != -1) {
                            readInputIntoChapter();
                        }
                        // Saved with the chapter's own state, which is 3 in this branch.
                        chapterSaver.saveChapter(chapter.getChapterState(), chapter);
                        ToastHelper.showToast("本地数据更新成功");
                        // Stored under the lowercase key "chapter", which is separate from the
                        // "Chapter" key used for the child activities.
                        app.putObject("chapter", chapter);
                        Intent intent = getIntent();
                        setResult(2000, intent);
                        finish();
                    } else {
                        // 如果有网上传
                        if (NetworkUtils.isAvailable(UpdateChapterActivity.this) && !isFinishing()) {
                            progressDialog.show(saveChapterLayout, true);
                            uploadChapter();
                        } else {
                            ToastHelper.showToast("本地保存成功");
                        }
                    }
                }
            }
        });
        // 初始化书写工具
        contentEditText.initTools();
        // 编辑器内容改变后更新按钮状态
        bindEditorButtons();
    }

    /**
     * 初始化工具栏
     */
    private void initViews() {
        // A non-empty stored "test" value is parsed as the brightness level; an empty one passes
        // -1 to BrightnessUtils.
        if (!"".equals(PrefsUtil.getString(this, "test", "light"))) {
            BrightnessUtils.setBrightness(this, Integer.valueOf(PrefsUtil.getString(this, "test", "light")));
        } else {
            BrightnessUtils.setBrightness(this, -1);
        }

        // Mode 0 is MODE_PRIVATE.
        preferences = getSharedPreferences("config", 0);
        colorMode = preferences.getInt("numColor", 0);
        wordSize = preferences.getFloat("wordSize",
                DensityUtil.dpToPx(this, 20));

        titleBar.setColorMode(colorMode);

        saveChapterLayout = (RelativeLayout) findViewById(R.id.rl_save_chapter);
        volumeSelectLayout = (LinearLayout) findViewById(R.id.ll_select_volume_save);
        authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words_save);

        authorIcon = (ImageView) findViewById(R.id.iv_chapter_author_save);
        chapterIcon = (ImageView) findViewById(R.id.iv_chapter_icon_save);
        volumeSortText = (TextView) findViewById(R.id.tv_chapter_volume_sort_save);
        volumeTypeText = (TextView) findViewById(R.id.tv_chapter_volume_type_save);
        authorText = (TextView) findViewById(R.id.tv_author_save);
        chapterLine = (View) findViewById(R.id.v_chapter_line_save);

        titleLayout = (LinearLayout) findViewById(R.id.ll_chapter_title_save);
        titleLine = (View) findViewById(R.id.line_title_save);

        contentEditText = (UREditText) findViewById(R.id.et_chapter_content_save);
        titleEditText = (EditText) findViewById(R.id.et_chapter_title_save);

        scrollView = (ScrollView) findViewById(R.id.scv);

        new ContentFormatter(this, contentEditText);

        // Layout changes of the root view reach onLayoutChange, which toggles the toolbar when the
        // keyboard opens or closes.
        saveChapterLayout.addOnLayoutChangeListener(this); // 设置监听器

        // 重新设置分卷
        volumeSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarLayout != null) {
                    toolbarLayout.setVisibility(View.GONE);
                }
                // Opens the chapter settings with "Filter" set and hands over the chapter and
                // novel under "Chapter" and "Novel". Unlike the author-words path, it does not
                // copy the editor input into the chapter first. Request code 1 lets
                // onActivityResult reload when the child returns 2000.
                Intent intent = new Intent(UpdateChapterActivity.this,
                        ChapterSettingActivity.class);
                intent.putExtra("Filter", true);
                app.putObject("Chapter", chapter);
                app.putObject("Novel", novel);
                UpdateChapterActivity.this.startActivityForResult(intent, 1);
            }
        });

        // 添加作者有话说
        authorWordsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarLayout != null) {
                    toolbarLayout.setVisibility(View.GONE);
                }
                Intent intent = new Intent(UpdateChapterActivity.this,
                        EditAuthorWordsActivity.class);
                // 将输入的内容设置到chapter上
                readInputIntoChapter();
                app.putObject("Chapter", chapter);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void loadChapter() {
        // The theme is applied even when there is no chapter.
        applyTheme(colorMode);
        if (null != chapter) {
            contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
            contentEditText.setText(
                    chapter.getChapterContent().replaceAll("", "").replaceAll(" ", ""));
            // The cursor goes to the end of the set text; its length comes from the same cleaned
            // expression as the text itself.
            contentEditText.setSelection(
                    chapter.getChapterContent().replaceAll("", "").replaceAll(" ", "")
                            .length()); // 光标放到末尾
            titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
            titleEditText.setText(chapter.getChapterTitle());
            // Title edits reach afterTextChanged, which only autosaves.
            titleEditText.addTextChangedListener(this);

            // With a volume object, a sort of 0 or below shows its full show title, and a positive
            // sort shows a prefix of it. Without one, sort 0 shows volShowTitle only if it is not
            // blank, and any other sort shows the formatted sort number.
            if (null != chapter.getVolume()) {
                if (chapter.getVolume().getVolumeSort() <= 0) {
                    volumeSortText.setText(chapter.getVolume().getShowTitle());
                } else {
                    volumeSortText.setText(chapter.getVolume().getShowTitle().substring(0,
                            chapter.getVolume().getShowTitle().indexOf("") + 1));
                }
            } else {
                if (chapter.getVolumeSort() == 0) {
                    String volShowTitle = chapter.getVolShowTitle();
                    if (volShowTitle.trim().length() > 0) {
                        volumeSortText.setText(volShowTitle);
                    }
                } else {
                    volumeSortText
                            .setText("" + StringUtils.formatNumber((long) chapter.getVolumeSort()) + "");
                }
            }

            // A vipFlag of 1 with type 1 shows the VIP label and keeps type 1. A vipFlag of 1 with
            // any other type sets type 2, and any other vipFlag sets type 0. readInputIntoChapter
            // later reads this label back to restore the type and flag.
            if (chapter.getVipFlag() == 1) {
                if (chapter.getChapterType() == 1) {
                    chapter.setChapterType(1);
                    volumeTypeText.setText("VIP");
                } else {
                    volumeTypeText.setText("");
                    chapter.setChapterType(2);
                }
            } else {
                volumeTypeText.setText("");
                chapter.setChapterType(0);
            }

            // bind the text listener
            contentEditText.setOnTextChangeListener(new UREditText.TextChangeListener() {
                @Override
                public void onTextChange(UREditText editText, CharSequence text) {
                    // Each content change refreshes the undo/redo buttons and autosaves. It also
                    // makes sure the editing timer runs and restarts the full minute of the away
                    // timer.
                    bindEditorButtons();
                    autoSave(); // 触发自动保存机制

                    // 停止编辑/离开提示
                    startEditingTimer();
                    // 字或符号被修改，user回到编辑状态
                    restartAwayTimer();
                }
            });

            // 初始化定时器
            startEditingTimer();
            // Both timers start once a chapter is loaded, so a tip can appear even before the
            // first edit.
            restartAwayTimer();
        }
    }

    /**
     * 开启编辑状态定时
     */
    private void startEditingTimer() {
        // Only an idle timer is started, so the 30 s count runs from the first edit after the last
        // tip.
        if (!editingTimer.isRunning())// 尚未运行
        {
            editingTimer.start();
        }
    }

    /**
     * 开启离开状态定时
     */
    private void restartAwayTimer() {
        // Cancel followed by start resets the countdown to the full 60 s.
        awayTimer.cancel();// 重置
        awayTimer.start();// 开启
    }


    /**
     * 监听输入状态
     */
    private void bindEditorButtons() {
        // 从外部关联按钮切换状态
        titleBar.setRedoButton(contentEditText.canRedo(), new OnClickListener() {
            // Both buttons get new listeners on every call. Their enabled flag is the editor's
            // canRedo/canUndo at that moment, so the method runs again after each content change.
            @Override
            public void onClick(View v) {
                contentEditText.redo();
            }
        });
        titleBar.setUndoButton(contentEditText.canUndo(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEditText.undo();
            }
        });
    }

    /**
     * 上传数据
     */
    private void uploadChapter() {
        // Set first so that keys are blocked for the whole upload; every exit path below clears it
        // again.
        saving = true;
        // A chapter with id -1 is not uploaded; the else branch only closes the dialog and clears
        // the flag.
        if (null != chapter && chapter.getId() != -1) {
            // 发送编辑后的章节数据
            readInputIntoChapter();
            // Published under "chapter" before the upload, so the caller sees the edited data even
            // if the upload fails.
            app.putObject("chapter", chapter);
            // The network is checked again here, because state 2 reaches this method without the
            // caller checking it.
            if (!NetworkUtils.isAvailable(this)) {
                ToastHelper.showResToast(R.string.warning_network_unavailable);
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                saving = false;
            } else {
                // 上传章节
                app.chapterManager.updateChapter(chapter,
                        new ResultCallback<Chapter>(app) {
                            @Override
                            public void onResult(Chapter widget) {
                                // 删除本地章节
                                try {
                                    // The success path runs even when widget is null: local
                                    // duplicates are removed, the flag is set, and the activity
                                    // returns 2000. Only the event tracking and the dropping of
                                    // the dialog depend on a non-null result.
                                    if (null != progressDialog) {
                                        progressDialog.dismiss();
                                        saving = false;
                                    }
                                    if (null != widget) {
                                        StatService.trackCustomEvent(UpdateChapterActivity.this,
                                                "updateChapterSuccess", "success");
                                        if (null != progressDialog) {
                                            progressDialog = null;
                                            saving = false;
                                        }
                                    }

                                    // 用户保存时，当成功保存时清掉，相同ChapterId的本地章节
                                    for (Chapter tempChapter : Chapter.queryLocalChapters(chapter.getNovelId(),
                                            chapter.getChapterId(), App.getComponent().getChapterDao())) {
                                        // Every other local row with the same novel id and chapter
                                        // id is deleted; the row with this chapter's own id is
                                        // kept.
                                        if (tempChapter.getId() != chapter.getId()) {
                                            tempChapter.delete(App.getComponent().getChapterDao());
                                        }
                                    }
                                    ToastHelper.showToast("修改章节成功");

                                    PreferenceUtil.put(UpdateChapterActivity.this, PerManager.Key.IS_LOAD.toString(), true);
                                    Intent intent = getIntent();
                                    setResult(2000, intent);
                                    finish();
                                } catch (Exception e) {
                                    // If the success handling throws, the stack trace goes only
                                    // into a local StringWriter and the exception goes to the
                                    // crash reporter. The activity still returns 2000 and closes,
                                    // even though the toast or the IS_LOAD flag may have been
                                    // skipped.
                                    StringWriter errors = new StringWriter();
                                    e.printStackTrace(new PrintWriter(errors));
                                    CrashReport.postCatchedException(e);
                                    setResult(2000, getIntent());
                                    finish();
                                }
                            }

                        },
                        new ResultCallback<String>(app) {
                            @Override
                            public void onResult(String response) {
                                // On failure the response text is shown and the dialog closed, and
                                // the activity stays open for another try.
                                ToastHelper.showToast(response);
                                if (null != progressDialog) {
                                    progressDialog.dismiss();
                                    saving = false;
                                }
                            }
                        });
            }
        } else {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            saving = false;
        }
    }

    /**
     * read the contents into the chapter
     */
    private void readInputIntoChapter() {
        // Reapplying the theme also refreshes the author-words icon from the chapter's current
        // extra text.
        applyTheme(colorMode);
        chapter.setChapterExtra(chapter.getChapterExtra());

        // An empty title field stores an empty title.
        if (null != titleEditText.getText().toString()
                && titleEditText.getText().length() != 0) {
            chapter.setChapterTitle(titleEditText.getText().toString());
        } else {
            chapter.setChapterTitle("");
        }

        // When a volume object is attached, its id and sort are copied onto the chapter; otherwise
        // the existing volumeId stays.
        if (null != chapter.getVolume()) {
            // 卷Id较特殊
            chapter.setVolumeId(chapter.getVolume().getVolumeId());
            chapter.setVolumeSort(chapter.getVolume().getVolumeSort());
        } else {
            // 设置已有卷Id 。
            chapter.setVolumeId(chapter.getVolumeId());
        }

        // 设置内容
        chapter.setChapterContent(contentEditText.getText().toString());
        chapter.setVolShowTitle(chapter.getVolShowTitle());

        // 设置章节类型及VIP小纸条
        if ("".equals(volumeTypeText.getText().toString())) {
            chapter.setChapterType(2);
            chapter.setVipFlag(1);
        } else if ("VIP".equals(volumeTypeText.getText().toString())) {// 付费
            chapter.setChapterType(1);
            chapter.setVipFlag(1);
        } else {
            chapter.setChapterType(0);
            chapter.setVipFlag(0);
        }
    }

    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While saving, the method returns false for every key without calling super. Otherwise
        // back runs the same listener as the title-bar button and is consumed, and other keys go
        // to super.
        boolean onKeyDown = false;

        if (!saving) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    backClickListener.onClick(findViewById(R.id.fl_back));
                    onKeyDown = true;
                    break;
                }
                default: {
                    onKeyDown = super.onKeyDown(keyCode, event);
                    break;
                }
            }
        }
        return onKeyDown;
    }

    /**
     * There are three cases. Non-empty content is copied in, saved locally unless the id is -1,
     * published, and returned with 2000. Empty content with a non-empty title asks for
     * confirmation: OK deletes the local chapter when its id is not -1 and returns 2000, and
     * Cancel stays. With both empty the activity closes without a result.
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentEditText != null
                    && !StringUtils.isEmpty(contentEditText.getText().toString())) {
                // 将输入的内容设置到chapter上
                readInputIntoChapter();
                if (chapter.getId() != -1) {
                    if (chapter.getChapterState() == 0) {
                        // State 0 is saved as state 1, the same rule as in autoSave.
                        chapterSaver.saveChapter(1, chapter);
                    } else {
                        chapterSaver.saveChapter(chapter.getChapterState(), chapter);
                    }
                    ToastHelper.showToast("本地数据更新成功");
                }
                Intent intent = getIntent();
                app.putObject("chapter", chapter);
                app.putObject("Novel", novel);
                setResult(2000, intent);
                finish();
            } else if (titleEditText != null
                    && !StringUtils.isEmpty(titleEditText.getText().toString())) {
                new AlertDialogWrapper.Builder(UpdateChapterActivity.this).setMessage("内容为空，章节不保留")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (chapter.getId() != -1) {
                                    chapter.delete(App.getComponent().getChapterDao());
                                }
                                setResult(2000, getIntent());
                                finish();
                            }
                        }).show();
            } else {
                finish();
            }
        }
    };


    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // Title edits only autosave; they leave the timers and the undo buttons alone.
        autoSave(); // 触发自动保存机制
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child activity reaches here with request 1 and result 2000. The chapter is read
        // back from "Chapter", and if that fails the previous chapter is kept. loadChapter then
        // refills the editor from it.
        if (requestCode == 1
                && resultCode == 2000) {
            try {
                chapter = (Chapter) app.getObject("Chapter");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadChapter();

            // Theme and brightness are set again from the stored preference, using the same
            // parse-or-minus-one rule as initViews.
            applyTheme(colorMode);
            if ("".equals(PrefsUtil.getString(this, "test", "light"))) {
                BrightnessUtils.setBrightness(this, -1);
            } else {
                BrightnessUtils.setBrightness(this,
                        Integer.valueOf(PrefsUtil.getString(this, "test", "light")));
            }
        }
    }

    /**
     * With a 640 px threshold, a bottom moving from 1800 to 1000 (shift 800) counts as the
     * keyboard opening, and a move back counts as it closing. Zero bottoms, such as on the first
     * layout pass, and smaller shifts are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // 监听布局变化事件，监听软键盘启动和缩起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
            //键盘启动
            if (toolbarLayout != null) {
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
            //键盘缩起
            if (toolbarLayout != null) {
                toolbarLayout.setVisibility(View.GONE);
            }
            // After the keyboard closes, the scroll view is set to fill the viewport.
            scrollView.setFillViewport(true);
        }
    }

    /**
     * 自动保存机制
     */
    private void autoSave() {
        // Set on every change.
        this.contentChanged = true; // 标识内容已更改
        // 更新标题字数
        String currentChapterContent = StringUtils.filterContent(contentEditText.getText().toString());
        int currentWordCount = currentChapterContent.trim().length();
        titleBar.setWordCount(currentWordCount + "");

        // The total adds the raw title length to the trimmed content count. For example, empty
        // content with a 5-character title gives 5, and the chapter is still saved.
        int totalWordCount = currentWordCount + titleEditText.getText().toString().length();

        if (totalWordCount > 0)// 标题内容不为空
        {
            try {
                // 设置标题和内容
                chapter.setChapterExtra(chapter.getChapterExtra());
                chapter.setChapterTitle(titleEditText.getText().toString());
                chapter.setChapterContent(contentEditText.getText().toString());
                // 存储到本地数据库
                if (chapter.getChapterState() == 0) {
                    chapterSaver.saveChapter(1, chapter);
                } else {
                    chapterSaver.saveChapter(chapter.getChapterState(), chapter);
                }
            } catch (Exception e) {
                // Save errors are swallowed, and the trace stays in a local StringWriter, so
                // typing never fails.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An event is reported on each resume.
        EventReporter.report("");
    }

    /**
     * 停止所有定时器，在页面销毁时调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stop all the timers!
        editingTimer.cancel();
        // Both timers are cancelled only here; edits otherwise keep restarting them.
        awayTimer.cancel();
    }

    /**
     * 检查用户是否正在输入
     */
    public class EditingTimer extends CountdownTimer {
        /**
         * Ticks only log, and the end of a run shows the save tip. A new run begins only through
         * startEditingTimer after the last one has stopped.
         */
        public EditingTimer(long totalTimeMillis, long intervalTimeMillis) {
            super(totalTimeMillis, intervalTimeMillis);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            com.app.utils.Logger.debug("Write",
                    "Editing Timer millisUntilFinished" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // 30秒后提示可保存
            titleBar.showSaveTip();
            com.app.utils.Logger.debug("Write", "Editing Timer showSaveTip");
        }
    }

    /**
     * 检查用户是否闲置
     */
    public class AwayTimer extends CountdownTimer {
        /**
         * Ticks only log. When a full idle minute ends, the save tip appears and the editing timer
         * is started if idle, so another tip follows 30 s later.
         */
        public AwayTimer(long totalTimeMillis, long intervalTimeMillis) {
            super(totalTimeMillis, intervalTimeMillis);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            com.app.utils.Logger.debug("Write",
                    "Away Timer millisUntilFinished" + millisUntilFinished);

        }

        @Override
        public void onFinish() {
            // 1分钟，用户没有新输入，提示可保存
            startEditingTimer();
            titleBar.showSaveTip();
            com.app.utils.Logger.debug("Write", "Away Timer showSaveTip");
        }
    }

    /**
     * 根据当前皮肤的不同显示不同的字体颜色
     */
    @SuppressWarnings("deprecation")
    private void applyTheme(int colorMode) {
        // Each of the values 0 to 5 picks a color set plus the chapter-settings icon and the
        // normal and active author-words icons; any other value changes nothing.
        switch (colorMode) {
            case 0:
                applyColors("", "", "",
                        "", "", "",
                        R.drawable.icon_write_settingchapter, R.drawable.icon_write_addsomewords,
                        R.drawable.icon_write_addsomewords_active);
                break;
            case 1:
                applyColors("#FFEBEB", "", "",
                        "", "", "",
                        R.drawable.icon_write_settingchapter_red, R.drawable.icon_write_addsomewords_red_normal,
                        R.drawable.icon_write_addsomewords_red_active);
                break;
            case 2:
                applyColors("", "", "",
                        "", "", "",
                        R.drawable.icon_write_settingchapter_yellow, R.drawable.icon_write_addsomewords_yellow_normal,
                        R.drawable.icon_write_addsomewords_yellow_active);
                break;
            case 3:
                applyColors("", "", "",
                        "", "", "",
                        R.drawable.icon_write_settingchapter_green, R.drawable.icon_write_addsomewords_green_normal,
                        R.drawable.icon_write_addsomewords_green_active);
                break;
            case 4:
                applyColors("", "", "",
                        "", "", "",
                        R.drawable.icon_write_settingchapter_blue, R.drawable.icon_write_addsomewords_blue_normal,
                        R.drawable.icon_write_addsomewords_blue_active);
                break;
            case 5:
                applyColors("", "", "",
                        "", "", "",
                        R.drawable.icon_write_settingchapter_night, R.drawable.icon_write_addsomewords_night_normal,
                        R.drawable.icon_write_addsomewords_night_active);
                break;
            default:
                break;
        }
    }

    /**
     * The background color goes to the title block, both editors and the scroll view, and the hint
     * color to the title line. The underline color goes to both volume labels, the chapter line,
     * and the author text when author words exist.
     */
    private void applyColors(String backgroundColor, String titleTextColor, String uderLineColor,
                             String authorTextColor, String contentTextColor, String hintTextColor,
                             int chapterIc, int addWordsIcNor, int addWordsIcAct) {
        titleLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        if (null != contentEditText) {
            contentEditText.setBackgroundColor(Color.parseColor(backgroundColor));
            titleEditText.setBackgroundColor(Color.parseColor(backgroundColor));
            scrollView.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        contentEditText.setTextColor(Color.parseColor(contentTextColor));
        titleEditText.setTextColor(Color.parseColor(titleTextColor));
        titleLine.setBackgroundColor(Color.parseColor(hintTextColor));
        volumeSortText.setTextColor(Color.parseColor(uderLineColor));
        volumeTypeText.setTextColor(Color.parseColor(uderLineColor));
        chapterLine.setBackgroundColor(Color.parseColor(uderLineColor));
        ImageUtils.setImage(this, chapterIcon, chapterIc);
        // Only the author-words part is guarded: an error there is printed and reported to the
        // crash reporter, and the colors set above stay in place.
        try {
            // 添加作者有话说成功
            if (null != chapter && !StringUtils.isEmpty(chapter.getChapterExtra())) {
                ImageUtils.setImage(this, authorIcon, addWordsIcAct);
                authorText.setTextColor(Color.parseColor(uderLineColor));
            } else { // 没有添加作者有话说或者作者有话说为空
                ImageUtils.setImage(this, authorIcon, addWordsIcNor);
                authorText.setTextColor(Color.parseColor(authorTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
}
