/*
 * Shows a read-only preview of a chapter draft passed in through the app's shared data store, with
 * a bottom bar for delete, display settings and edit, and a title-bar button for publishing.
 * onCreate reads the chapter and novel, builds the toolbar and views, then loadChapter either
 * fetches the draft body from the server or shows the stored copy. showChapter fills the views,
 * derives the chapter's type and VIP flag from the shown label and stores the chapter back under
 * "Chapter". The colour mode saved as "numColor" in the "config" preferences selects the colours
 * and icons that applyTheme sets. Leaving through the back key or the toolbar button posts
 * EventBus id 36872, a successful delete posts 36871, and an incoming 36873 closes the screen.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiCallback;
import com.app.network.client.ApiClient;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.commponent.ResultCallback;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.TitleBar2;
import com.app.view.dialog.ChapterActionsDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Most handlers read the chapter field, which showChapter replaces with whatever Chapter it is
 * given, so after a server fetch it holds the fetched object.
 */
public class PreviewPageActivity extends ActivityBase implements View.OnClickListener {
    /**
     * The empty Chapter is only a starting value; onCreate overwrites it with the stored object,
     * which may be null, and then the screen skips all setup.
     */
    private Chapter chapter = new Chapter();
    /**
     * Copy of the IS_LOAD preference; when true, loadChapter fetches from the server even if the
     * chapter already has content.
     */
    private boolean isLoad;
    private SharedPreferences preferences;
    private LinearLayout authorWordsPreview;
    private LinearLayout authorWords;
    private Novel novel;
    private LoadingDialog loadingDialog;
    private ScrollView scrollView;
    private View horizontalLine;
    private View chapterLine;
    private View contentLine;
    private LinearLayout centerButton;

    private LinearLayout bottomBar;
    private LinearLayout rightButton;
    private LinearLayout leftButton;
    private ImageView deleteIcon;
    private ImageView settingIcon;
    private ImageView editIcon;
    private TextView titleText;
    private TextView contentText;
    private TextView volumeSortText;
    private TextView volumeTypeText;
    private TextView previewAuthorText;
    private TextView authorText;
    private TextView authorPreviewText;
    private View titleLine;
    private RelativeLayout rootLayout;
    /**
     * Read from "numColor"; applyTheme handles 0 to 5, and only 5 switches to the dark icons and
     * plain button colours.
     */
    private int colorMode = 0;

    public TitleBar2 toolbar;
    /**
     * Text size in pixels, defaulting to 20dp converted to pixels, applied with COMPLEX_UNIT_PX so
     * it is not scaled a second time.
     */
    private float wordSize;
    /**
     * A second LoadingDialog, shown over the scroll view while the chapter loads and dismissed by
     * both request callbacks and by showChapter.
     */
    private LoadingDialog guideView;

    /**
     * Used for the draft request and for passing the fetched chapter to saveChapter.
     */
    ApiClient chapterPresenter = new ApiClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_page);
        // The guard keeps a repeated create from registering twice; registration is needed for
        // onEventMainThread and is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingDialog = new LoadingDialog(this);
        preferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Read before initToolBar, because that method gives the toolbar this mode.
        colorMode = preferences.getInt("numColor", 0);

        // If the lookup or either cast throws, the trace is printed and chapter keeps the value it
        // had before the failing step.
        try {
            chapter = (Chapter) app.getData("chapter");
            novel = (Novel) app.getData("Novel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initToolBar must run before loadChapter, which sets the toolbar's colour and title, and
        // initViews must run before it too, since showChapter writes to every view it finds.
        if (chapter != null) {
          initToolBar();
          initViews();
          loadChapter();
        }
    }

    /**
     * Method-reference target for the toolbar's right button; the View argument is ignored.
     */
    private void onPublishClick(View view) {
        publish();
    }

    private void initViews() {
        // Must be read before the three text views below are sized.
        wordSize = preferences.getFloat("wordSize", DensityUtil.dp2px(this, 20.0F));
        rootLayout = (RelativeLayout) findViewById(R.id.rl_preview_page);
        editIcon = (ImageView) findViewById(R.id.iv_write_edit);
        settingIcon = (ImageView) findViewById(R.id.iv_write_setting);
        deleteIcon = (ImageView) findViewById(R.id.iv_write_delete);
        titleLine = findViewById(R.id.line_title);
        horizontalLine = findViewById(R.id.v_horizontal_line);
        chapterLine = findViewById(R.id.v_chapter_line);
        contentLine = findViewById(R.id.line_content);
        authorWordsPreview = (LinearLayout) findViewById(R.id.ll_author_words_preview);
        authorText = (TextView) findViewById(R.id.tv_chapter_author);
        authorWords = (LinearLayout) findViewById(R.id.ll_author_words);
        rightButton = (LinearLayout) findViewById(R.id.ll_right);
        rightButton.setOnClickListener(this);
        leftButton = (LinearLayout) findViewById(R.id.ll_left);
        leftButton.setOnClickListener(this);
        centerButton = (LinearLayout) findViewById(R.id.ll_center);
        centerButton.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.tv_chapter_content_preview);
        contentText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_attribute_Title);
        authorPreviewText = (TextView) findViewById(R.id.tv_chapter_author_preview);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        authorPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        volumeSortText = (TextView) findViewById(R.id.tv_chapter_volume_sort);
        volumeTypeText = (TextView) findViewById(R.id.tv_chapter_volume_type);
        previewAuthorText = (TextView) findViewById(R.id.tv_preview_author);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bar_under);
        scrollView = (ScrollView) findViewById(R.id.sl_view);

        // Created only once, so a second call to initViews neither makes nor shows another dialog.
        if (guideView == null) {
            guideView = new LoadingDialog(this);
            if (!guideView.isShowing()) {
                guideView.show(scrollView, false);
            }
        }
    }

    private void initToolBar() {
        toolbar = new TitleBar2(this);
        toolbar.setColorMode(colorMode);
        // Clearing the default listener and icon leaves the button set below as the only left-side
        // action.
        toolbar.setLeftClickListener((View.OnClickListener) null);
        toolbar.setLeftIcon(null);
        toolbar.setLeftButton(" ", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the same event id as the back key in onKeyDown, so both ways out notify
                // subscribers alike.
                EventBus.getDefault().post(new EventBusType(36872));
                finish();
            }
        });
        toolbar.setTitle("");
        // The right toolbar button starts publishing through onPublishClick.
        toolbar.setRightButton("", this::onPublishClick);
    }

    private void loadChapter() {
        // Read again because loadChapter also runs after the editor returns, so a colour change
        // made in between is picked up.
        colorMode = preferences.getInt("numColor", 0);
        toolbar.setColorMode(colorMode);
        // A non-empty "test" preference is parsed as an integer brightness; an empty one passes -1
        // to BrightnessUtils.
        if (!"".equals(PrefsUtil.getString(PreviewPageActivity.this, "test", "light"))) {
            BrightnessUtils.setBrightness(PreviewPageActivity.this, Integer.valueOf(PrefsUtil.getString(PreviewPageActivity.this, "test", "light")));
        } else {
            BrightnessUtils.setBrightness(PreviewPageActivity.this, -1);
        }
        isLoad = (boolean) PreferenceUtil.getValue(PreviewPageActivity.this, PerManager.Key.IS_LOAD.toString(), false);
        // Fetch when the stored body is empty or IS_LOAD is set; for example, an empty body while
        // offline falls through to showing the stored chapter as it is.
        if (StringUtils.isEmpty(chapter.getChapterContent()) || isLoad) {
            if (NetworkUtils.isConnected(this) || chapter == null) {
                Map<String, String> params = new HashMap<>();
                params.put("novelId", Long.toString(chapter.getNovelId()));
                params.put("chapterId", Long.toString(chapter.getChapterId()));
                // Asks for the draft detail by the chapter's novel id and chapter id, both sent as
                // decimal strings.
                chapterPresenter.request(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new ApiCallback.ResponseCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter data) {
                        // Gives the fetched object the id of the chapter this screen opened with
                        // before it is saved and shown.
                        data.setId(chapter.getId());
                        chapterPresenter.saveChapter(0, data);
                        // The fetched body is also copied into the current chapter, though
                        // showChapter then replaces the field with data.
                        chapter.setChapterContent(data.getChapterContent());
                        showChapter(data);
                        if (guideView != null) {
                            guideView.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (guideView != null) {
                            guideView.dismiss();
                        }
                        ToastHelper.showToast(e.getMessage());
                        showChapter(chapter);
                    }
                });
            } else {
                showChapter(chapter);
            }
        } else {
            showChapter(chapter);
        }
    }


    private void showChapter(Chapter chapter) {
        if(guideView!=null){guideView.dismiss();}
        // The author's-note section and its label appear only when the chapter has non-empty extra
        // text.
        if (chapter != null && !StringUtils.isEmpty(chapter.getChapterExtra())) {
            previewAuthorText.setVisibility(View.VISIBLE);
            previewAuthorText.setText("已添加作者的话");
            authorWords.setVisibility(View.VISIBLE);
            authorWordsPreview.setVisibility(View.VISIBLE);
        } else {
            previewAuthorText.setVisibility(View.GONE);
            authorWords.setVisibility(View.GONE);
            authorWordsPreview.setVisibility(View.GONE);
        }
        this.chapter = chapter;
        applyTheme(this.colorMode);
        // The toolbar title shows a character count: the length of StringUtils.clean's result
        // after trimming, so a cleaned body of "  abc " shows 3.
        String content = StringUtils.clean(this.chapter.getChapterContent());
        int wordsNum = 0;
        if (!StringUtils.isEmpty(content)) {
            wordsNum = content.trim().length();
        }
        toolbar.setTitle(wordsNum + "");
        titleText.setText(this.chapter.getChapterTitle());
        contentText.setText(this.chapter.getChapterContent());
        authorPreviewText.setText(this.chapter.getChapterExtra());

        // The VIP label needs both vipFlag 1 and chapterType 1; any other pair leaves the label
        // empty.
        if (this.chapter.getVipFlag() == 1) {
            if (this.chapter.getChapterType() == 1) {
                volumeTypeText.setText("VIP");
            } else {
                volumeTypeText.setText("");
            }
        } else {
            volumeTypeText.setText("");
        }
        // Volume sort 0 shows the volume's display title when it is not blank, and otherwise
        // leaves the label's text as it was; any other sort is shown as a formatted number.
        if (this.chapter.getVolumeSort() == 0) {
            if (this.chapter.getVolShowTitle().trim().length() > 0) {
                volumeSortText.setText(this.chapter.getVolShowTitle());
            }
        } else {
            volumeSortText.setText("" + StringUtils.formatNumber((long) this.chapter.getVolumeSort()) + "");
        }

        // The flags are rewritten from the label just set, e.g. vipFlag 1 and type 1 show "VIP"
        // and keep type 1 and flag 1, while vipFlag 0 leaves the label empty and becomes type 2
        // with flag 1.
        if ("".equals(volumeTypeText.getText().toString())) {
            this.chapter.setChapterType(2);
            this.chapter.setVipFlag(1);
        } else if ("VIP".equals(volumeTypeText.getText().toString())) {
            this.chapter.setChapterType(1);
            this.chapter.setVipFlag(1);
        } else {
            this.chapter.setChapterType(0);
            this.chapter.setVipFlag(0);
        }


        // Stored under "Chapter" with a capital C, the key publish also uses, unlike the lowercase
        // "chapter" read in onCreate and written by openEditor.
        app.putData("Chapter", this.chapter);
        applyTheme(this.colorMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_left: {
                // Chapters in state 3 get a warning that unsynced and conflicting chapters are
                // deleted outright; others are told deleted chapters can be restored from the
                // recycle bin within 30 days.
                if (this.chapter.getChapterState() == 3) {
                    new AlertDialogWrapper.Builder(this)
                            .setMessage("未同步、有冲突章节会彻底删除")
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteChapter();
                                }
                            }).show();
                } else {
                    new AlertDialogWrapper.Builder(this)
                            .setTitle("")
                            .setMessage("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteChapter();
                                }
                            }).show();
                }
                break;
            }
            case R.id.ll_center: {
                // Re-read so the dialog starts from the saved mode; it is given the views
                // themselves so it can restyle them directly.
                colorMode = preferences.getInt("numColor", 0);
                new ChapterActionsDialog(PreviewPageActivity.this, colorMode, titleText, contentText, authorPreviewText, preferences, scrollView, toolbar, deleteIcon, editIcon, settingIcon, titleLine, bottomBar, horizontalLine, volumeSortText, volumeTypeText, chapterLine, previewAuthorText, contentLine, authorText, true,
                        (LinearLayout) findViewById(R.id.ll_left), (LinearLayout) findViewById(R.id.ll_right), centerButton).show();
                break;
            }

            case R.id.ll_right: {
                // Reports an event before opening the editor.
                EventReporter.report("");
                openEditor();
                break;
            }

            default:
                break;
        }
    }

    /**
     * The editor receives the chapter and novel through the shared store under lowercase "chapter"
     * and "Novel"; request code 1 lets onActivityResult reload when it returns 2000.
     */
    private void openEditor() {
        if (chapter != null) {
            Intent intent = new Intent(this, UpdateChapterActivity.class);
            app.putData("chapter", this.chapter);
            app.putData("Novel", this.novel);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * The loading dialog is shown first and dismissed on each path: success, the failure callback
     * and the offline branch.
     */
    private void deleteChapter() {
        loadingDialog.show(rootLayout, true);
        if (NetworkUtils.isConnected(this)) {
        	app.chapterManager.deleteChapter(chapter, new ResultCallback<String>(app) {
                @Override
                public void onResult(String s) {
                    // The recycle-bin toast is skipped for state 3, whose warning said such
                    // chapters are deleted outright.
                    if (PreviewPageActivity.this.chapter.getChapterState() != 3) {
                        ToastHelper.showToast("删除成功，可在回收站内找回");
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Posts event 36871 with false so listeners learn of the deletion, then closes
                    // the preview.
                    EventBus.getDefault().post(new EventBusType(36871, false));
                    finish();
                }
            }, new ResultCallback<String>(app) {
                @Override
                public void onResult(String s) {
                    // The failure callback shows the returned message and leaves the preview open.
                    ToastHelper.showToast(s);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            ToastHelper.showResToast(R.string.warning_network_unavailable);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after posting the same event as the toolbar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new EventBusType(36872));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of -2 with data closes the preview whichever screen returned it; the editor and
        // publish screens both use request code 1.
        if ((resultCode == -2) && data != null) {
            finish();
        }
        // Result 2000 from request 1 reloads, re-reading IS_LOAD so loadChapter can fetch the
        // edited draft.
        if ((resultCode == 2000) && (requestCode == 1)) {
            isLoad = (boolean) PreferenceUtil.getValue(PreviewPageActivity.this, PerManager.Key.IS_LOAD.toString(), false);
            loadChapter();
        }
    }

    /**
     * greenrobot EventBus delivers events on the main thread to a method with this name; only id
     * 36873 is acted on, by closing the screen.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 36873: {
            	finish();
                break;
            }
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

    // 设置主题
    private void applyTheme(int i) {
    	// Mode 5 picks the dark variants of the three bottom-bar icons; every other mode uses the
    	// normal ones.
    	ImageLoader.load(this, i == 5 ? R.mipmap.preview_under_bar_trash_dark : R.mipmap.preview_under_bar_trash, deleteIcon);
    	ImageLoader.load(this, i == 5 ? R.mipmap.preview_under_bar_settings_dark : R.mipmap.preview_under_bar_settings, settingIcon);
    	ImageLoader.load(this, i == 5 ? R.mipmap.preview_under_bar_edit_dark : R.mipmap.preview_under_bar_edit, editIcon);

        // Modes 0 to 4 give the three buttons the state-list drawable, while mode 5 gives them
        // plain colours; any other value changes only the icons.
        switch (i) {
            case 0:
                applyColors("", "", "", "", "", "", "");
                leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 1:
                applyColors("#FFEBEB", "", "", "", "", "", "");
                leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 2:
                applyColors("", "", "", "", "", "", "");
                leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 3:
                applyColors("", "", "", "", "", "", "");
                leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 4:
                applyColors("", "", "", "", "", "", "");
                leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 5:
                applyColors("", "", "", "", "", "", "");
                leftButton.setBackgroundColor(Color.parseColor(""));
                centerButton.setBackgroundColor(Color.parseColor(""));
                rightButton.setBackgroundColor(Color.parseColor(""));
                break;
        }
    }
    /**
     * bg colours the backgrounds of the content, note, title and scroll view; lblColor the body
     * and note text; text the title; lblBottomColor the title and content lines; text2 the volume
     * labels, chapter line and author labels.
     */
    private void applyColors(String bg, String text, String text2, String lblColor, String lblBottomColor,
                             String bottomBarColor, String lblBackGroundColor) {
        // Only the background block checks for a missing view; the steps after it expect initViews
        // to have run.
        if (contentText != null) {
            contentText.setBackgroundColor(Color.parseColor(bg));
            authorPreviewText.setBackgroundColor(Color.parseColor(bg));
            titleText.setBackgroundColor(Color.parseColor(bg));
            scrollView.setBackgroundColor(Color.parseColor(bg));
        }
        authorPreviewText.setTextColor(Color.parseColor(lblColor));
        contentText.setTextColor(Color.parseColor(lblColor));
        titleText.setTextColor(Color.parseColor(text));
        titleLine.setBackgroundColor(Color.parseColor(lblBottomColor));
        bottomBar.setBackgroundColor(Color.parseColor(bottomBarColor));
        horizontalLine.setBackgroundColor(Color.parseColor(lblBackGroundColor));
        volumeSortText.setTextColor(Color.parseColor(text2));
        volumeTypeText.setTextColor(Color.parseColor(text2));
        chapterLine.setBackgroundColor(Color.parseColor(text2));
        authorText.setTextColor(Color.parseColor(text2));
        contentLine.setBackgroundColor(Color.parseColor(lblBottomColor));
        previewAuthorText.setTextColor(Color.parseColor(text2));
    }

  
    /**
     * State 3 is blocked with a message that the server copy was deleted or already published;
     * otherwise the chapter and novel go to the publish screen through the store with request code
     * 1.
     */
    private void publish() {
        if (this.chapter.getChapterState() == 3) {
            new AlertDialogWrapper.Builder(this)
                    .setTitle("")
                    .setMessage("该章节对应的服务器版本已被删除或发布，无法继续发布")
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        // The button only closes the dialog; nothing else is done.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
            return;
        }

        Intent intent = new Intent(this, PublishChapterActivity.class);

        app.putData("Chapter", this.chapter);
        app.putData("Novel", this.novel);
        startActivityForResult(intent, 1);


    }

}
