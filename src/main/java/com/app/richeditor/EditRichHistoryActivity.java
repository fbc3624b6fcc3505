/*
 * Shows one saved history version of a chapter, read-only, in a WebView rich editor, and lets the
 * author restore it as the current version. onCreate reads the history item from the intent,
 * builds the editor and the keyboard panel, then loadHistoryChapter fetches that version,
 * normalizes its HTML in fillContent and loads it into the editor; a delayed step then fills the
 * author-words block. Page callbacks arrive through RichEditorJsApi and update the word count, the
 * undo/redo state and the shared lastHtml. Scroll and keyboard listeners slide the toolbar and
 * bottom bar in and out, with boolean flags tracking what is hidden. EventBus events change the
 * font size and the theme, and submitRestore sends the fetched chapter back to the server.
 */
package com.app.richeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.HistoryChapterBean;
import com.app.beans.write.HistoryChapterListItemBean;
import com.app.beans.write.RichEditorInsertImageResponse;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TextCounter;
import com.app.utils.DensityUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.write.EditRichChapterToolbar;
import com.app.view.write.SelectChapterAttrView;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.view.RichEditor;
import jp.wasabeef.richeditor.view.WRRichEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 历史版本章节详情页，采用WebView富文本编辑器展示
 */
public class EditRichHistoryActivity extends RxActivity implements View.OnClickListener {

    private EditRichChapterToolbar toolbar;
    private View barShadow;
    private LinearLayout underBarRight;
    private RelativeLayout underBarLeft;
    private LinearLayout chapterUnderBar;
    private LinearLayout editUnderBar;
    private View dividingBar;
    private TextView timeText;
    private WRRichEditor richEditor;
    private LinearLayout editorContainer;
    private RichEditBarView keyboardBar;
    private TextView insertImageText;
    private TextView insertVideoText;
    private KPSwitchPanelLinearLayout panelRoot;
    private TranslateAnimation slideAnimation;
    /**
     * One-shot flag set by togglePanel just before it hides the keyboard, so the keyboard listener
     * can tell "keyboard closed to make room for the panel" from "keyboard closed"; the listener
     * clears it after each hide.
     */
    private boolean panelOpening = false;
    private Context context;
    /**
     * Editor text size in pixels, read from preferences in onCreate. onPageFinished converts it to
     * dp before sending it to the page.
     */
    private float wordSize;
    private EditText titleEdit;
    private SelectChapterAttrView attrView;
    private HistoryChapterListItemBean historyItem;
    /**
     * Static, so it is shared by every instance of this activity. fillContent sets it to the
     * normalized chapter HTML and onHtmlChange overwrites it with whatever the page reports.
     * loadHistoryChapter passes it to refreshContent.
     */
    private static String lastHtml = "";
    /**
     * Replaced by the server result in onSuccess. fillContent and updateChapterType then modify
     * that same object, so submitRestore sends the normalized HTML and the adjusted chapter type.
     */
    private HistoryChapterBean chapterBean = new HistoryChapterBean();
    /**
     * True while the soft keyboard is up, and also after it closes to make room for the panel.
     * While it is true, the scroll callbacks keep the bottom edit bar gone.
     */
    boolean keyboardVisible = false;
    /**
     * These guard flags make hide and show run once per scroll direction change instead of
     * restarting the slide animation on every scroll callback.
     */
    private boolean toolbarHidden = false;
    private boolean barHidden = false;
    private ChapterApi chapterRequester = new ChapterApi(this);
    /**
     * Fed the page's plain text in onTextChange; its character count is shown on the toolbar.
     */
    TextCounter wordCounter = new TextCounter();
    /**
     * Maps each editor background hex colour to the theme name sent to the page. applyTheme looks
     * names up with the first argument it is given, and every applyBackgroundStyle case passes one
     * of these six keys.
     */
    private Map<String, String> themeNames = new HashMap<>();
    /**
     * Updated when a theme event arrives, so onResume reapplies the current theme.
     */
    private int themeIndex = 0;
    private MeApi meApi = new MeApi();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus(false);
        setContentView(R.layout.activity_history_rich_chapter);
        setSystemUiFlag(false);
        context = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        themeNames.put("#25282D", "dark");
        themeNames.put("#F5FBFF", "blue");
        themeNames.put("#FFF7E3", "yellow");
        themeNames.put("#FFEBEB", "red");
        themeNames.put("#FFFFFF", "white");
        themeNames.put("#E7F5E5", "green");

        // The extra must hold a HistoryChapterListItemBean serialized as JSON. Its IDX and dbDate
        // identify the version to fetch, and its book, chapter and volume IDs are used for
        // logging.
        String historyItemStr = getIntent().getStringExtra("ManageHistoryChapterActivity.HISTORY_CHAPTER_LIST_ITEM_BEAN_KEY");
        historyItem = GsonUtil.getGson().fromJson(historyItemStr,HistoryChapterListItemBean.class);

        toolbar = (EditRichChapterToolbar) findViewById(R.id.toolbar);
        toolbar.bindBackButton(this);
        toolbar.setOptingText("");
        toolbar.setViewShow(View.GONE);
        // Undo and redo start disabled. onSelectionChange later re-sets them from the page's
        // reported state.
        toolbar.setRedoAction(false, this::onRedoClick);
        toolbar.setUndoAction(false, this::onUndoClick);
        toolbar.setMoreVisible(false);
        barShadow = findViewById(R.id.v_bar_shadow);
        chapterUnderBar = findViewById(R.id.ll_chapter_under_bar);
        underBarLeft = findViewById(R.id.ll_under_bar_left);
        underBarRight = findViewById(R.id.ll_under_bar_right);
        underBarRight.setOnClickListener(this);
        timeText = findViewById(R.id.tv_history_chapter_time);
        timeText.setText(historyItem.getFormatTime());

        // The editor is created in code rather than in the layout, then inserted at index 0 of the
        // container so the views declared in the layout stay above it.
        richEditor = new WRRichEditor(this, new RichEditorJsApi(), "");
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        richEditor.setLayoutParams(params);
        // Exposes CodeBoyJsInterface to page scripts as the global object "android".
        richEditor.addJavascriptInterface(new CodeBoyJsInterface(), "android");
        // Content is made non-editable here and again in the delayed step after loading, because
        // refreshContent replaces the page content in between.
        richEditor.setContentEditable(false);
        richEditor.setFocusable(false);
        // These callbacks read editUnderBar when they run, not when they are registered, so the
        // assignment further down in onCreate is in place before any scroll event reaches them.
        richEditor.setOnScrollChangeListener(new RichEditor.OnScrollChangeListener() {
            @Override
            public void onScrollStopped() {
            }

            @Override
            public void onScrollingOrientation(int orientation) {
                // Orientation 1 hides the toolbar and slides the edit bar away, but only on the
                // first such event. Orientation 2 brings them back. clearAnimation comes before
                // each visibility change because the slide animations use fillAfter and would
                // otherwise leave the bar translated.
                if (orientation == 1) {
                    if (!toolbarHidden) {
                        hideToolbar();
                        hideEditBar();
                        toolbarHidden = true;
                        barHidden = true;
                    }
                    editUnderBar.clearAnimation();
                    editUnderBar.setVisibility(View.GONE);
                } else if (orientation == 2) {
                    editUnderBar.clearAnimation();
                    editUnderBar.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
                    if (toolbarHidden) {
                        showToolbar();
                        toolbarHidden = false;
                    }
                    // The bar slides back only when the keyboard is not covering it, so barHidden
                    // stays true while typing and the bar reappears on a later upward scroll or
                    // page edge.
                    if (!keyboardVisible && barHidden) {
                        showEditBar();
                        barHidden = false;
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            // Reaching either end of the page restores the toolbar and the bar the same way an
            // upward scroll does, so they cannot stay hidden when no further scrolling is
            // possible.
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                editUnderBar.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
                if (toolbarHidden) {
                    showToolbar();
                    toolbarHidden = false;
                }
                if (!keyboardVisible && barHidden) {
                    showEditBar();
                    barHidden = false;
                }
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                editUnderBar.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
                if (toolbarHidden) {
                    showToolbar();
                    toolbarHidden = false;
                }
                if (!keyboardVisible && barHidden) {
                    showEditBar();
                    barHidden = false;
                }
            }
        });


        // The title field and the chapter attribute view are inflated from a separate layout and
        // added inside the editor view. The title is disabled because this screen only displays
        // the version.
        final LinearLayout volumeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_rich_editor_volume, null);
        titleEdit = volumeLayout.findViewById(R.id.et_chapter_title);
        titleEdit.setEnabled(false);
        attrView = volumeLayout.findViewById(R.id.select_chapter_attr_view);
        richEditor.clearFocusEditor();
        richEditor.addView(volumeLayout);

        editorContainer = findViewById(R.id.rl_editor_container);
        editorContainer.addView(richEditor, 0);

        editUnderBar = findViewById(R.id.ll_edit_chapter_under_bar);
        dividingBar = findViewById(R.id.v_dividing_under_bar);

        LinearLayout authorTipsView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_author_tips, null);

        // initKeyboard must run after the editor exists because it hands richEditor to the
        // keyboard bar. initData then starts the network load, which uses titleEdit, attrView and
        // richEditor.
        initKeyboard();
        initData();
        // Defaults to 20dp converted to pixels when no size has been saved. applyFontSize writes
        // the same key, so a size chosen earlier is reused here.
        wordSize = (Float) PreferenceUtils.getPreference("config", "wordSize", (float) DensityUtils2.dp2px(context, 20));
        toolbar.setColor(themeIndex);

        logEventWithExtra("进入历史版本章节详情页 " + historyItem.getContentid(), historyItem.getCBID(), historyItem.getCCID(), historyItem.getCVID());
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // onCreate passes false, so the translucent flag is never added from there. With true, the
        // flag is added only on API 19 and later.
        if (on && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_lishizhangjiexiezuoye");
        // themeIndex starts at 0 and is updated by theme events, so returning to this screen
        // reapplies the last chosen theme. Each case's colour matches the editAreaBg that
        // applyBackgroundStyle passes for the same index. An index outside 0–5 leaves the editor
        // background unchanged.
        applyBackgroundStyle(themeIndex);
        switch (themeIndex) {
            case 0:
                richEditor.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                richEditor.setBackgroundColor(Color.parseColor("#FFEBEB"));
                break;
            case 2:
                richEditor.setBackgroundColor(Color.parseColor("#FFF7E3"));
                break;
            case 3:
                richEditor.setBackgroundColor(Color.parseColor("#E7F5E5"));
                break;
            case 4:
                richEditor.setBackgroundColor(Color.parseColor("#F5FBFF"));
                break;
            case 5:
                richEditor.setBackgroundColor(Color.parseColor("#25282D"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The editor is detached from the container before destroy, then both fields are nulled.
        // The delayed runnable in loadHistoryChapter checks for that null, so it does nothing once
        // the screen is gone.
        editorContainer.removeAllViews();
        richEditor.destroy();
        richEditor = null;
        editorContainer = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        logEventWithExtra("退出历史版本章节详情页", historyItem.getCBID(), historyItem.getCCID(), historyItem.getCVID());
    }

    /**
     * 结合 JsBridge 使用 RichEditor
     */
    public class RichEditorJsApi implements JSApiHandler.JsApi {
        /**
         * Last selection string reported by the page. Used to skip repeated identical reports.
         */
        private String lastSelection = "";

        @Override
        public void onTextChange(String param) {
            String text = new JsonParser().parse(param).getAsJsonObject().get("param").getAsString();
            text=text.replaceAll("[\\u00A0]+"," ");
            wordCounter.setText(text);
            toolbar.setCount(wordCounter.getCharCount());
        }

        @Override
        public void onInsertImage(String param) {
            try {
                // "param" must be a JSON array of image responses. Only the first entry's URL is
                // used, and an empty array returns early. Any parse error is caught and printed,
                // so a malformed payload never reaches insertImage.
                JsonArray jsonArr = new JsonParser().parse(param).getAsJsonObject().get("param").getAsJsonArray();
                List<RichEditorInsertImageResponse> imageUrls = GsonUtil.getGson().fromJson(jsonArr, new TypeToken<List<RichEditorInsertImageResponse>>() {
                }.getType());
                if (imageUrls == null || imageUrls.size() <= 0) {
                    return;
                }
                String imageUrl = imageUrls.get(0).getUrl();
                insertImage(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelectionChange(String param) {
            String selectionText = new JsonParser().parse(param).getAsJsonObject().get("param").getAsString();

            if (lastSelection.equals(selectionText)) {
                return;
            } else {
                lastSelection = selectionText;
            }

            // Segments are separated by "r_e_ds". If the text holds only separators, such as
            // "r_e_ds", split drops the trailing empty strings and returns an empty array, so
            // nothing is updated.
            String[] selectionArr = selectionText.split("r_e_ds");
            if (selectionArr.length > 0) {
                int selectionType = 0;
                boolean redo = false;
                boolean undo = false;
                // Each segment adds only the first keyword it matches, in this order. Example:
                // "bold r_e_ds h2 r_e_ds undo" gives 1|8 = 9 with undo true and redo false. A
                // single segment containing both "bold" and "h2" sets only bit 1.
                for (String selection : selectionArr) {
                    if (selection.contains("bold")) {
                        selectionType |= 1;
                    } else if (selection.contains("blockquote")) {
                        selectionType |= 2;
                    } else if (selection.contains("unorderedList")) {
                        selectionType |= 4;
                    } else if (selection.contains("h2")) {
                        selectionType |= 8;
                    } else if (selection.contains("h3")) {
                        selectionType |= 0x10;
                    } else if (selection.contains("undo")) {
                        undo = true;
                    } else if (selection.contains("redo")) {
                        redo = true;
                    }
                }

                // The mask bits are bold 1, blockquote 2, unordered list 4, h2 8 and h3 0x10. The
                // toolbar's undo and redo buttons are re-bound on each new selection report, with
                // the enabled flags taken from the page.
                keyboardBar.setRichIconHighLight(selectionType);
                toolbar.setRedoAction(redo, this::redoFromToolbar);
                toolbar.setUndoAction(undo, this::undoFromToolbar);
            }

        }

        /**
         * These toolbar handlers act only while the toolbar is visible, so a tap landing during
         * its hide animation does not undo or redo.
         */
        private void undoFromToolbar(View v) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                richEditor.undo();
            }
        }

        private void redoFromToolbar(View v) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                richEditor.redo();
            }
        }

        @Override
        public void onHtmlChange(String param) {
            // Overwrites the static lastHtml that fillContent set, so it always holds the page's
            // most recent HTML.
            lastHtml = new JsonParser().parse(param).getAsJsonObject().get("param").getAsString();
        }

        @Override
        public void onTopicClicked(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onPaste(String param) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            // Only the first clipboard item is used. Its text is split on LF or CRLF line breaks
            // and the pieces are joined with nothing between them, so "ab\r\ncd" is inserted as
            // "abcd".
            ClipData clipData = cm.getPrimaryClip();
            if (clipData.getItemCount() > 0) {
                String text = clipData.getItemAt(0).getText().toString();
                String[] paragraph = text.split("\\r?\\n");
                StringBuilder joined = new StringBuilder();
                for (String s : paragraph) {
                    joined.append(String.format("%s", s));
                }
                richEditor.insertText(joined.toString());
            }
        }

        @Override
        public void onTextContentLengthChange(String param) {
            Log.i("TAG", "haha");
        }

        @Override
        public void hasNoKeyCode(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onAtClicked(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onPageFinished(WebView webView, String param) {
            //等page完全加载后再add进字体大小
            int fontSize = DensityUtils2.px2dp(EditRichHistoryActivity.this, wordSize);
            richEditor.setFontSize("f" + (fontSize - 4));
        }

        @Override
        public void onCursorScroll(String param) {

        }

        @Override
        public void onArticleTitleChange(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onArticleTextChange(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onHtmlSet(String param) {
            Log.e("TAG", "TAG");
        }

        @Override
        public void onHtmlForEpubChange(String param) {
            Log.e("TAG", "TAG");
        }
    }

    @SuppressLint("JavascriptInterface")
    public class CodeBoyJsInterface implements Serializable {

        @JavascriptInterface
        public void editAuthorWords(String words) {

        }
    }

    private void initData() {
        loadHistoryChapter();
    }

    private void loadHistoryChapter() {
        // The loading dialog is dismissed in both callbacks. A failure also shows a toast and
        // closes the screen, because there is nothing to display.
        LoadingDialog.showInstance(context);
        ChapterApi chapterApi = new ChapterApi(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("IDX", historyItem.getIDX());
        params.put("dbDate", historyItem.getDbDate());
        chapterApi.getHistoryChapterDetail(params, new BaseApi.ResultCallback<HistoryChapterBean>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                LoadingDialog.dismissInstance();
                ToastHelper.showToast("加载失败");
                finish();
            }

            @Override
            public void onSuccess(HistoryChapterBean historyChapterBean) {
                LoadingDialog.dismissInstance();
                chapterBean = historyChapterBean;
                // fillContent writes the normalized HTML into lastHtml, which refreshContent then
                // loads into the page, with an empty first argument.
                fillContent(historyChapterBean);
                richEditor.refreshContent("", lastHtml);

                // The page settings are applied after a 500 ms delay, following the content
                // refresh. The runnable returns early if the activity is finishing or onDestroy
                // has already nulled richEditor.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || richEditor == null) {
                            return;
                        }
                        richEditor.setContentEditable(false);
                        // The author-words block is shown with flag "1" only when the chapter has
                        // extra text. Each newline in that text becomes a paragraph break, so
                        // "a\nb" becomes "a</p><p>b". The author avatar and name are loaded only
                        // in that case.
                        if (MiscUtils.isEmptyOrNull(chapterBean.getChapterExtra())) {
                            richEditor.setAuthorWordsShow("0");
                        } else {
                            richEditor.setAuthorWordsShow("1");
                            richEditor.setAuthorWords(chapterBean.getChapterExtra().replaceAll("\\n", "</p><p>"));
                            loadPersistedAuthor();
                        }

                    }
                }, 500);
                updateVolumeTitle();
                // Long.valueOf requires the book and chapter IDs to be numeric strings. Otherwise
                // it throws a NumberFormatException inside this callback.
                toolbar.bindChapter(Long.valueOf(chapterBean.getCBID()), Long.valueOf(chapterBean.getCCID()));
            }
        });
    }

    private void fillContent(HistoryChapterBean result) {
        titleEdit.setText(result.getChapterTitle());
        // Every img gets class re_img, loses its height and is set to full width. Every iframe
        // also loses its height. Only the body's inner HTML is kept, so the head and html wrapper
        // that Jsoup adds are dropped.
        Document doc = Jsoup.parse(result.getChapterContent());
        Elements imgs = doc.getElementsByTag("img");
        for (Element img : imgs) {
            img.attr("class", "re_img");
            img.removeAttr("height");
            img.attr("width", "100%");
        }

        Elements ifames = doc.getElementsByTag("iframe");
        for (Element ifame : ifames) {
            ifame.removeAttr("height");
        }

        String content = doc.body().html();
        // chapterBean already refers to result at this point, so the stored content is replaced
        // with the normalized HTML that submitRestore later sends.
        chapterBean.setChapterContent(content);
        lastHtml = chapterBean.getChapterContent();
    }

    private void onUndoClick(View view) {
        richEditor.undo();
    }

    private void onRedoClick(View view) {
        richEditor.redo();
    }

    private void loadAuthorInfo() {
        // Fetched on the IO scheduler and delivered on the main thread. The subscription is
        // registered with addDisposable on the base activity. Server errors are passed to a
        // handler that does nothing, so the author block simply keeps its current avatar and name.
        this.addDisposable(meApi.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authorInfo -> {
                    applyAuthor(authorInfo);
                }, new ApiErrorCallback() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onServerError(ServerException e) {

                    }
                }));
    }

    private void applyAuthor(AuthorInfo authorInfo) throws Exception {
        // Returns without change when no info was received or context is unset.
        if (authorInfo == null || context == null) return;
        richEditor.setAvatar(authorInfo.getAvatar());
        richEditor.setAuthorName(authorInfo.getAuthorName());
    }

    @TargetApi(14)
    private void setSystemUiFlag(boolean visibility) {
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusType<Object> ebType) {
        switch (ebType.getId()) {
            case 98306:
                int size = (int) ebType.getData();
                applyFontSize(size);
                break;

            case 98307:
                int theme = (int) ebType.getData();
                toolbar.setColor(theme);
                // Stores the theme in themeIndex so onResume reapplies it.
                themeIndex = theme;
                applyBackgroundStyle(theme);
                break;

        }
    }

    private void applyFontSize(int fontSize) {
        if (richEditor != null) {
            // The new pixel size goes to the page with the same dp-minus-4 formula as
            // onPageFinished, and it is saved so the next onCreate starts with it.
            int s = DensityUtils2.px2dp(context, fontSize);
            richEditor.setFontSize("f" + (s - 4));
            PreferenceUtils.putPreference("config", "wordSize", (float) fontSize);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the restore bar is handled here. Restoring happens only after the user confirms in
        // the dialog.
        if (v.getId() == R.id.ll_under_bar_right) {
            EventTracker.trackClick("ZJ_C112");
            logEventWithExtra("点击历史版本章节详情页恢复按钮", historyItem.getCBID(), historyItem.getCCID(), historyItem.getCVID());
            MaterialDialog.Builder submitDraft = new MaterialDialog.Builder(this);
            submitDraft.title("确认恢复");
            submitDraft.content("此版本将会恢复为当前版本，原当前版本将会记录在历史版本中。是否继续？");
            submitDraft.negativeText(R.string.cancel);
            submitDraft.positiveText("恢复");
            submitDraft.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    submitRestore();
                }
            });
            submitDraft.show();
        }
    }

    private void submitRestore() {
        LoadingDialog.showInstance(context);
        Chapter chapter = new Chapter();
        // The book, chapter and volume IDs must parse as longs. chapterType may already have been
        // set to 0 by updateChapterType for non-VIP chapters.
        chapter.setNovelId(Long.parseLong(chapterBean.getCBID()));
        chapter.setChapterId(Long.parseLong(chapterBean.getCCID()));
        chapter.setVolumeId(Long.parseLong(chapterBean.getCVID()));
        chapter.setChapterType(chapterBean.getChapterType());
        chapter.setVipFlag(chapterBean.getVipFlag());
        chapter.setStatus(chapterBean.getStatus());
        chapter.setChapterTitle(chapterBean.getChapterTitle());
        chapter.setChapterContent(chapterBean.getChapterContent());
        chapterRequester.submitChapter(HttpTool.Url.OPERATE_CHAPTER.toString(),chapter,new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The result is handled 600 ms after success. A response code of 2000 posts event
                // 102402, closes the screen and shows the response data as a long toast. Any other
                // code shows the data and keeps the screen open. In both cases the data must be a
                // String.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissInstance();

                        if (apiResponse.getCode() == 2000) {
                            EventBus.getDefault().post(new EventBusType<Object>(102402));
                            finish();
                            ToastHelper.showLongToast((String) apiResponse.getData());
                        } else {
                            ToastHelper.showToast((String) apiResponse.getData());
                        }
                    }
                }, 600);
            }

            @Override
            public void onFail(Exception e) {
                LoadingDialog.dismissInstance();
                ToastHelper.showToast("恢复失败");
            }
        });
    }


    private void insertImage(String imageUrl) {
    }


    /**
     * panelOpening is set before hiding the keyboard so the keyboard listener rotates the close
     * icon and keeps the bottom edit bar gone while the panel opens.
     */
    private void togglePanel(View view) {
        if (panelRoot.getVisibility() == View.VISIBLE) {
            showKeyboard();
        } else {
            panelOpening = true;
            hideKeyboard();
            panelRoot.setVisibility(View.VISIBLE);
        }
    }

    private void loadPersistedAuthor() {
        try {
            // Reads the cached author info JSON. When that yields null, it falls back to the
            // network request in loadAuthorInfo. Parse errors are reported to CrashReport and not
            // rethrown, so the author block keeps its defaults.
            AuthorInfo authorInfo = GsonUtil.getGson().fromJson(
                    (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
            if (authorInfo == null) {
                loadAuthorInfo();
            } else {
                richEditor.setAvatar(authorInfo.getAvatar());
                richEditor.setAuthorName(authorInfo.getAuthorName());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private void showEditBar() {
        // Slides the bar up from 100dp below into place over 500 ms. fillAfter keeps the end
        // position, which is why other code calls clearAnimation before changing the bar's
        // visibility.
        slideAnimation = new TranslateAnimation(
                0, 0, DensityUtils2.dp2px(context, 100), 0);
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        editUnderBar.startAnimation(slideAnimation);
    }


    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) richEditor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(richEditor, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(richEditor.getWindowToken(), 0);
    }

    private void initKeyboard() {
        keyboardBar = findViewById(R.id.bar_keyboard);
        keyboardBar.setEditor(richEditor, this::togglePanel);

        panelRoot = findViewById(R.id.panel_root);
        // The listener keeps keyboardVisible, the close icon's rotation and the visibility of the
        // two bars consistent with the keyboard and the panel. The keyboard bar is shown only when
        // the editor itself has focus.
        KeyboardUtil.attach(EditRichHistoryActivity.this,
                panelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        if (isShowing) {
                            keyboardVisible = true;
                            if (!panelOpening) {
                                keyboardBar.closeIcon.clearAnimation();
                                Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.pancel_rotate_reset);
                                mAnimation.setFillAfter(true);
                                mAnimation.setInterpolator(new LinearInterpolator());// 匀速
                                if (mAnimation != null) {
                                    keyboardBar.closeIcon.startAnimation(mAnimation);
                                }
                            }

                            editUnderBar.clearAnimation();
                            editUnderBar.setVisibility(View.GONE);
                            if (richEditor.isEditorFocus) {
                                keyboardBar.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // When the keyboard closes because the panel is opening, the close
                            // icon rotates and the edit bar stays hidden. When it closes because
                            // the user dismissed it, the edit bar comes back.
                            if (panelOpening) {
                                keyboardBar.closeIcon.clearAnimation();
                                Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.pancel_rotate);
                                mAnimation.setFillAfter(true);
                                mAnimation.setInterpolator(new LinearInterpolator());// 匀速
                                if (mAnimation != null) {
                                    keyboardBar.closeIcon.startAnimation(mAnimation);
                                }
                            } else {
                                editUnderBar.setVisibility(View.VISIBLE);
                            }


                            // keyboardVisible stays true while the panel takes the keyboard's
                            // place, so scroll callbacks keep the edit bar gone. panelOpening is
                            // then cleared so the next keyboard close is treated as a plain
                            // dismissal.
                            keyboardVisible = panelOpening;
                            keyboardBar.setVisibility(panelOpening && richEditor.isEditorFocus ? View.VISIBLE : View.GONE);
                            panelOpening = false;
                        }
                    }
                });

        insertImageText = (TextView) findViewById(R.id.tv_insert_image);
        insertVideoText = (TextView) findViewById(R.id.tv_insert_video);
        insertImageText.setOnClickListener(this);
        insertVideoText.setOnClickListener(this);
    }


    private void hideToolbar() {
        toolbar.hideToolbar();
    }

    private void hideEditBar() {
        // Slides the bar 100dp down over 500 ms. fillAfter leaves it translated off screen while
        // it is still VISIBLE, and showEditBar reverses the move.
        slideAnimation = new TranslateAnimation(
                0, 0, 0, DensityUtils2.dp2px(context, 100));
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        editUnderBar.startAnimation(slideAnimation);

    }


    private void showToolbar() {
        toolbar.showToolbar();
    }


    private void updateVolumeTitle() {
        // A positive volume sort shows the volume title as given. Otherwise an empty title is
        // replaced by a placeholder text.
        if (chapterBean.getVolumeSort() > 0) {
            attrView.setTvVolumeTitle(chapterBean.getVolShowTitle());
        } else {
            attrView.setTvVolumeTitle(MiscUtils.isEmptyOrNull(chapterBean.getVolShowTitle()) ? "暂无分卷信息" : chapterBean.getVolShowTitle());
        }
        updateChapterType();
    }

    private void updateChapterType() {
        // Only chapters with vipFlag 1 keep their type name. Every other chapter shows the default
        // type and has chapterType set to 0 on the bean, and that value is what submitRestore
        // sends.
        if (chapterBean.getVipFlag() == 1) {
            attrView.setTvChapterType(chapterBean.getChapterTypeName());
        } else {
            attrView.setTvChapterType(R.string.chapter_type_0);
            chapterBean.setChapterType(0);
        }
    }

    private void applyBackgroundStyle(int theme) {
        // Indices 0 to 4 are light themes that share the grey status bar and divider. Index 5 is
        // dark and uses dark colours throughout. Status bar colour is set only on Lollipop and
        // later, where the call exists.
        switch (theme) {
            case 0:
                applyTheme("#FFFFFF", "#333333", R.drawable.add_author_words, "#3981E6");
                dividingBar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                }
                break;
            case 1:
                applyTheme("#FFEBEB", "#6A4E4E", R.drawable.add_author_words_pink, "#FE8A8A");
                dividingBar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                }
                break;

            case 2:
                applyTheme("#FFF7E3", "#5B5347", R.drawable.add_author_words_yellow, "#BD9E6C");
                dividingBar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                }
                break;

            case 3:
                applyTheme("#E7F5E5", "#50604E", R.drawable.add_author_words_green, "#88B583");
                dividingBar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                }
                break;

            case 4:
                applyTheme("#F5FBFF", "#46687F", R.drawable.add_author_words, "#3981E6");
                dividingBar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
                }
                break;

            case 5:
                applyTheme("#25282D", "#CED2D9", R.drawable.add_author_words_dark, "#FFFFFF");
                dividingBar.setBackgroundColor(Color.parseColor("#25282D"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#25282D"));
                }

                break;
        }

        // Every index other than 5, including values outside 0–5, gets the light under-bar colours
        // and the state drawables. Only theme 5 uses flat dark colours.
        chapterUnderBar.setBackgroundColor(theme == 5 ? Color.parseColor("#353A40") : Color.parseColor("#FFFFFF"));
        attrView.setStyle(theme);
        Drawable bgLeft = getResources().getDrawable(theme == 5 ? R.drawable.add_bg_dark : R.drawable.add_bg_light);
        bgLeft.setBounds(0, 0, bgLeft.getMinimumWidth(), bgLeft.getMinimumHeight());
        if (theme != 5) {
            underBarRight.setBackgroundResource(R.drawable.ll_under_bar_state);
            underBarLeft.setBackgroundResource(R.drawable.ll_under_bar_state);
        } else {
            underBarLeft.setBackgroundColor(Color.parseColor("#353A40"));
            underBarRight.setBackgroundColor(Color.parseColor("#353A40"));
        }

    }

    private void applyTheme(String editAreaBg, String textColor, int drawableResId, String btnColor) {
        titleEdit.setTextColor(Color.parseColor(textColor));
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The page theme name is looked up by the background hex, for example "#25282D" gives
        // "dark". A colour missing from themeNames would pass null.
        richEditor.setTheme(themeNames.get(editAreaBg));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the panel is open, releasing Back closes the panel and keyboard and consumes the
        // event, so the activity does not finish.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && panelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            return true;
        }
        //监听删除
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // Delete is dispatched normally only when the editor has focus. Otherwise the key-up
            // event is passed to the title field's onKeyDown and the method returns false.
            if (richEditor.isEditorFocus) {
                return super.dispatchKeyEvent(event);
            } else {
                titleEdit.onKeyDown(event.getKeyCode(), event);
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

}
