/*
 * Edits an already published chapter. onCreate reads the chapter and its author words from
 * DataStore. initViews reads the color mode and text size from the "config" preferences, fills the
 * title and content editors, and applies the theme. The editor's change listener keeps the
 * undo/redo buttons and the word count current. The title bar's right button checks the network,
 * sets isSaving and calls submitChapter, which copies the form into the chapter and sends it
 * through DataStore.chapterManager; on success the chapter is stored back and the screen closes.
 * Author words are edited in EditAuthorWordsActivity under request code 1 and are read again when
 * it returns result code 2000.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.beans.write.Chapter;
import com.app.commponent.ResultCallback;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.ImageUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.ContentFormatter;
import com.app.view.dialog.LoadingDialog;
import com.app.view.TitleBar2;
import com.app.view.ToastHelper;
import com.app.view.UREditText;
import com.app.report.EventReporter;
import com.tencent.stat.StatService;
import com.ixlefen.authorapp.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UpdatePublishedChapterActivity extends ActivityBase implements View.OnLayoutChangeListener {

    public TitleBar2 titleBar;
    /**
     * 界面颜色模式
     */
    private int colorMode = 0;
    private LoadingDialog loadingView;// 加载框
    /**
     * True from the moment a save starts until a callback resets it; while it is true, onKeyDown
     * ignores every key, BACK included.
     */
    private boolean isSaving = false;// 标记

    private UREditText contentEditText;// 章节内容编辑框
    private RelativeLayout rootLayout;// 根布局
    private LinearLayout bottomBar;// 底部栏
    private SharedPreferences preferences;
    private LinearLayout authorWordsLayout;// 作者的话布局
    private ImageView authorImage;// 作者的话前面的图标
    private TextView authorText;// 作者的话字
    private View chapterLine;// 章卷分界线
    private ImageView iconImage;// 章节信息前头的图标
    private LinearLayout titleContainer;// 标题编辑框的父布局
    private TextView volumeSortText;// 分卷信息
    private TextView volumeTypeText;// 收费类型
    private EditText titleEditText;// 标题编辑框
    private View titleLine;// 标题下面的线
    /**
     * Chapter being edited, read from DataStore in onCreate and changed in place by the
     * chapter-type rules in initViews and by saveFormToChapter.
     */
    private Chapter chapter;
    private float wordSize;// 字体大小
    private ScrollView scrollView;

    private int screenHeight = 0;// 屏幕高度
    /**
     * A third of the screen height, set in onCreate; onLayoutChange treats a shift of the bottom
     * edge larger than this as the soft keyboard opening or closing.
     */
    private int keyboardThreshold = 0;// 界定是否软键盘在弹出的阀值

    /**
     * Read in onCreate and again when the author-words screen returns; only onActivityResult
     * copies a non-empty value into the chapter extra.
     */
    private String authorWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_chapter);
        titleBar = new TitleBar2(this);
        // 加载框
        loadingView = new LoadingDialog(this);
        try {
            // Exceptions from these lookups are swallowed, leaving chapter null, which the check
            // below handles.
            chapter = (Chapter) DataStore.get("chapter");
            authorWords = (String) DataStore.get("AuthorWords");
        } catch (Exception e1) {
        }

        if (chapter == null) {
            // 没有传递原作者的话和章节对象，直接退出
            finish();
        }

        titleBar.setLeftButton(" ", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Without a connection only a toast is shown and nothing is saved.
        titleBar.setRightButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtils.isConnected(UpdatePublishedChapterActivity.this)) {
                    // The loading view and isSaving are set before the request so that the back
                    // key is blocked while it runs.
                    loadingView.show(rootLayout, true);
                    isSaving = true;
                    submitChapter();
                } else {
                    ToastHelper.showToast("网络信号不好，请检查网络设置");
                }
            }
        });

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920-pixel screen gives a threshold of 640.
        keyboardThreshold = screenHeight / 3;
        // 初始化控件
        initViews();
        // Cleared only after initViews has put the loaded chapter text into the editor.
        contentEditText.clearHistory();
        // 绑定屏幕事件
        bindEditorActions();
        // Each change re-runs bindEditorActions so the undo and redo buttons follow canUndo and
        // canRedo, and recounts words as the length of the filtered, trimmed content.
        contentEditText.setOnTextChangeListener(new UREditText.TextChangeListener() {

            @Override
            public void onTextChanged(UREditText contentEditText, CharSequence text) {

                bindEditorActions();
                int count = StringUtils.filterContent(UpdatePublishedChapterActivity.this.contentEditText.getText().toString()).trim().length();
                titleBar.setWordCount(count + "");
            }
        });
    }

    /**
     * 绑定屏幕事件（撤销，重做）
     */
    private void bindEditorActions() {

        // Called once at setup and again after every text change; each call passes the current
        // enabled state together with a fresh listener.
        titleBar.setUndoButton(contentEditText.canUndo(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                contentEditText.undo();
            }
        });

        titleBar.setRedoButton(contentEditText.canRedo(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                contentEditText.redo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventReporter.report("");
        int mlightness = 0;
        // A non-empty "light" value in the "test" preferences is parsed as the brightness level;
        // otherwise -1 is passed.
        if (!"".equals(PrefsUtil.getString(this, "test", "light"))) {//如果取出来不是空，则赋值//没有就取默认
            mlightness = Integer.valueOf(PrefsUtil.getString(
                    this, "test", "light"));
            BrightnessUtils.setBrightness(this, mlightness);//设置屏幕的亮度
        } else {
            BrightnessUtils.setBrightness(this, -1);//设置屏幕的亮度
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the author-words screen started from initViews; only result code 2000
        // causes the author words to be read again.
        if (requestCode == 1 && resultCode == 2000) {
            try {
                authorWords = (String) DataStore.get("AuthorWords");
            } catch (Exception e) {
            }
            // Reapplying the theme lets applyThemeColors switch the author-words icon to its
            // active variant, since the chapter extra is now set.
            if (authorWords != null && authorWords.length() > 0) {
                chapter.setChapterExtra(authorWords);
                applyTheme(colorMode);
            }
        }
    }


    // 界面初始化，加载布局
    private void initViews() {

        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Mode 0 is used when no color mode is stored; the text size defaults to 20dp converted to
        // pixels.
        colorMode = preferences.getInt("numColor", 0);
        wordSize = preferences.getFloat("wordSize", DensityUtil.dp2px(this, 20));
        titleBar.setColorMode(colorMode);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_save_chapter);
        // Makes onLayoutChange run on every layout of the root view.
        rootLayout.addOnLayoutChangeListener(this);
        authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words_save);
        authorImage = (ImageView) findViewById(R.id.iv_chapter_author_save);
        iconImage = (ImageView) findViewById(R.id.iv_chapter_icon_save);
        volumeSortText = (TextView) findViewById(R.id.tv_chapter_volume_sort_save);
        volumeTypeText = (TextView) findViewById(R.id.tv_chapter_volume_type_save);
        authorText = (TextView) findViewById(R.id.tv_author_save);
        chapterLine = findViewById(R.id.v_chapter_line_save);

        // 标题
        titleContainer = (LinearLayout) findViewById(R.id.ll_chapter_title_save);
        titleLine = findViewById(R.id.line_title_save);
        // 正文
        contentEditText = (UREditText) findViewById(R.id.et_chapter_content_save);
        // 文字大小
        contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);

        // 正文监听
        new ContentFormatter(this, contentEditText);
        // 标题
        titleEditText = (EditText) findViewById(R.id.et_chapter_title_save);
        titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);

        scrollView = (ScrollView) findViewById(R.id.scv);
        // 初始化数据
        if (chapter != null) {
            // The theme is applied before the title and content texts are filled in.
            applyTheme(colorMode);
            titleEditText.setText(chapter.getChapterTitle());
            contentEditText.setText(chapter.getChapterContent().replaceAll("", "").replaceAll(" ", ""));
            String temp = StringUtils.filterContent(contentEditText.getText().toString());
            // Counted the same way as in the change listener: filtered content, trimmed, then its
            // length.
            titleBar.setWordCount(temp.trim().length() + "");
            // 分卷信息
            String txt = "";
            // A volume sort of 0 shows the volume's own show title; any other sort shows
            // StringUtils.numberToText of that sort, so 3 gives numberToText(3).
            if (chapter.getVolumeSort() == 0) {
                txt = chapter.getVolShowTitle();
            } else {
                txt = txt + StringUtils.numberToText(chapter.getVolumeSort()) + "";
            }

            volumeSortText.setText(txt);

            // The chapter type is rewritten to match the volume. A paid volume keeps type 1 and
            // shows "VIP", a paid volume with any other type becomes 2, and a free volume becomes
            // 0.
            if (chapter.getVipFlag() == 1) {// 收费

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
        } else {
            titleBar.setWordCount("");
        }

        if (chapter != null) {
            // Uses the same cleaned content that was put into the editor, so the cursor lands at
            // its end.
            contentEditText.setSelection(chapter.getChapterContent().replaceAll("", "").replaceAll(" ", "").length());
        }

        // 点击作者的话
        authorWordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 不论是否点击都隐藏掉底部条
                if (bottomBar != null) {
                    // The bottom bar is hidden before leaving, whatever the author-words screen
                    // returns.
                    bottomBar.setVisibility(View.GONE);
                }

                // 跳转到自己的作者的话创建界面
                Intent it = new Intent(UpdatePublishedChapterActivity.this, EditAuthorWordsActivity.class);
				/* 传递章节对象 */
                DataStore.put("Chapter", UpdatePublishedChapterActivity.this.chapter);
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(it, 1);
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitChapter() {
        // Does nothing when no chapter was loaded.
        if (chapter != null) {
            saveFormToChapter();
            // The first callback handles success and the second handles failure. Both dismiss the
            // loading view and clear isSaving, and only a non-null success result closes the
            // screen.
            DataStore.chapterManager.updateChapter(chapter, new ResultCallback<Chapter>(DataStore) {

                @Override
                public void onResult(Chapter content) {
                    // A null result leaves the loading view showing and isSaving set to true.
                    if (content != null) {
                        try {
                            ToastHelper.showToast("修改章节成功");
                            // 跟关闭加载框
                            if (loadingView != null) {
                                loadingView.dismiss();
                                isSaving = false;
                            }
                            StatService.trackCustomEvent(UpdatePublishedChapterActivity.this, "updateChapterSuccess", "success");
                            // Stores the edited chapter back under the key that onCreate read it
                            // from.
                            DataStore.put("chapter", chapter);
                            finish();
                        } catch (Exception e) {
                            // The stack trace is written into a StringWriter and is neither shown
                            // nor rethrown.
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            e.printStackTrace(pw);
                        }
                    }
                }
            }, new ResultCallback<String>(DataStore) {

                @Override
                public void onResult(String errorResult) {
                    // 不成功提示
                    ToastHelper.showToast(errorResult);
                    // 跟关闭加载框
                    if (loadingView != null) {
                        loadingView.dismiss();
                        isSaving = false;
                    }
                }
            });
        }
    }

    // 保存表单到对象
    private void saveFormToChapter() {
        // 保存标题
        if (titleEditText.getText().toString() != null && titleEditText.getText().length() != 0) {
            // A non-empty title is copied; otherwise the title is saved as empty text.
            chapter.setChapterTitle(titleEditText.getText().toString());
        } else {
            chapter.setChapterTitle("");
        }
        // 保存正文
        chapter.setChapterContent(contentEditText.getText().toString());
        // 保存章节ID
        chapter.setChapterId(chapter.getChapterId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false while isSaving is true, so no key, BACK included, closes the screen.
        // Otherwise BACK finishes the activity and other keys go to the superclass.
        boolean handled = false;
        // 如果正在保存不能退出
        if (!this.isSaving) {
            // 按下的如果是BACK
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Does nothing until a bottom bar is assigned. Both bottom values must be non-zero, which
        // skips the first layout. With a 640 threshold, a bottom that drops from 1920 to 1100
        // shows the bar, and a rise back hides it.
        if (bottomBar == null) {
            return;
        }

        // 两次底部值都不为0的情况下，用old的bottom减去bottom大于屏幕高度的三分之一
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyboardThreshold)) {
            // 变小

            bottomBar.setVisibility(View.VISIBLE);
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > keyboardThreshold)) {
            // 变大

            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * 应用主题
     *
     * @param mode 选择的主题模式
     */
    private void applyTheme(int mode) {
        // The mode comes from the stored color mode. Values 0 to 5 each pick their own icon set,
        // and any other value changes nothing.
        switch (mode) {
            case 0:// 白
                applyThemeColors("", // 章节标题及正文背景
                        "", // 章节标题字色
                        "", // 分卷字色, 分割线背景
                        "", // 作者的话字颜色
                        "", // 正文字色
                        "", // 章节标题下方分割线背景
                        R.drawable.icon_write_settingchapter,
                        R.drawable.icon_write_addsomewords,
                        R.drawable.icon_write_addsomewords_active);
                break;
            case 1:// 红色
                applyThemeColors("#FFEBEB", // 章节标题及正文背景
                        "", // 章节标题字色
                        "", // 分卷字色, 分割线背景
                        "", // 作者的话字颜色
                        "", // 正文字色
                        "", // 章节标题下方分割线背景
                        R.drawable.icon_write_settingchapter_red,
                        R.drawable.icon_write_addsomewords_red_normal,
                        R.drawable.icon_write_addsomewords_red_active);
                break;
            case 3:// 绿色
                applyThemeColors("", // 章节标题及正文背景
                        "", // 章节标题字色
                        "", // 分卷字色, 分割线背景
                        "", // 作者的话字颜色
                        "", // 正文字色
                        "", // 章节标题下方分割线背景
                        R.drawable.icon_write_settingchapter_green,
                        R.drawable.icon_write_addsomewords_green_normal,
                        R.drawable.icon_write_addsomewords_green_active);
                break;
            case 2:// 淡黄
                applyThemeColors("", // 章节标题及正文背景
                        "", // 章节标题字色
                        "", // 分卷字色, 分割线背景
                        "", // 作者的话字颜色
                        "", // 正文字色
                        "", // 章节标题下方分割线背景
                        R.drawable.icon_write_settingchapter_yellow,
                        R.drawable.icon_write_addsomewords_yellow_normal,
                        R.drawable.icon_write_addsomewords_yellow_active);
                break;
            case 4:// 蓝色
                applyThemeColors("", // 章节标题及正文背景
                        "", // 章节标题字色
                        "", // 分卷字色, 分割线背景
                        "", // 作者的话字颜色
                        "", // 正文字色
                        "", // 章节标题下方分割线背景
                        R.drawable.icon_write_settingchapter_blue,
                        R.drawable.icon_write_addsomewords_blue_normal,
                        R.drawable.icon_write_addsomewords_blue_active);
                break;
            case 5:// 夜间
                applyThemeColors("", // 章节标题及正文背景
                        "", // 章节标题字色
                        "", // 分卷字色, 分割线背景
                        "", // 作者的话字颜色
                        "", // 正文字色
                        "", // 章节标题下方分割线背景
                        R.drawable.icon_write_settingchapter_night,
                        R.drawable.icon_write_addsomewords_night_normal,
                        R.drawable.icon_write_addsomewords_night_active);
                break;
        }
    }

    /**
     * 应用主题颜色
     *
     * @param titleBarBgColor      标题及正文背景颜色
     * @param titleBarTextColor    标题字的颜色
     * @param volumnColor          分卷字和分割线的颜色
     * @param authorWordsTextColor 作者的话字的颜色
     * @param contentTextColor     正文字的颜色
     * @param lineBgColor          正文标题线背景颜色
     * @param iconRes              章节信息小图标
     * @param authorRes            作者的话小图标
     * @param authorActiveRes      已有作者的话时的小图标
     */
    private void applyThemeColors(String titleBarBgColor,
                                  String titleBarTextColor,
                                  String volumnColor,
                                  String authorWordsTextColor,
                                  String contentTextColor,
                                  String lineBgColor,

                                  int iconRes,
                                  int authorRes,
                                  int authorActiveRes) {

        // Every color string goes through Color.parseColor. The background color is shared by the
        // title container, both editors and the scroll view.
        titleContainer.setBackgroundColor(Color.parseColor(titleBarBgColor));
        if (contentEditText != null) {
            contentEditText.setBackgroundColor(Color.parseColor(titleBarBgColor));
            titleEditText.setBackgroundColor(Color.parseColor(titleBarBgColor));
            scrollView.setBackgroundColor(Color.parseColor(titleBarBgColor));

        }
        contentEditText.setTextColor(Color.parseColor(contentTextColor));
        titleEditText.setTextColor(Color.parseColor(titleBarTextColor));

        titleLine.setBackgroundColor(Color.parseColor(lineBgColor));


        volumeSortText.setTextColor(Color.parseColor(volumnColor));
        volumeTypeText.setTextColor(Color.parseColor(volumnColor));
        chapterLine.setBackgroundColor(Color.parseColor(volumnColor));

        ImageUtils.setImage(this, iconImage, iconRes);

        // When author words are present, the active icon is used and the author text takes the
        // volume color; otherwise the normal icon and the author-words color are used.
        if (chapter != null && !StringUtils.isEmpty(chapter.getChapterExtra())) {

            ImageUtils.setImage(this, authorImage, authorActiveRes);
            authorText.setTextColor(Color.parseColor(volumnColor));

        } else {

            ImageUtils.setImage(this, authorImage, authorRes);
            authorText.setTextColor(Color.parseColor(authorWordsTextColor));
        }

    }
}
