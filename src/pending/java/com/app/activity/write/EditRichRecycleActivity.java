/*
 * Displays a chapter from the recycle bin in a read-only rich editor and lets the user restore it
 * or delete it permanently on the server. onCreate parses the recycled record from the intent and
 * copies its ids into a Chapter. It then builds the toolbar, the editor and the keyboard panel,
 * and fetches the chapter body, which parseChapterContent normalizes before it is loaded into the
 * editor. Scroll callbacks and the keyboard listener share the toolbarHidden, underBarHidden,
 * keyboardShowing and panelOpening flags to decide when the bars slide or hide. The colour theme
 * comes from colorIndex, applied 500 ms after each resume and again on theme events, while the
 * editor's JavaScript callbacks keep articleHtml, the word count and the format icons current.
 */
package com.app.activity.write;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecycleChapter;
import com.app.beans.write.RichEditorInsertImageResponse;
import com.app.network.base.ApiCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.richeditor.InsertVideoActivity;
import com.app.richeditor.RichEditBarView;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.ImageSaver;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import com.app.utils.TextCounter;
import com.app.view.ToastHelper;
import com.app.view.dialog.ChapterMenuDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.write.EditRichChapterToolbar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.view.RichEditor;
import jp.wasabeef.richeditor.view.WRRichEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 回收站章节预览页
 */
public class EditRichRecycleActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Top bar. Its action button restores the chapter, and its undo and redo buttons forward to
     * the editor.
     */
    private EditRichChapterToolbar toolbar;
    /**
     * Created in code rather than inflated. onDestroy sets it to null, so delayed runnables and
     * network callbacks test it before use.
     */
    private WRRichEditor richEditor;
    private EditText titleEdit;
    private Context appContext;
    /**
     * Shared by the restore and delete requests. loadDraftDetail creates its own client.
     */
    private ApiClient apiClient = new ApiClient(this);
    /**
     * Starts with only the fields copied from recycleChapter. Results 48 and 49 replace the whole
     * object with the Chapter parsed from the returned JSON.
     */
    private Chapter chapter = new Chapter();

    private LinearLayout editUnderBar, chapterUnderBar;
    /**
     * Each slide method builds a new animation and stores it here. setFillAfter keeps the bar
     * drawn at its end position after the animation finishes.
     */
    private TranslateAnimation toolbarAnim, underBarAnim;
    private TextView authorWordsText;
    private View underBarDivider;
    /**
     * Parsed from the intent extra. Its CBID and CCID string fields identify the chapter in both
     * the restore and delete requests.
     */
    private RecycleChapter recycleChapter;
    private LinearLayout editorContainer;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private RichEditBarView keyboardBar;
    private TextView insertImageText, insertVideoText;

    /**
     * panelOpening is set in togglePanel just before the keyboard is hidden, so the next hide
     * event knows the panel is replacing the keyboard; the listener resets it after every hide.
     * toolbarHidden and underBarHidden record the slide state so each slide animation starts only
     * once per change.
     */
    private boolean panelOpening = false, toolbarHidden = false, underBarHidden = false;
    /**
     * True while the soft keyboard, or the panel that replaced it, covers the bottom. While it is
     * true the edit under bar stays hidden and is not slid back.
     */
    boolean keyboardShowing = false;
    private ImageView editIcon, settingsIcon, trashIcon, volumeArrow;
    private LinearLayout leftBar, centerBar, underBarRight, volumeSelectLayout;
    private TextView volumeTitleText, chapterTypeText;
    private SharedPreferences prefs;
    /**
     * Read in onCreate from the "config" preferences, defaulting to 20 dp converted to pixels.
     * applyFontSize writes the same key.
     */
    private float wordSize;
    /**
     * Static, so it is shared by every instance and outlives this activity. parseChapterContent
     * and onHtmlChange write it, and the image and video limits in onClick read it.
     */
    private static String articleHtml = "";

    /**
     * Fed by onTextChange; its character count is shown in the toolbar.
     */
    TextCounter wordCounter = new TextCounter();
    /**
     * Maps a background colour string to the theme name passed to richEditor.setTheme. Keys must
     * match the exact uppercase strings that applyTheme hands to applyThemeColors.
     */
    private Map<String, String> colorThemes = new HashMap<>();

    /**
     * Output file handed to the camera in takePhoto; result 4 copies it into a new file before
     * inserting it.
     */
    private File photoFile;
    private File pickedImageFile;
    private boolean saveRequested = false;

    /**
     * Adds the translucent status flag only when on is true and the API level is at least 19.
     * onCreate passes false, so no flag is added there.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        if (on && Build.VERSION.SDK_INT >= 19)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @TargetApi(14)
    private void setImmersiveStatus(boolean on) {
        if (on && Build.VERSION.SDK_INT >= 14) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(false);
        setContentView(R.layout.activity_recycle_rich_chapter);
        setImmersiveStatus(false);

        appContext = this;
        // The guard avoids registering twice, which EventBus rejects with an exception.
        // Registration delivers theme and font events to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Six background colours, one per theme index in applyTheme, each mapped to the name the
        // editor's setTheme receives.
        colorThemes.put("#25282D", "dark");
        colorThemes.put("#F5FBFF", "blue");
        colorThemes.put("#FFF7E3", "yellow");
        colorThemes.put("#FFEBEB", "red");
        colorThemes.put("#FFFFFF", "white");
        colorThemes.put("#E7F5E5", "green");
        // A missing or unparsable extra yields null and the activity finishes. finish() does not
        // return from onCreate, so the setup below still runs.
        String json = getIntent().getStringExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY");
        recycleChapter = JsonUtils.getGson().fromJson(json, RecycleChapter.class);
        if (recycleChapter == null) {
            finish();
        } else {
            // The ids arrive as strings; Long.parseLong throws NumberFormatException if either is
            // not a decimal number.
            chapter.setChapterId(Long.parseLong(recycleChapter.getCCID()));
            chapter.setNovelId(Long.parseLong(recycleChapter.getCBID()));
            chapter.setChapterTitle(recycleChapter.getChapterTitle());
            chapter.setVipFlag(recycleChapter.getVipFlag());
            chapter.setChapterType(recycleChapter.getChapterType());
            chapter.setCreateTime(recycleChapter.getCreateTime());
        }
        toolbar = (EditRichChapterToolbar) findViewById(R.id.toolbar);
        // The action text means "restore". The method references bind restore, redo and undo to
        // this activity's handlers.
        toolbar.init(this);
        toolbar.setOptingText("恢复");
        toolbar.setViewShow(View.GONE);
        toolbar.setOptingClickListener(this::recoverChapter);
        toolbar.setRedoClickListener(this::redo);
        toolbar.setUndoClickListener(this::undo);

        // The left bar opens the delete confirmation and the center bar opens ChapterMenuDialog,
        // both routed through onClick.
        chapterUnderBar = (LinearLayout) findViewById(R.id.ll_chapter_under_bar);
        leftBar = (LinearLayout) findViewById(R.id.ll_under_bar_left);
        centerBar = (LinearLayout) findViewById(R.id.ll_under_bar_center);
        underBarRight = (LinearLayout) findViewById(R.id.ll_under_bar_right);
        trashIcon = (ImageView) findViewById(R.id.iv_chapter_trash);
        leftBar.setOnClickListener(this);
        settingsIcon = (ImageView) findViewById(R.id.iv_chapter_settings);
        centerBar.setOnClickListener(this);
        editIcon = (ImageView) findViewById(R.id.iv_chapter_edit);

        // The JS callback object receives the editor page's events. CodeBoyJsInterface is exposed
        // to page script under the name "android". Content is made non-editable and unfocusable
        // because the page is a preview.
        richEditor = new WRRichEditor(this, new RichEditorJsCallback(), "");
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        richEditor.setLayoutParams(lp);
        richEditor.addJavascriptInterface(new CodeBoyJsInterface(), "android");
        richEditor.setContentEditable(false);
        richEditor.setFocusable(false);

        richEditor.setOnScrollChangeListener(new RichEditor.OnScrollChangeListener() {
            @Override
            public void onScrollingOrientation(int dir) {
                // Direction code 1 slides the toolbar up and the under bar down once, then hides
                // the edit under bar at once whatever the flags say. Code 2 reverses this.
                if (dir == 1) {
                    if (!toolbarHidden) {
                        slideToolbarUp();
                        slideUnderBarDown();
                        toolbarHidden = true;
                        underBarHidden = true;
                    }
                    editUnderBar.clearAnimation();
                    editUnderBar.setVisibility(View.GONE);
                } else if (dir == 2) {
                    editUnderBar.clearAnimation();
                    // The edit under bar reappears only when the keyboard is not showing. The
                    // under bar slides back only under the same condition, so it never rises over
                    // the keyboard.
                    editUnderBar.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);

                    if (toolbarHidden) {
                        slideToolbarDown();
                        toolbarHidden = false;
                    }
                    if (!keyboardShowing && underBarHidden) {
                        slideUnderBarUp();
                        underBarHidden = false;
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollStopped() {
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                // Reaching the top of the page restores the bars exactly as direction 2 does, but
                // without first clearing a running animation. onPageEnd does the same at the
                // bottom.
                editUnderBar.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);
                if (toolbarHidden) {
                    slideToolbarDown();
                    toolbarHidden = false;
                }
                if (!keyboardShowing && underBarHidden) {
                    slideUnderBarUp();
                    underBarHidden = false;
                }
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                editUnderBar.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);
                if (toolbarHidden) {
                    slideToolbarDown();
                    toolbarHidden = false;
                }
                if (!keyboardShowing && underBarHidden) {
                    slideUnderBarUp();
                    underBarHidden = false;
                }
            }
        });
        // The header holds the volume row, chapter type and title. It is inflated with no parent
        // and added into the editor view itself. The title field is disabled because the chapter
        // is read-only here.
        LinearLayout richEditorHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_rich_editor_volume, null);
        volumeArrow = (ImageView) richEditorHeader.findViewById(R.id.iv_select_volume);
        titleEdit = (EditText) richEditorHeader.findViewById(R.id.et_chapter_title);
        titleEdit.setEnabled(false);
        volumeSelectLayout = (LinearLayout) richEditorHeader.findViewById(R.id.ll_select_volume);
        volumeTitleText = (TextView) richEditorHeader.findViewById(R.id.tv_et_volume_title);
        chapterTypeText = (TextView) richEditorHeader.findViewById(R.id.tv_chapter_type);
        richEditor.clearFocusEditor();
        richEditor.addView(richEditorHeader);

        editorContainer = (LinearLayout) findViewById(R.id.rl_editor_container);
        // Index 0 places the editor before any other children already in the container.
        editorContainer.addView(richEditor, 0);
        editUnderBar = (LinearLayout) findViewById(R.id.ll_edit_chapter_under_bar);
        authorWordsText = (TextView) findViewById(R.id.tv_add_author_words);
        authorWordsText.setOnClickListener(this);
        underBarDivider = findViewById(R.id.v_dividing_under_bar);
        LinearLayout titleTips = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.view_author_tips, null);
        // The header views above must exist before loadChapterData, because refreshVolumeTitle
        // writes to them synchronously before the network reply arrives.
        initKeyboardPanel();
        loadChapterData();
        // colorIndex comes from "numColor", defaulting to 0, the white theme in applyTheme. Only
        // the toolbar colour is set here; the editor theme waits for the delayed call in onResume.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        colorIndex = prefs.getInt("numColor", 0);
        wordSize = prefs.getFloat("wordSize", DensityUtil.dp2px(appContext, 20f));
        toolbar.setColor(colorIndex);
    }

    /**
     * 恢复章节
     */
    private void recoverChapter(View v) {
        // Posts the chapter's CBID and CCID to the restore endpoint. The server message is toasted
        // on every reply. Only response code 2000 posts event 36873 and closes the page. A failed
        // request is ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", recycleChapter.getCBID());
        params.put("CCID", recycleChapter.getCCID());
        apiClient.post(HttpTool.Url.RECOVER_RECYCLE_CHAPTER.toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                ToastHelper.showToast((String) response.getMessage());
                if (response.getCode() == 2000) {
                    EventBus.getDefault().post(new EventBusType<>(36873));
                    EditRichRecycleActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void redo(View v) {
        // Both handlers forward straight to the editor's own undo stack.
        richEditor.redo();
    }

    private void undo(View v) {
        richEditor.undo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟应用颜色主题
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (richEditor != null)
                    applyTheme(colorIndex);
            }
        }, 500);
    }

    private void slideToolbarUp() {
        // Moves the toolbar 50 dp above its place. A view animation moves only the drawing, so the
        // toolbar keeps its layout slot.
        toolbarAnim = new TranslateAnimation(0, 0, 0f, -DensityUtil.dp2px(appContext, 50f));
        toolbarAnim.setDuration(500);
        toolbarAnim.setFillAfter(true);
        toolbar.startAnimation(toolbarAnim);
    }

    private void slideToolbarDown() {
        toolbarAnim = new TranslateAnimation(0, 0, -DensityUtil.dp2px(appContext, 50f), 0f);
        toolbarAnim.setDuration(500);
        toolbarAnim.setFillAfter(true);
        toolbar.startAnimation(toolbarAnim);
    }

    private void slideUnderBarDown() {
        // The under bar moves 100 dp down, twice the toolbar distance. slideUnderBarUp starts from
        // that same offset.
        underBarAnim = new TranslateAnimation(0, 0, 0f, DensityUtil.dp2px(appContext, 100f));
        underBarAnim.setDuration(500);
        underBarAnim.setFillAfter(true);
        editUnderBar.startAnimation(underBarAnim);
    }

    private void slideUnderBarUp() {
        underBarAnim = new TranslateAnimation(0, 0, DensityUtil.dp2px(appContext, 100f), 0f);
        underBarAnim.setDuration(500);
        underBarAnim.setFillAfter(true);
        editUnderBar.startAnimation(underBarAnim);
    }

    private void showKeyboard() {
        // Asks the input method to show the keyboard for the editor view. hideKeyboard hides it
        // using the editor's window token.
        InputMethodManager imm = (InputMethodManager) (richEditor.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(richEditor, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(richEditor.getWindowToken(), 0);
    }

    private void initKeyboardPanel() {
        keyboardBar = (RichEditBarView) findViewById(R.id.bar_keyboard);
        keyboardBar.bindEditor(richEditor, this::togglePanel);
        keyboardPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        KeyboardUtil.attach(this, keyboardPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // When the keyboard appears without a panel switch, the toggle icon rotates back
                // to its reset pose. The edit under bar is hidden, and the keyboard bar is shown
                // only if the editor has focus.
                if (isShowing) {
                    keyboardShowing = true;
                    if (!panelOpening) {
                        keyboardBar.panelToggleView.clearAnimation();
                        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.pancel_rotate_reset);
                        anim.setFillAfter(true);
                        anim.setInterpolator(new LinearInterpolator());
                        if (anim != null)
                            keyboardBar.panelToggleView.startAnimation(anim);
                    }
                    editUnderBar.clearAnimation();
                    editUnderBar.setVisibility(View.GONE);
                    if (richEditor.isEditorFocus)
                        keyboardBar.setVisibility(View.VISIBLE);
                    return;
                }
                // On hide, a pending panel switch rotates the toggle icon; otherwise the edit
                // under bar returns. keyboardShowing copies panelOpening, so an open panel still
                // counts as covering the bottom. For example, togglePanel sets panelOpening, the
                // hide event sets keyboardShowing true and keeps the bar if focused, and
                // panelOpening returns to false.
                if (panelOpening) {
                    keyboardBar.panelToggleView.clearAnimation();
                    Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.pancel_rotate);
                    anim.setFillAfter(true);
                    anim.setInterpolator(new LinearInterpolator());
                    if (anim != null)
                        keyboardBar.panelToggleView.startAnimation(anim);
                } else
                    editUnderBar.setVisibility(View.VISIBLE);
                keyboardShowing = panelOpening;
                keyboardBar.setVisibility(!panelOpening || !richEditor.isEditorFocus ? View.GONE : View.VISIBLE);
                panelOpening = false;
            }
        });
        // These insert buttons sit in the panel and share onClick with the under-bar views.
        insertImageText = (TextView) findViewById(R.id.tv_insert_image);
        insertVideoText = (TextView) findViewById(R.id.tv_insert_video);
        insertImageText.setOnClickListener(this);
        insertVideoText.setOnClickListener(this);
    }

    private void togglePanel(View v) {
        // Visibility 0 is View.VISIBLE. With the panel open, the keyboard is requested; otherwise
        // panelOpening is marked before hiding the keyboard and showing the panel, so the keyboard
        // listener treats that hide as a switch.
        if (keyboardPanel.getVisibility() == 0)
            showKeyboard();
        else {
            panelOpening = true;
            hideKeyboard();
            keyboardPanel.setVisibility(View.VISIBLE);
        }
    }

    private void loadChapterData() {
        // The body loads asynchronously, while the volume title and type are filled at once from
        // the fields already in chapter.
        loadDraftDetail();
        refreshVolumeTitle();
    }

    private void loadDraftDetail() {
        // The loading dialog is dismissed on each callback path: the null-editor return, normal
        // success and failure.
        LoadingDialog.showInstance(appContext);
        ApiClient apiClient = new ApiClient(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(chapter.getNovelId()));
        params.put("chapterId", Long.toString(chapter.getChapterId()));
        apiClient.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new ApiCallback.ResponseCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter response) {
                // A null editor means onDestroy ran before the reply arrived.
                if (richEditor == null) {
                    LoadingDialog.dismissInstance();
                    return;
                }
                // Only the author words and body are taken from the reply. Title, ids, VIP flag
                // and type stay as copied from the recycled record.
                chapter.setChapterExtra(response.getChapterExtra());
                chapter.setChapterContent(response.getChapterContent());
                parseChapterContent();
                richEditor.refreshContent("", articleHtml);
                // The author-words block runs 500 ms after the content refresh is issued and
                // rechecks the editor, since the activity may have been destroyed in between.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (richEditor == null)
                            return;
                        richEditor.setContentEditable(false);
                        // Empty author words hide that section with "0". Otherwise each newline
                        // becomes a paragraph break, so "a\nb" becomes "a</p><p>b". The avatar
                        // comes from the stored profile JSON, and the add-author-words entry is
                        // hidden.
                        if (StringUtils.isEmpty(chapter.getChapterExtra()))
                            richEditor.setAuthorWordsShow("0");
                        else {
                            richEditor.setAuthorWordsShow("1");
                            richEditor.setAuthorWords(chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));
                            AuthorInfo me = JsonUtils.getGson().fromJson((String) PreferenceUtil.get(App.getInstance().getApplicationContext(), PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                            richEditor.setAvatar(me.getAvatar());
                            authorWordsText.setVisibility(View.GONE);
                        }
                    }
                }, 500);
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.dismissInstance();
            }
        });
    }

    private void parseChapterContent() {
        titleEdit.setText(chapter.getChapterTitle());
        // Each img gets class re_img, loses its height and gets width 100%, so it scales to the
        // editor width. Each iframe loses its height. body().html() drops the html and body
        // wrapper that Jsoup adds, and the result goes both into chapter and into articleHtml.
        Document document = Jsoup.parse(chapter.getChapterContent());
        for (Element e : document.getElementsByTag("img")) {
            e.attr("class", "re_img");
            e.removeAttr("height");
            e.attr("width", "100%");
        }
        for (Element e : document.getElementsByTag("iframe"))
            e.removeAttr("height");
        chapter.setChapterContent(document.body().html());
        articleHtml = chapter.getChapterContent();
    }

    private void refreshVolumeTitle() {
        // A sort of 0 or less shows the volume's display title, or "暂无分卷信息" when that is empty. A
        // positive sort shows "第", the number formatted by StringUtils.formatNumber, and "卷".
        if (chapter.getVolumeSort() <= 0)
            volumeTitleText.setText(StringUtils.isEmpty(chapter.getVolShowTitle()) ? "暂无分卷信息" : chapter.getVolShowTitle());
        else
            volumeTitleText.setText("第" + StringUtils.formatNumber((long) chapter.getVolumeSort()) + "卷");
        refreshChapterType();
    }

    private void refreshChapterType() {
        // Normalizes the type as it labels it. VIP flag 1 with type 1 stays 1, VIP flag 1 with any
        // other type becomes 2, and any other VIP flag becomes 0. For example, flag 0 with type 2
        // is stored as 0.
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Back released while the panel is open closes the panel and keyboard and returns false
        // without calling super, so the activity does not also handle Back.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyboardPanel.getVisibility() == View.VISIBLE)
            KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
        else if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL)
            if (richEditor.isEditorFocus)
                ret = super.dispatchKeyEvent(event);
            else {
                // Delete released while the editor lacks focus is passed to the title field's
                // onKeyDown and reported as not handled. Every other event takes the normal
                // dispatch path.
                titleEdit.onKeyDown(event.getKeyCode(), event);
                ret = false;
            }
        else
            ret = super.dispatchKeyEvent(event);
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_author_words:
                // Sends the current chapter as JSON. Request code 49 routes the edited result back
                // into the author-words branch of onActivityResult.
                Intent intent = new Intent(appContext, EditAuthorWordsActivity.class);
                intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(chapter));
                startActivityForResult(intent, 49);
                break;
            case R.id.ll_under_bar_left:
                confirmDelete();
                break;
            case R.id.tv_insert_image:
                // Splitting on "<img" yields one part more than the number of tags, so a length of
                // 4 means three images already exist. For example, "a<img1><img2><img3>" splits
                // into 4 parts and the toast blocks a fourth.
                if (articleHtml.split("<img").length >= 4) {
                    ToastHelper.showToast("单个章节仅允许插入最多3张图片");
                    break;
                }
                new MaterialDialog.Builder(appContext)
                        .items(R.array.photo)
                        .itemsCallback(this::onPhotoSourceSelected)
                        .show();
                break;
            case R.id.tv_insert_video:
                // Any occurrence of "iframe" in the HTML counts as the one allowed video. The
                // network check runs next, and only then does InsertVideoActivity open with code
                // 273.
                if (articleHtml.contains("iframe")) {
                    ToastHelper.showToast("单个章节仅允许插入最多 1 个视频");
                    break;
                }
                if (!NetworkUtils.isAvailable(appContext)) {
                    ToastHelper.showToast("网络不佳，无法添加视频");
                    break;
                }
                startActivityForResult(new Intent(appContext, InsertVideoActivity.class), 273);
                break;
            case R.id.ll_under_bar_center:
                ChapterMenuDialog dialog = new ChapterMenuDialog(this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 选择图片来源
     */
    final void onPhotoSourceSelected(MaterialDialog dialog, View v, int which, CharSequence text) {
        // Item 0 opens the camera. Item 1 uses ACTION_PICK on the external image store from API 19
        // and ACTION_GET_CONTENT before that, both with request code 5. A launch exception is
        // printed and the dialog choice is dropped.
        switch (which) {
            case 0:
                takePhoto();
                break;
            case 1:
                Intent intent = new Intent();
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    } else {
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    startActivityForResult(intent, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 二次确认删除章节
     */
    private void confirmDelete() {
        // Only the positive button reaches deleteChapter; cancel passes a null listener and just
        // closes the dialog.
        new AlertDialogWrapper.Builder(appContext)
                .setMessage("彻底删除该章节？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, this::deleteChapter)
                .show();
    }

    final void deleteChapter(DialogInterface dialog, int which) {
        // Sends the same CBID and CCID to the delete endpoint. Code 2000 posts event 8194, shows
        // "章节已彻底删除" and closes the page. Any other code toasts the server message, and a failed
        // request is ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", recycleChapter.getCBID());
        params.put("CCID", recycleChapter.getCCID());
        apiClient.delete(HttpTool.Url.DELETE_RECYCLE_CHAPTER.toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 2000) {
                    EventBus.getDefault().post(new EventBusType<>(8194));
                    ToastHelper.showToast("章节已彻底删除");
                    EditRichRecycleActivity.this.finish();
                } else
                    ToastHelper.showToast((String) response.getMessage());
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created before launching, so the camera writes to a known path. If
        // creation throws, the method returns and the camera is never started.
        try {
            // If creating the file fails, the camera is not opened.
            photoFile = ImageSaver.createImageFile(this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));//图片存储位置
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request codes are 4 camera, 5 gallery, 48 volume, 49
        // author words and 273 video.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 4:
                    try {
                        // The camera file is copied into a fresh file from ImageSaver, and a
                        // one-entry JSON list describing that copy is passed to the editor.
                        pickedImageFile = ImageSaver.createImageFile(this);
                        ImageSaver.copyImage(photoFile.getPath(), pickedImageFile.getPath());
                        List<String> imageList = new ArrayList<>();
                        imageList.add(pickedImageFile.getPath());
                        richEditor.insertImage(buildImageJson(imageList));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Cursor cursor = null;
                    try {
                        // The picked URI is resolved to a file path and copied the same way. A
                        // null data intent or an unresolvable URI throws inside the try and is
                        // only printed.
                        String imagePath = StringUtils.getRealPath(this, data.getData());
                        File temp = ImageSaver.createImageFile(this);
                        ImageSaver.copyImage(imagePath, temp.getPath());
                        List<String> imageList = new ArrayList<>();
                        imageList.add(temp.getPath());
                        richEditor.insertImage(buildImageJson(imageList));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    break;
                case 48:
                    String volumeJson = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                    // The returned JSON replaces the whole chapter, then the volume title and
                    // chapter type are redrawn from it.
                    chapter = JsonUtils.getGson().fromJson(volumeJson, Chapter.class);
                    refreshVolumeTitle();
                    break;
                case 49:
                    String authorJson = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                    // The whole chapter is replaced by the edited copy, then the same author-words
                    // display logic as loadDraftDetail runs.
                    chapter = JsonUtils.getGson().fromJson(authorJson, Chapter.class);
                    if (StringUtils.isEmpty(chapter.getChapterExtra()))
                        richEditor.setAuthorWordsShow("0");
                    else {
                        richEditor.setAuthorWordsShow("1");
                        richEditor.setAuthorWords(chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));
                        AuthorInfo me = JsonUtils.getGson().fromJson((String) PreferenceUtil.get(App.getInstance().getApplicationContext(), PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                        richEditor.setAvatar(me.getAvatar());
                        authorWordsText.setVisibility(View.GONE);
                    }
                    break;
                case 273:
                    // The link returned by InsertVideoActivity is passed straight to the editor.
                    String videoLink = data.getStringExtra("InsertVideoActivity.VIDEO_LINK");
                    richEditor.insertVideo(videoLink);
                    break;
            }
    }

    private void insertRemoteImage(String url) {

    }

    /**
     * 组装图片信息 JSON
     */
    private String buildImageJson(List<String> paths) {
        // With inJustDecodeBounds, decodeFile reads only the image size into opts without
        // allocating a bitmap, and opts is reused on each pass. One 800×600 file at p yields
        // [{"url":"p","w":800,"h":600,"ratio":0.75,"oriw":800}]. Ratio is height over width, and
        // the path is inserted verbatim.
        StringBuffer stringBuffer = new StringBuffer("[");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            BitmapFactory.decodeFile(path, opts);
            stringBuffer.append("{\"url\":\"");
            stringBuffer.append(path);
            stringBuffer.append("\",\"w\":");
            stringBuffer.append(opts.outWidth);
            stringBuffer.append(",\"h\":");
            stringBuffer.append(opts.outHeight);
            stringBuffer.append(",\"ratio\":");
            stringBuffer.append((float) opts.outHeight / opts.outWidth);
            stringBuffer.append(",\"oriw\":");
            stringBuffer.append(opts.outWidth);
            stringBuffer.append(i == paths.size() - 1 ? "}" : "},");
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The editor is detached before destroy(), and both fields are nulled so late callbacks
        // and runnables see null. Unregistering stops further theme and font events.
        editorContainer.removeAllViews();
        richEditor.destroy();
        richEditor = null;
        editorContainer = null;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusType<Object> event) {
        // Event 98306 carries a font size index and 98307 a theme index, each unboxed from the
        // event data. A theme event also updates colorIndex so later resumes reapply it.
        switch (event.getId()) {
            case 98306:
                int sizeNum = (int) event.getData();
                applyFontSize(sizeNum);
                break;
            case 98307:
                int colorNum = (int) event.getData();
                colorIndex = colorNum;
                toolbar.setColor(colorNum);
                applyTheme(colorNum);
                break;
        }
    }

    private void applyFontSize(int sizeNum) {
        // The editor receives "f" plus the computed size minus 4; if DensityUtil.getFontSize
        // returns 20, it gets "f16". The unreduced size is stored under "wordSize", and commit
        // writes synchronously even when the editor is already gone.
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        if (richEditor != null) {
            richEditor.setFontSize("f" + (DensityUtil.getFontSize(appContext, sizeNum) - 4));
            editor.putFloat("wordSize", DensityUtil.getFontSize(appContext, sizeNum));
        }
        editor.commit();
    }

    private void applyTheme(int colorNum) {
        // Indexes 0 to 5 select white, pink, yellow, green, blue and dark. For example, index 1
        // passes "#FFEBEB", which colorThemes maps to "red". An index outside 0 to 5 skips the
        // switch but still gets the light under-bar settings below. Status bar colours apply only
        // on API 21 and above.
        switch (colorNum) {
            case 0:
                applyThemeColors("#FFFFFF", R.drawable.rectangle_show_author_words, "#333333", R.mipmap.add_author_words, "#3981E6");
                underBarDivider.setBackgroundColor(getResources().getColor(R.color.line_gray));
                if (Build.VERSION.SDK_INT >= 21)
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                break;
            case 1:
                applyThemeColors("#FFEBEB", R.drawable.rectangle_show_author_words_pink, "#6A4E4E", R.mipmap.add_author_words_pink, "#FE8A8A");
                underBarDivider.setBackgroundColor(getResources().getColor(R.color.line_gray));
                if (Build.VERSION.SDK_INT >= 21)
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                break;
            case 2:
                applyThemeColors("#FFF7E3", R.drawable.rectangle_show_author_words_yellow, "#5B5347", R.mipmap.add_author_words_yellow, "#BD9E6C");
                underBarDivider.setBackgroundColor(getResources().getColor(R.color.line_gray));
                if (Build.VERSION.SDK_INT >= 21)
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                break;
            case 3:
                applyThemeColors("#E7F5E5", R.drawable.rectangle_show_author_words_green, "#50604E", R.mipmap.add_author_words_green, "#88B583");
                underBarDivider.setBackgroundColor(getResources().getColor(R.color.line_gray));
                if (Build.VERSION.SDK_INT >= 21)
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                break;
            case 4:
                applyThemeColors("#F5FBFF", R.drawable.rectangle_show_author_words_blue, "#46687F", R.mipmap.add_author_words, "#3981E6");
                underBarDivider.setBackgroundColor(getResources().getColor(R.color.line_gray));
                if (Build.VERSION.SDK_INT >= 21)
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                break;
            case 5:
                applyThemeColors("#25282D", R.drawable.rectangle_show_author_words_black, "#CED2D9", R.mipmap.add_author_words_dark, "#FFFFFF");
                underBarDivider.setBackgroundColor(Color.parseColor("#25282D"));
                if (Build.VERSION.SDK_INT >= 21)
                    getWindow().setStatusBarColor(Color.parseColor("#25282D"));
                break;
        }
        // Index 5 alone gets dark under-bar colours and dark icon variants. All other indexes
        // share the light ones.
        chapterUnderBar.setBackgroundColor(colorNum == 5 ? Color.parseColor("#353A40") : Color.parseColor("#FFFFFF"));
        ImageLoader.load(appContext, colorNum == 5 ? R.mipmap.preview_under_bar_trash_dark : R.mipmap.preview_under_bar_trash, trashIcon);
        ImageLoader.load(appContext, colorNum == 5 ? R.mipmap.preview_under_bar_settings_dark : R.mipmap.preview_under_bar_settings, settingsIcon);
        volumeArrow.setBackgroundResource(colorNum == 5 ? R.mipmap.chapter_litter_arrow_right_dark : R.mipmap.chapter_litter_arrow_right);
        Drawable iconRight = getResources().getDrawable(colorNum == 5 ? R.drawable.add_bg_dark : R.drawable.add_bg_light);
        iconRight.setBounds(0, 0, iconRight.getMinimumWidth(), iconRight.getMinimumHeight());
        if (colorNum != 5) {
            // Light themes use the state drawable for the three under-bar sections; the dark theme
            // paints them a flat colour.
            centerBar.setBackgroundResource(R.drawable.ll_under_bar_state);
            underBarRight.setBackgroundResource(R.drawable.ll_under_bar_state);
            leftBar.setBackgroundResource(R.drawable.ll_under_bar_state);
        } else {
            leftBar.setBackgroundColor(Color.parseColor("#353A40"));
            centerBar.setBackgroundColor(Color.parseColor("#353A40"));
            underBarRight.setBackgroundColor(Color.parseColor("#353A40"));
        }
    }

    /**
     * Read from the "config" preferences only in onCreate. The theme event applies its own index
     * and stores it in this field.
     */
    private int colorIndex = 0;

    private void applyThemeColors(String backgroundColor, @DrawableRes int wordsBackground, String textColor, int authorIcon, String authorText) {
        // backgroundColor serves only as the lookup key into colorThemes. A string missing from
        // the map passes null to setTheme.
        titleEdit.setTextColor(Color.parseColor(textColor));
        Drawable iconLeft = getResources().getDrawable(authorIcon);
        iconLeft.setBounds(0, 0, iconLeft.getMinimumWidth(), iconLeft.getMinimumHeight());
        richEditor.setTheme(colorThemes.get(backgroundColor));
    }

    //------------------------------------------------------------------------------------------------Js调用回调------------------------------------------------------------------------------------------------
    @SuppressLint("JavascriptInterface")
    public class CodeBoyJsInterface implements Serializable {
        @JavascriptInterface
        public void editAuthorWords(String authorWords) {
        }
    }

    /**
     * Each callback receives a JSON string whose "param" field holds the payload.
     */
    public class RichEditorJsCallback implements JSApiHandler.JsApi {
        private String lastParam = "";

        @Override
        public void onHtmlForEpubChange(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onSelectionChange(String param) {
            // Repeated identical payloads are skipped through lastParam. Each "r_e_ds" segment
            // sets one bit: bold 0x1, blockquote 0x2, unorderedList 0x4, h2 0x8 and h3 0x10. The
            // else-if chain sets only the first match per segment, so "bold r_e_ds h2" gives 0x1 |
            // 0x8 = 9.
            int status = 0;
            JSONObject object = JSON.parseObject(param);
            String covertParam = object.getString("param");
            if (!lastParam.equals(covertParam)) {
                lastParam = covertParam;
                String[] temp = covertParam.split("r_e_ds");
                if (temp.length > 0) {
                    for (String state : temp) {
                        if (state.contains("bold")) { //加粗
                            status = status | 0x1;
                        } else if (state.contains("blockquote")) { //引用
                            status = status | 0x2;
                        } else if (state.contains("unorderedList")) {
                            status = status | 0x4;
                        } else if (state.contains("h2")) { //标题
                            status = status | 0x8;
                        } else if (state.contains("h3")) {
                            status = status | 0x10;
                        }
                    }
                    keyboardBar.setRichIconHighLight(status);
                }
            }
        }

        @Override
        public void onCursorScroll(String param) {
        }

        @Override
        public void onArticleTextChange(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onTextChange(String param) {
            JSONObject object = JSON.parseObject(param);
            String covertParam = object.getString("param");
            covertParam = covertParam.replaceAll("\\n", "").replaceAll("[\\u00A0]+", " ");
            wordCounter.setText(covertParam);
            toolbar.setCount("" + wordCounter.getCharCount());
        }

        @Override
        public void onAtClicked(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onTopicClicked(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onInsertImage(String param) {
            try {
                // The payload is a JSON list of images, and only the first entry's URL is passed
                // on. A parse error is printed and the event is dropped.
                JSONObject object = JSON.parseObject(param);
                String covertParam = object.getString("param");
                List<RichEditorInsertImageResponse> imageList = JsonUtils.getGson().fromJson(covertParam, new TypeToken<List<RichEditorInsertImageResponse>>() {
                }.getType());
                if (imageList != null && imageList.size() > 0)
                    insertRemoteImage(imageList.get(0).getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHtmlSet(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void hasNoKeyCode(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onArticleTitleChange(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onTextContentLengthChange(String param) {
            Log.i("TAG", "haha");
        }

        @Override
        public void onHtmlChange(String param) {
            // Keeps the static articleHtml in step with the page, so the image and video limits in
            // onClick see current content.
            JSONObject object = JSON.parseObject(param);
            String covertParam = object.getString("param");
            articleHtml = covertParam;
        }

        @Override
        public void onPaste(String param) {
            // Only the first clip item's text is used. It is split on "\n" or "\r\n" and each line
            // is wrapped as a paragraph, so "a\r\nb" becomes "<p>a</p><p>b</p>". Lines are
            // inserted as-is, and split drops trailing empty lines.
            ClipboardManager manager = (ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = manager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                CharSequence text = clip.getItemAt(0).getText();
                String[] lines = text.toString().split("\\r?\\n");
                StringBuilder htmlText = new StringBuilder();
                for (String line : lines)
                    htmlText.append(String.format("<p>%s</p>", line));
                richEditor.insertHtml(htmlText.toString());
            }
        }

    }
}
