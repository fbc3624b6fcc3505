/*
 * Runs the screen where an author writes a new chapter's title and body. It keeps a Chapter in
 * step with both fields and saves it as a local draft on each edit. The novel and chapter come in
 * through cacheStore. The volume comes from the chapter itself, or from a server list with a local
 * database fallback. fillChapterFromInputs copies the fields into the chapter before every local
 * insert or update and before a server submit, and the row id stays -1 until the first insert. Two
 * countdown timers show a save tip, and isSubmitting blocks keys during a submit.
 */
package com.app.activity.write;

import android.content.Context;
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
import android.view.View.OnLayoutChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.network.base.ApiCallback;
import com.app.net.client.ApiClient;
import com.app.net.client.HttpRequester;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.commponent.ResultCallback;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.CountdownTimer;
import com.app.utils.DensityUtil;
import com.app.utils.ImageUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.ContentFormatter;
import com.app.view.dialog.LoadingDialog;
import com.app.view.TitleBar2;
import com.app.view.ToastHelper;
import com.app.view.UREditText;
import com.ixlefen.authorapp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the title field's TextWatcher and as the root layout's layout listener, so both
 * interfaces route into this activity's own methods.
 */
public class EditNewChapterActivity extends ActivityBase implements TextWatcher, OnLayoutChangeListener {

    private EditText titleEditText;
    private UREditText contentEditText;
    private ScrollView scrollView;
    public TitleBar2 editToolbar;
    private LinearLayout bottomLayout;
    private LinearLayout volumeSelectLayout;
    private LinearLayout authorWordsLayout;
    private TextView volumeSortView;
    private TextView volumeTypeView;
    private TextView authorView;
    private ImageView chapterAuthorView;
    private ImageView chapterIconView;
    private View titleLineView;
    private LinearLayout titleLayout;
    private LoadingDialog loadingDialog;
    private View chapterLineView;
    private RelativeLayout rootLayout;
    private Novel novel;
    private SharedPreferences preferences;
    /**
     * Text size in pixels for both fields, read from the config preferences with a default of 20
     * dp converted through DensityUtil.
     */
    private float wordSize;
    /**
     * Theme index from the numColor preference; applyTheme handles 0 to 5 and leaves colors
     * untouched for any other value.
     */
    private int colorIndex = 0;
    /**
     * True from the start of a non-empty submit until a result callback or the offline save clears
     * it; while set, onKeyDown ignores every key, back included.
     */
    private boolean isSubmitting = false;
    /**
     * Intent flag; when true, loadVolumes skips the server request and shows the volume data
     * already stored in the chapter's own fields.
     */
    private boolean isGetNewVolume = false;
    /**
     * Label shown in volumeTypeView, set by applyVolume from the chosen volume's VIP flag.
     */
    private String volumeTag = "";
    private int screenHeight = 0;
    /**
     * One third of the screen height, set in onCreate; a shift of the layout's bottom edge larger
     * than this counts as the keyboard opening or closing.
     */
    private int keyboardThreshold = 0;
    /**
     * Replaced in onCreate by the cached chapter; an id of -1 means no local row exists yet, and
     * any other id is the row that update and delete act on.
     */
    private Chapter chapter = new Chapter();

    /**
     * Local chapter storage; every insert and update made through it here passes 1 as the first
     * argument.
     */
    ApiClient chapterStore = new ApiClient(this);

    /**
     * Runs 30 s with 1 s ticks; restartEditingTimer starts it only when it is not already running,
     * so during steady typing the tip appears 30 s after the run began, not 30 s after the last
     * keystroke.
     */
    final EditingTimer editingTimer = new EditingTimer(
            30000,
            1000);
    /**
     * Runs 60 s with 1 s ticks and is cancelled and restarted on each body change, so it finishes
     * only after 60 s without edits to the body.
     */
    final EditNewChapterActivity.AwayTimer awayTimer = new EditNewChapterActivity.AwayTimer(
            60000,
            1000);

    /**
     * Reads the novel and chapter from cacheStore, prepares preferences, views and volumes, wires
     * the toolbar buttons, then sets the initial word count and undo state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_chapter);
        // An exception while reading the cache is swallowed; fields assigned before it keep their
        // new values and the rest keep their defaults, so chapter stays the empty Chapter if the
        // novel read fails.
        try {
            novel = (Novel) cacheStore.getCache("Novel");
            chapter = (Chapter) cacheStore.getCache("Chapter");
            isGetNewVolume = getIntent().getBooleanExtra("isGetNewVolume", false);
        } catch (Exception e) {

        }
        // With neither a novel nor a chapter the method returns before any view is bound, leaving
        // the layout shown but unwired.
        if (null == novel && null == chapter) {
            return;
        }
        // When a novel is present the chapter always takes its novel id, and a missing chapter is
        // replaced by a fresh one; with no novel the cached chapter keeps its own novel id.
        if (novel != null) {
            if (chapter == null) {
                chapter = new Chapter();
            }
            chapter.setNovelId(novel.getNovelId());
        }

        editToolbar = new TitleBar2(this);
        loadingDialog = new LoadingDialog(this);
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        colorIndex = preferences.getInt("numColor", 0);
        wordSize = preferences.getFloat("wordSize", DensityUtil.dp2px(EditNewChapterActivity.this, 20.0F));
        editToolbar.setColorTheme(colorIndex);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a 1920 px display height gives a threshold of 640 px for onLayoutChange.
        keyboardThreshold = screenHeight / 3;

        // initViews must run before loadVolumes, since loadVolumes writes to volumeSortView and
        // the row layouts that initViews finds.
        initViews();
        loadVolumes();

        editToolbar.setLeftButton(" ", new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndExit();
            }
        });
        // The right button submits to the server only when a network is available; otherwise it
        // takes the same local save-and-exit path as the left button.
        editToolbar.setRightButton("", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(EditNewChapterActivity.this)) {
                    submitChapter();
                } else {
                    saveAndExit();
                }
            }
        });
        editToolbar.setWordCount("");
        // The count is the body length after filterContent and trim, the same measure autoSave
        // uses.
        String content = StringUtils.filterContent(chapter.getChapterContent());
        editToolbar.setWordCount(content.trim().length() + "");
        // Clearing happens after initViews has loaded the saved body, and bindUndoRedo follows so
        // the buttons reflect the state right after clearing.
        contentEditText.clearHistory();
        bindUndoRedo();
    }

    /**
     * Rebinds both toolbar buttons with the current canUndo and canRedo results; it is called
     * again on every body change, so the enabled state follows the edit history.
     */
    private void bindUndoRedo() {
        editToolbar.setUndoButton(contentEditText.canUndo(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                contentEditText.undo();
            }
        });
        editToolbar.setRedoButton(contentEditText.canRedo(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                contentEditText.redo();
            }
        });
    }


    /**
     * Applies brightness, finds every view, loads the saved title and body at the configured size,
     * applies the theme and attaches the listeners that drive saving and the timers.
     */
    private void initViews() {
        // A non-empty stored value is parsed as an integer and applied as brightness; an empty one
        // passes -1 to BrightnessUtils.
        if (!"".equals(PrefsUtil.getString(EditNewChapterActivity.this, "test", "light"))) {
            int light = Integer.valueOf(PrefsUtil.getString(EditNewChapterActivity.this, "test", "light")).intValue();
            BrightnessUtils.setBrightness(EditNewChapterActivity.this, light);
        } else {
            BrightnessUtils.setBrightness(EditNewChapterActivity.this, -1);
        }

        rootLayout = (RelativeLayout) findViewById(R.id.rl_save_chapter);
        volumeSelectLayout = (LinearLayout) findViewById(R.id.ll_select_volume_save);
        authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words_save);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_save);
        chapterAuthorView = (ImageView) findViewById(R.id.iv_chapter_author_save);
        chapterIconView = (ImageView) findViewById(R.id.iv_chapter_icon_save);
        volumeSortView = (TextView) findViewById(R.id.tv_chapter_volume_sort_save);
        volumeTypeView = (TextView) findViewById(R.id.tv_chapter_volume_type_save);
        authorView = (TextView) findViewById(R.id.tv_author_save);
        chapterLineView = findViewById(R.id.v_chapter_line_save);
        titleLayout = (LinearLayout) findViewById(R.id.ll_chapter_title_save);
        titleLineView = findViewById(R.id.line_title_save);
        contentEditText = (UREditText) findViewById(R.id.et_chapter_content_save);
        contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        if (chapter.getChapterContent() != null && chapter.getChapterContent().length() > 0) {
            contentEditText.setText(chapter.getChapterContent());
            // Places the cursor after the loaded text so typing continues at the end.
            contentEditText.setSelection(chapter.getChapterContent().length());
        }
        // Built with the activity and the body field; the instance is not kept in a field here.
        new ContentFormatter(EditNewChapterActivity.this, contentEditText);
        titleEditText = (EditText) findViewById(R.id.et_chapter_title_save);
        titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        if (chapter.getChapterTitle() != null && chapter.getChapterTitle().length() > 0) {
            titleEditText.setText(chapter.getChapterTitle());
        }

        // The listener is attached after the saved title is set, so loading the title does not
        // fire afterTextChanged and an autoSave.
        titleEditText.addTextChangedListener(this);
        scrollView = (ScrollView) findViewById(R.id.scv);
        // Layout changes of the root drive the bottom bar through onLayoutChange.
        rootLayout.addOnLayoutChangeListener(this);

        applyTheme(colorIndex);

        // Each body change refreshes undo and redo, saves the draft locally and feeds both timers;
        // title changes reach only autoSave, through afterTextChanged.
        contentEditText.setOnTextChangeListener(new UREditText.TextChangeListener() {
            @Override
            public void onTextChange(UREditText v, CharSequence text) {
                bindUndoRedo();
                autoSave();
                restartEditingTimer();
                restartAwayTimer();
            }
        });

        // Both timers start once when the screen opens, so the tips can appear even if the author
        // never types.
        restartEditingTimer();
        restartAwayTimer();
    }

    private void restartEditingTimer() {
        if (!editingTimer.isRunning()) {
            editingTimer.start();
        }
    }

    /**
     * Cancelling first makes each call reset the full 60 s countdown, whatever state the timer was
     * in.
     */
    private void restartAwayTimer() {
        awayTimer.cancel();
        awayTimer.start();
    }

    /**
     * Shows the chapter's volume and VIP state, fetching a volume list when the chapter has none,
     * then sets the click handlers for the volume and author-words rows.
     */
    private void loadVolumes() {


        // Only a chapter without a volume and without the isGetNewVolume flag triggers the
        // request, so when the flag is false the else branch runs only with a non-null
        // chapter.getVolume().
        if ((chapter.getVolume() == null) && !isGetNewVolume) {
            HttpRequester httpRequester = new HttpRequester(EditNewChapterActivity.this);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("novelId", Long.toString(chapter.getNovelId()));
            // applyVolume runs on success with the server list and on failure with the novel's
            // volumes from the local database, so the chapter gets a volume either way unless the
            // list is empty.
            httpRequester.request(HttpTool.Url.GET_VOLUME_LIST.toString(), parameters,
                    new ApiCallback.ResponseCallback<List<Volume>>() {
                        @Override
                        public void onSuccess(List<Volume> response) {
                            applyVolume(response);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            List<Volume> volumeList = Volume.queryVolumesByNovelId(chapter.getNovelId(),
                                    App.getInstance().getDb());
                            applyVolume(volumeList);
                        }
                    });
        } else {
            if (isGetNewVolume) {
                // A volume sort of 0 shows the stored volume title; any other value is shown
                // through numberToText.
                if (chapter.getVolumeSort() == 0) {
                    volumeSortView.setText(chapter.getVolShowTitle());
                } else {
                    volumeSortView.setText("" + StringUtils.numberToText(chapter.getVolumeSort()) + "");
                }
                // Chapter type follows VIP state: a VIP volume keeps type 1 and shows the VIP
                // label, any other type in a VIP volume becomes 2 with an empty label, and a
                // non-VIP volume forces type 0.
                if (chapter.getVipFlag() == 1) {
                    if (chapter.getChapterType() == 1) {
                        chapter.setChapterType(1);
                        volumeTypeView.setText("VIP");
                    } else {
                        volumeTypeView.setText("");
                        chapter.setChapterType(2);
                    }
                } else {
                    volumeTypeView.setText("");
                    chapter.setChapterType(0);
                }
            } else {
                // Sorts of zero or below show the volume object's own title instead of a number.
                if (chapter.getVolume().getVolumeSort() <= 0) {
                    volumeSortView.setText(chapter.getVolume().getShowTitle());
                } else {
                    volumeSortView.setText("" + StringUtils.numberToText(chapter.getVolumeSort()) + "");
                }
                if (chapter.getVipFlag() == 1) {
                    if (chapter.getChapterType() == 1) {
                        chapter.setChapterType(1);
                        volumeTypeView.setText("VIP");
                    } else {
                        volumeTypeView.setText("");
                        chapter.setChapterType(2);
                    }
                } else {
                    volumeTypeView.setText("");
                    chapter.setChapterType(0);
                }
            }
        }
        // Before chapter settings open, the novel and chapter are put in cacheStore; the result
        // comes back through onActivityResult with request code 1.
        volumeSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                Intent intent = new Intent(EditNewChapterActivity.this, ChapterSettingActivity.class);
                if (novel != null) {
                    chapter.setNovelId(novel.getNovelId());
                } else {
                    chapter.setNovelId(chapter.getNovelId());
                }
                cacheStore.putCache("Novel", novel);
                cacheStore.putCache("Chapter", chapter);
                startActivityForResult(intent, 1);
            }
        });
        authorWordsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the volume row, the bottom bar is hidden first; the chapter is cached
                // under Chapter before the author-words screen opens with request code 1.
                bottomLayout.setVisibility(View.GONE);
                Intent intent = new Intent(EditNewChapterActivity.this, EditAuthorWordsActivity.class);
                if (chapter != null) {
                    cacheStore.putCache("Chapter", chapter);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Takes the last volume in the list as the chapter's volume, copying its id, titles, VIP flag
     * and sort onto the chapter; an empty list leaves the chapter and labels unchanged.
     */
    private void applyVolume(List<Volume> response) {
        if (response.size() >= 1) {
            Volume volume = response.get(response.size() - 1);
            chapter.setVolume(volume);
            chapter.setVolumeId(volume.getVolumeId());
            chapter.setVolTitle(volume.getVolumeTitle());
            chapter.setVolShowTitle(volume.getShowTitle());
            chapter.setVipFlag(volume.getVipFlag());
            chapter.setVolumeSort(volume.getVolumeSort());

            // Example: with volumes A, B and C, C is chosen; a VIP flag of 1 sets type 1 and the
            // VIP tag, any other flag sets type 0 and an empty tag.
            if (volume.getVipFlag() == 1) {
                volumeTag = "VIP";
                chapter.setChapterType(1);
            } else {
                volumeTag = "";
                chapter.setChapterType(0);
            }
            if (volume.getVolumeSort() <= 0) {
                volumeSortView.setText(volume.getShowTitle());
            } else {
                volumeSortView.setText("" + StringUtils.numberToText(volume
                        .getVolumeSort()) + "");
            }
            volumeTypeView.setText(volumeTag);
        }
    }


    // Shows the bottom bar when the layout shrinks (keyboard opened) and hides it when it grows again.
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: with a threshold of 640, a bottom edge moving from 1920 to 1100 (a drop of 820)
        // shows the bar, a rise back to 1920 hides it, and shifts under 640 or with a zero bound
        // on either side change nothing.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
            bottomLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires for the title field only, since this watcher is registered on titleEditText alone.
     */
    @Override
    public void afterTextChanged(Editable s) {
        autoSave();
    }

    /**
     * Updates the word count, then, when body or title holds any text, copies the fields into the
     * chapter and writes it locally: the first save inserts and records the returned id, and later
     * saves update that row.
     */
    private void autoSave() {
        int length = StringUtils.filterContent(contentEditText.getText()
                .toString()).trim().length();
        editToolbar.setWordCount(length + "");
        // Example: a body of only spaces counts 0 and an empty title adds 0, so nothing is stored;
        // a single title character is enough to save.
        if (length + titleEditText.getText().toString().length() > 0) {
            try {
                fillChapterFromInputs();

                if (chapter.getId() != -1) {
                    chapterStore.update(1, chapter);
                } else {
                    int id = chapterStore.insert(1, chapter);
                    chapter.setId(id);
                }
            } catch (Exception e) {
                // Any exception from filling or storing ends here and is not rethrown, so it never
                // reaches the text change handlers.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
            }
        }
    }

    /**
     * Copies title and body text into the chapter, stamps the update time, clears the publish
     * time, sets state 1, refreshes the volume title and sort from the volume object when there is
     * one, and caches the chapter under Chapter.
     */
    private void fillChapterFromInputs() {
        if (novel != null) {
            chapter.setNovelId(novel.getNovelId());
        } else {
            chapter.setNovelId(chapter.getNovelId());
        }
        chapter.setVipFlag(chapter.getVipFlag());
        // A title that is empty once spaces are removed is stored as an empty string, so three
        // spaces become empty; any other title is kept unchanged, spaces included.
        if ("".equals(titleEditText.getText().toString().replaceAll("", "").replaceAll(" ", ""))) {
            chapter.setChapterTitle("");
        } else {
            chapter.setChapterTitle(titleEditText.getText().toString());
        }
        chapter.setId(chapter.getId());
        chapter.setChapterType(chapter.getChapterType());
        chapter.setChapterExtra(chapter.getChapterExtra());
        chapter.setVolumeId(chapter.getVolumeId());
        chapter.setChapterContent(contentEditText.getText().toString());
        // The pattern gives year-month-day hour:minute:second in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        chapter.setUpdateTime(simpleDateFormat.format(new Date()));
        chapter.setPublishTime("");
        if (chapter.getVolume() != null) {
            chapter.setVolShowTitle(chapter.getVolume().getShowTitle());
            chapter.setVolumeSort(chapter.getVolume().getVolumeSort());
        } else {
            chapter.setVolShowTitle(chapter.getVolShowTitle());
        }
        chapter.setChapterState(1);
        cacheStore.putCache("Chapter", chapter);
    }

    /**
     * Handles the submit button: an empty body either discards the draft or asks first; otherwise
     * the chapter is sent to the server or, offline, stored locally.
     */
    private void submitChapter() {
        if (StringUtils.isEmpty(contentEditText.getText().toString().trim())) {
            if (StringUtils.isEmpty(titleEditText.getText().toString().trim())) {
                // With body and title both empty, the stored draft row is deleted if one exists,
                // and the caller receives result code 2000 before the screen closes.
                if (chapter.getId() != -1) {
                    chapter.delete(App.getComponent().getChapterDao());
                }
                setResult(2000, EditNewChapterActivity.this.getIntent());
                finish();
            } else {
                // A title without a body prompts for confirmation; only the positive button
                // deletes the draft and closes with code 2000, while cancel leaves the screen as
                // it was.
                new AlertDialogWrapper.Builder(this)
                        .setMessage("内容为空，章节不保留")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (chapter.getId() != -1) {
                                    chapter.delete(App.getComponent().getChapterDao());
                                }
                                setResult(2000, EditNewChapterActivity.this.getIntent());
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            loadingDialog.show(rootLayout, true);

            // Set before the submit so onKeyDown blocks back presses until a callback or the
            // offline branch clears it.
            isSubmitting = true;

            fillChapterFromInputs();
            String chapterExtra = chapter.getChapterExtra();
            // A null extra is sent as an empty string.
            chapter.setChapterExtra(chapterExtra == null ? "" : chapterExtra);
            // The network is checked again here even though the toolbar already checked it; the
            // offline branch stores the chapter locally and keeps the screen open.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // submit takes three callbacks: the first receives a locally saved chapter, the
                // second the chapter after a successful add, and the third an error message shown
                // as a toast; each one closes the loading dialog.
                cacheStore.chapterManager.submit(chapter,
                        new ResultCallback<Chapter>(cacheStore) {
                            @Override
                            public void onResult(Chapter chapter) {
                                if (null != chapter) {
                                    ToastHelper.showToast("保存到本地成功");
                                    // The returned chapter replaces the field but keeps the local
                                    // id, so later updates and deletes still target the same local
                                    // row.
                                    int id = EditNewChapterActivity.this.chapter.getId();
                                    EditNewChapterActivity.this.chapter = chapter;
                                    EditNewChapterActivity.this.chapter.setId(id);
                                }
                                if (null != loadingDialog) {
                                    loadingDialog.dismiss();
                                    isSubmitting = false;
                                }
                            }
                        },
                        new ResultCallback<Chapter>(cacheStore) {
                            @Override
                            public void onResult(Chapter chapter) {
                                if (null != chapter) {
                                    ToastHelper.showToast("章节添加成功");
                                    int id = EditNewChapterActivity.this.chapter.getId();
                                    EditNewChapterActivity.this.chapter = chapter;
                                    EditNewChapterActivity.this.chapter.setId(id);
                                }
                                if (null != loadingDialog) {
                                    loadingDialog.dismiss();
                                    isSubmitting = false;
                                }
                                // After a successful add, the load flag is set and the chapter and
                                // novel are cached for the preview screen, the chapter under the
                                // lowercase key chapter; then result -2 is set and this screen
                                // closes.
                                PreferenceUtil.put(EditNewChapterActivity.this, PerManager.Key.IS_LOAD.toString(), true);
                                Intent intent = new Intent(EditNewChapterActivity.this, PreviewPageActivity.class);
                                cacheStore.putCache("chapter", EditNewChapterActivity.this.chapter);
                                cacheStore.putCache("Novel", novel);
                                setResult(-2);
                                startActivity(intent);
                                finish();
                            }
                        },
                        new ResultCallback<String>(cacheStore) {
                            @Override
                            public void onResult(String result) {
                                ToastHelper.showToast(result);
                                if (null != loadingDialog) {
                                    loadingDialog.dismiss();
                                    isSubmitting = false;
                                }
                            }
                        });
            } else {
                if (chapter.getId() != -1) {
                    chapterStore.update(1, chapter);
                } else {
                    int id = chapterStore.insert(1, chapter);
                    chapter.setId(id);
                }
                loadingDialog.dismiss();
                isSubmitting = false;
                ToastHelper.showToast("本地保存成功");
            }
        }
    }

    /**
     * Back-key and left-button path: discards an empty draft, or, when the body has text, saves it
     * locally and moves to the unsubmitted preview screen.
     */
    private void saveAndExit() {
        if (StringUtils.isEmpty(contentEditText.getText()
                .toString().trim().replaceAll("", "").replaceAll(" ", ""))) {
            if (StringUtils.isEmpty(titleEditText.getText()
                    .toString().trim().replaceAll("", "").replaceAll(" ", ""))) {

                // Unlike the submit path, an empty title and body close the screen without setting
                // a result code.
                if (chapter != null && chapter.getId() != -1) {
                    chapter.delete(App.getComponent().getChapterDao());
                }
                finish();
            } else {
                new AlertDialogWrapper.Builder(this)
                        .setMessage("内容为空，章节不保留")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (chapter.getId() != -1) {
                                    chapter.delete(App.getComponent().getChapterDao());
                                }
                                setResult(2000, EditNewChapterActivity.this.getIntent());
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            // Stores the chapter as autoSave does, inserting when the id is -1, then caches it
            // under chapter for the preview and closes with result -2.
            fillChapterFromInputs();
            if (chapter.getId() != -1) {
                chapterStore.update(1, chapter);
            } else {
                int id = chapterStore.insert(1, chapter);
                chapter.setId(id);
            }
            Intent intent = new Intent(EditNewChapterActivity.this, NotSubmittedChapterPreviewPageActivity.class);
            cacheStore.putCache("chapter", chapter);
            setResult(-2);
            startActivityForResult(intent, 1);
            finish();
        }
    }

    /**
     * While isSubmitting is set, every key returns false; otherwise back runs saveAndExit and is
     * consumed, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (!isSubmitting) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    saveAndExit();
                    break;
                default:
                    result = super.onKeyDown(keyCode, event);
                    break;
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Only request code 1 with result 2000 is handled: volumes are reloaded, the theme is
     * reapplied so the author-words icon reflects the chapter's extra text, and brightness is
     * restored from preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2000) {
            loadVolumes();
            applyTheme(colorIndex);
            if (!"".equals(PrefsUtil.getString(EditNewChapterActivity.this, "test", "light"))) {
                int light = Integer.valueOf(PrefsUtil.getString(EditNewChapterActivity.this, "test", "light")).intValue();
                BrightnessUtils.setBrightness(EditNewChapterActivity.this, light);
            } else {
                BrightnessUtils.setBrightness(EditNewChapterActivity.this, -1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.trackPage("");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers keeps their onFinish from calling the toolbar after the activity
        // is destroyed.
        editingTimer.cancel();
        awayTimer.cancel();
    }

    /**
     * Maps theme indexes 0 to 5 to a color set and matching icon resources; any other index leaves
     * the current colors and icons.
     */
    private void applyTheme(int colorIndex) {
        switch (colorIndex) {
            case 0:
                this.applyColors("", "", "", "", "",
                        "", R.drawable.icon_write_settingchapter, R.drawable.icon_write_addsomewords,
                        R.drawable.icon_write_addsomewords_active);
                break;
            case 1:
                this.applyColors("#FFEBEB", "", "", "", "",
                        "", R.drawable.icon_write_settingchapter_red,
                        R.drawable.icon_write_addsomewords_red_normal,
                        R.drawable.icon_write_addsomewords_red_active);
                break;
            case 2:
                this.applyColors("", "", "", "", "",
                        "", R.drawable.icon_write_settingchapter_yellow,
                        R.drawable.icon_write_addsomewords_yellow_normal,
                        R.drawable.icon_write_addsomewords_yellow_active);
                break;
            case 3:
                this.applyColors("", "", "", "", "",
                        "", R.drawable.icon_write_settingchapter_green,
                        R.drawable.icon_write_addsomewords_green_normal,
                        R.drawable.icon_write_addsomewords_green_active);
                break;
            case 4:
                this.applyColors("", "", "", "", "",
                        "", R.drawable.icon_write_settingchapter_blue,
                        R.drawable.icon_write_addsomewords_blue_normal,
                        R.drawable.icon_write_addsomewords_blue_active);
                break;
            case 5:
                this.applyColors("", "", "", "", "",
                        "", R.drawable.icon_write_settingchapter_night,
                        R.drawable.icon_write_addsomewords_night_normal,
                        R.drawable.icon_write_addsomewords_night_active);
                break;
        }
    }

    /**
     * The first color fills the backgrounds of the title area, the body, the title field and the
     * scroll view. The third colors both volume labels and the chapter line, and also the author
     * label when the chapter has extra text; otherwise the author label takes the fourth color.
     */
    private void applyColors(String titleRegionColor, String titleColor, String titleVolumeSortColor,
                             String authorColor, String contentColor, String lineColor,
                             int iconChapterRes, int authorRes, int authorActiveRes) {
        titleLayout.setBackgroundColor(Color.parseColor(titleRegionColor));
        if (contentEditText != null) {
            contentEditText.setBackgroundColor(Color.parseColor(titleRegionColor));
            titleEditText.setBackgroundColor(Color.parseColor(titleRegionColor));
            scrollView.setBackgroundColor(Color.parseColor(titleRegionColor));
        }
        contentEditText.setTextColor(Color.parseColor(contentColor));
        titleEditText.setTextColor(Color.parseColor(titleColor));
        titleLineView.setBackgroundColor(Color.parseColor(lineColor));
        volumeSortView.setTextColor(Color.parseColor(titleVolumeSortColor));
        volumeTypeView.setTextColor(Color.parseColor(titleVolumeSortColor));
        chapterLineView.setBackgroundColor(Color.parseColor(titleVolumeSortColor));
        ImageUtils.setImage(EditNewChapterActivity.this,
                chapterIconView, iconChapterRes);

        // A non-empty chapter extra selects the active author-words icon; a null or empty one
        // selects the normal icon.
        if (chapter != null && !StringUtils.isEmpty(chapter.getChapterExtra())) {
            ImageUtils.setImage(EditNewChapterActivity.this,
                    chapterAuthorView, authorActiveRes);
            authorView.setTextColor(Color.parseColor(titleVolumeSortColor));
        } else {
            ImageUtils.setImage(EditNewChapterActivity.this,
                    chapterAuthorView, authorRes);
            authorView.setTextColor(Color.parseColor(authorColor));
        }
    }

    /**
     * Counts down once and shows the save tip on finish; its ticks only log the remaining
     * milliseconds.
     */
    public class EditingTimer extends CountdownTimer {


        public EditingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("Write", "Editing Timer millisUntilFinished" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            editToolbar.showSaveTip();
            Logger.log("Write", "Editing Timer showSaveTip");
        }
    }

    /**
     * Shows the same tip and logs the same way as EditingTimer; every body change resets its
     * countdown through restartAwayTimer, and onDestroy cancels it.
     */
    public class AwayTimer extends CountdownTimer {

        public AwayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("Write", "Away Timer millisUntilFinished" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Starts this timer again so the reminder repeats while the author is away.
            start();
            editToolbar.showSaveTip();
            Logger.log("Write", "Away Timer showSaveTip");
        }
    }
}
