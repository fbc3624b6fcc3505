/*
 * Shows a published chapter as a read-only preview styled from saved reader settings, with a
 * bottom bar to delete it, change display settings or edit it. onCreate calls setupView, which
 * takes the chapter from cacheStore, builds the title bar and calls bindViews to find the views,
 * apply the saved text size and skin, and show a loading dialog; loadChapterDetail then fetches
 * the chapter body and showChapter fills the views and dismisses that dialog. onResume fetches
 * again and applies the saved screen brightness. The chapter field is shared state: the fetch
 * overwrites its content, showChapter rewrites its chapter type, and openEditPage puts it back
 * into cacheStore for the edit screen.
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
import com.app.network.request.ApiClient;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.commponent.HttpTool;
import com.app.commponent.ResultCallback;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.NetworkUtils;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.TitleBar2;
import com.app.view.dialog.ChapterActionsDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 已发布章节的预览页
 */
public class PublishedChapterPreviewPageActivity extends ActivityBase implements View.OnClickListener
{


    private TextView titleView;
    private TextView contentView;
    private ScrollView scrollView;
    private View titleLine;
    private View contentLine;
    /**
     * loader covers the scroll area while the chapter body loads; progressDialog is a separate
     * dialog shown over the page root only while a delete request runs.
     */
    private LoadingDialog loader,progressDialog;
    /**
     * The same object throughout the page's life; a fetch only replaces its content, so every
     * other field keeps the values it had in cacheStore.
     */
    private Chapter chapter;
    private View horizontalLine, chapterLine;
    private TextView volumeSortView, authorPreviewView;
    private TextView volumeTypeView,chapterAuthorView,previewAuthorView;
    public TitleBar2 toolbar;
    private LinearLayout authorWordsLayout,leftLayout,rightLayout,centerLayout,bottomBar,authorWordsPreviewLayout;
    private ImageView editIcon,settingIcon,deleteIcon;
    private SharedPreferences prefs;
    /**
     * Skin index read from the "numColor" preference; applyTheme knows 0 to 5, and 5 is the dark
     * skin.
     */
    private int colorMode=0;
    /**
     * Text size in pixels, because every setTextSize call below uses COMPLEX_UNIT_PX.
     */
    private float wordSize;
    private RelativeLayout previewRoot;
    /**
     * Set by showChapter from the VIP flag and chapter type, then shown in volumeTypeView.
     */
    private String chapterVipLabel = "";

    ApiClient requester = new ApiClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupView();
    }

    protected void setupView()
    {
        setContentView(R.layout.activity_preview_page);
        // The previous screen hands the chapter over through cacheStore under the key "chapter",
        // and openEditPage writes the same key before it opens the edit screen.
        chapter = (Chapter) cacheStore.getObject("chapter");
        progressDialog = new LoadingDialog(this);
        if (chapter == null)
        {
            finish();
        }
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        toolbar = new TitleBar2(this);
        toolbar.setBackListener((View.OnClickListener) null);
        toolbar.setSubtitle(null);
        // The right-hand title action reports RESULT_OK, with an intent extra, to the calling
        // activity and closes the page.
        toolbar.setRightAction(" ", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putExtra("", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        toolbar.setTitle("");
        toolbar.setLeftAction("", null);
        bindViews();
        // Starts the first fetch; onResume also calls loadChapterDetail, so the body is requested
        // again each time the page comes back to the front, for example after returning from the
        // edit screen.
        loadChapterDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadChapterDetail();
        // A non-empty saved brightness string is parsed with Integer.valueOf, so it must hold a
        // decimal integer; an empty string sends -1 to BrightnessUtils instead.
        if(!"".equals(PrefsUtil.getString(PublishedChapterPreviewPageActivity.this,"test","light")))
        {
            BrightnessUtils.setBrightness(PublishedChapterPreviewPageActivity.this, Integer.valueOf(PrefsUtil.getString(PublishedChapterPreviewPageActivity.this,"test","light")));
        }else {
            BrightnessUtils.setBrightness(PublishedChapterPreviewPageActivity.this,-1);
        }
    }

    private void bindViews() {
        /**
         * 设置样式
         */
        colorMode = prefs.getInt("numColor", 0);
        // If no size has been saved, the fallback is DensityUtil's pixel value for 20dp, which
        // keeps the stored preference in pixels.
        wordSize = prefs.getFloat("wordSize", DensityUtil.dip2px(this,20.0f));
        toolbar.setSkin(colorMode);
        previewRoot = (RelativeLayout) findViewById(R.id.rl_preview_page);
        titleLine = findViewById(R.id.line_title);
        horizontalLine = findViewById(R.id.v_horizontal_line);
        chapterLine = findViewById(R.id.v_chapter_line);
        contentLine = findViewById(R.id.line_content);
        authorWordsPreviewLayout = (LinearLayout) findViewById(R.id.ll_author_words_preview);
        chapterAuthorView = (TextView) findViewById(R.id.tv_chapter_author);
        authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words);
        editIcon = (ImageView) findViewById(R.id.iv_write_edit);
        settingIcon = (ImageView) findViewById(R.id.iv_write_setting);
        deleteIcon =(ImageView) findViewById(R.id.iv_write_delete);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        rightLayout.setOnClickListener(this);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center);
        centerLayout.setOnClickListener(this);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        leftLayout.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.tv_chapter_content_preview);
        contentView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_attribute_Title);
        authorPreviewView =(TextView) findViewById(R.id.tv_chapter_author_preview);
        // Title, body and author's-words text share the single saved size, so one setting resizes
        // all three.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        authorPreviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
        volumeSortView = (TextView) findViewById(R.id.tv_chapter_volume_sort);
        volumeTypeView = (TextView) findViewById(R.id.tv_chapter_volume_type);
        previewAuthorView = (TextView)findViewById(R.id.tv_preview_author);
        bottomBar= (LinearLayout) findViewById(R.id.ll_bar_under);
        scrollView = (ScrollView) findViewById(R.id.sl_view);
        // The loader is created and shown only once, here; showChapter or the fetch's onFailure
        // callback dismisses it.
        if (loader == null)
        {
            loader = new LoadingDialog(this);
            if (!loader.isShowing())
            {
                loader.show(scrollView, false);
            }
        }
        // applyTheme runs only after every view above is bound, because applyColors touches most
        // of them.
        if (chapter != null) {
            applyTheme(colorMode);
        }
    }
    /**
     * Fetches only the chapter body: the request sends novelId and chapterId as decimal strings
     * and, on success, copies just getChapterContent from the response into the existing chapter
     * before redrawing.
     */
    private void loadChapterDetail() {
        if (chapter == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(chapter.getNovelId()));
        params.put("chapterId", Long.toString(chapter.getChapterId()));
        requester.requestChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new ApiCallback.ResponseCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter chapter) {
                // The callback parameter hides the field, so the outer chapter is named
                // explicitly; the response object is used only for its content.
                PublishedChapterPreviewPageActivity.this.chapter.setChapterContent(chapter.getChapterContent());
                showChapter(PublishedChapterPreviewPageActivity.this.chapter);
            }

            @Override
            public void onFailure(Exception e) {
                if (loader != null) {
                    loader.dismiss();
                }
                // If the fetch fails, the toast depends on connectivity: the network-unavailable
                // message when offline, otherwise a generic "load failed, retry later" message.
                if (!NetworkUtils.isConnected(PublishedChapterPreviewPageActivity.this)) {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                } else {
                    ToastHelper.showToast("章节加载失败，请稍后重试");
                }
            }
        });
    }

    private void showChapter(Chapter chapter) {
        if (chapter != null) {
            if (loader != null) {
                loader.dismiss();
            }
            /**
             * 作者的话
             */
            if (chapter != null && !StringUtils.isEmpty(chapter.getChapterExtra())) {
                previewAuthorView.setVisibility(View.VISIBLE);
                previewAuthorView.setText("已添加作者的话");
                authorWordsLayout.setVisibility(View.VISIBLE);
                authorWordsPreviewLayout.setVisibility(View.VISIBLE);
            } else {
                previewAuthorView.setVisibility(View.GONE);
                authorWordsLayout.setVisibility(View.GONE);
                authorWordsPreviewLayout.setVisibility(View.GONE);
            }

            /**
             * 章节详情
             */
            String content = StringUtils.getPlainText(chapter.getChapterContent());
            // The title bar shows a character count: the plain text is trimmed before counting, so
            // if getPlainText returned "  abc " the title would be "3".
            toolbar.setTitle(content.trim().length() + "");
            titleView.setText(chapter.getChapterTitle());
            contentView.setText(chapter.getChapterContent().replaceAll("", ""));
            String text;
            // A volume sort of 0 uses the chapter's own volume title; any other value is shown as
            // the number after StringUtils.formatNumber.
            if (chapter.getVolumeSort() == 0) {
                text = chapter.getVolShowTitle();
            } else {
                text = "" +
                        StringUtils.formatNumber((long) chapter.getVolumeSort()) + "";
            }
            volumeSortView.setText(text);
            authorPreviewView.setText(chapter.getChapterExtra());
            // Normalizes chapterType from the VIP flag and the current type: vipFlag 1 with type 1
            // keeps type 1 and shows "VIP"; vipFlag 1 with any other type, e.g. 3, becomes type 2
            // with no label; any other vipFlag becomes type 0. The changed chapter is what
            // openEditPage later passes on.
            if (chapter.getVipFlag() == 1) {
                if (chapter.getChapterType() == 1) {
                    chapterVipLabel = "VIP";
                    chapter.setChapterType(1);
                } else {
                    chapterVipLabel = "";
                    chapter.setChapterType(2);
                }
            } else {
                chapterVipLabel = "";
                chapter.setChapterType(0);
            }
            volumeTypeView.setText(chapterVipLabel);
        }
    }

    @Override
    public void onClick(View v) {
        // Bottom bar: left deletes, center opens display settings, right opens the editor.
        switch (v.getId()){
            //预览页：删除
            case R.id.ll_left:
                // The confirmation message tells the user that deleted chapters stay in the
                // recycle bin for 30 days before they are removed for good.
                new AlertDialogWrapper.Builder(this)
                        .setTitle("")
                                .setMessage("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked before the progress dialog is shown, so
                                // the request is never sent while offline.
                                if(NetworkUtils.isConnected(PublishedChapterPreviewPageActivity.this)) {
                                    progressDialog.show(previewRoot, true);
                                    cacheStore.chapterManager.deleteChapter(chapter,
                                            new ResultCallback<String>(cacheStore) {
                                                @Override
                                                public void onResult(String result) {
                                                    ToastHelper.showToast("删除成功，可在回收站内找回");
                                                    if(progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                    // After a delete succeeds, an event with code 36871
                                                    // and value true is posted to the default EventBus
                                                    // before the page closes, so any subscriber to that
                                                    // code hears about the deletion.
                                                    EventBus.getDefault().post(new EventBusType<Boolean>(36871, true));
                                                    PublishedChapterPreviewPageActivity.this.finish();
                                                }
                                            }, new ResultCallback<String>(cacheStore) {
                                                @Override
                                                public void onResult(String result) {
                                                    // On failure the result string from the manager is
                                                    // shown as the toast, and the page stays open.
                                                    ToastHelper.showToast(result);
                                                    if(progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            }
                                    );
                                } else {
                                    ToastHelper.showResToast( R.string.warning_network_unavailable);
                                    if(progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }

                            }
                        })
                        .show();
                break;
            case R.id.ll_center:
                // 设置
                colorMode = prefs.getInt("numColor", 0);
                // The dialog gets the prefs, the scroll view, the toolbar and every styled view,
                // including the same left and right layouts that bindViews bound, so it can
                // restyle the page while it is open.
                new ChapterActionsDialog(this, colorMode, titleView, contentView,
                        authorPreviewView, prefs, scrollView, toolbar,
                        deleteIcon, editIcon, settingIcon, titleLine, bottomBar,
                        horizontalLine, volumeSortView, volumeTypeView, chapterLine,
                        previewAuthorView, contentLine,chapterAuthorView, true,
                        (LinearLayout) findViewById(R.id.ll_left),
                        (LinearLayout) findViewById(R.id.ll_right), centerLayout
                ).show();
                break;
            case R.id.ll_right:
                // 编辑
                EventReporter.report("");
                openEditPage();
                break;
        }
    }

    /**
     * Does nothing when chapter is null; otherwise it writes the chapter, with its normalized type
     * and fetched content, back to cacheStore for UpdatePublishedChapterActivity to read.
     */
    private void openEditPage() {
        Intent intent = new Intent(this,UpdatePublishedChapterActivity.class);
        if (chapter != null) {
            cacheStore.putObject("chapter", chapter);
            startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back closes the page at once and sets no result, unlike the title bar action; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * Only skin 5 uses the dark icon set; all other values use the normal icons.
     */
    private void applyTheme(int currentSkin) {
        // 暗黑模式中按钮变灰
        ImageLoader.loadImage(this, currentSkin == 5 ? R.mipmap
                .preview_under_bar_trash_dark : R.mipmap.preview_under_bar_trash, deleteIcon);
        ImageLoader.loadImage(this, currentSkin == 5 ? R.mipmap
                .preview_under_bar_settings_dark : R.mipmap.preview_under_bar_settings,
                settingIcon);
        ImageLoader.loadImage(this, currentSkin == 5 ? R.mipmap
                .preview_under_bar_edit_dark : R.mipmap.preview_under_bar_edit, editIcon);

        // Skins 0 to 4 give the bar buttons the ll_under_bar_state drawable, while skin 5 gives
        // them plain background colors; a value outside 0 to 5 matches no case, so no colors or
        // backgrounds are set.
        switch (currentSkin) {
            case 0:
                this.applyColors("", "",
                        "", "", "", "",
                        "");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 1:
                applyColors("#FFEBEB", "",
                        "", "", "", "",
                        "");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 2:
                applyColors("", "",
                        "", "", "", "",
                        "");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 3:
                applyColors("", "",
                        "", "", "", "",
                        "");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 4:
                applyColors("", "",
                        "", "", "", "",
                        "");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 5:
                applyColors("", "",
                        "", "", "", "",
                        "");
                leftLayout.setBackgroundColor(Color.parseColor(""));
                centerLayout.setBackgroundColor(Color.parseColor(""));
                rightLayout.setBackgroundColor(Color.parseColor(""));
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void applyColors(String bg_color, String title_color,
                             String volume_color, String content_color,
                             String title_line_color, String list_line_color,
                             String chapter_button_line_color){
       // Only the background block checks for null; the lines after it assume bindViews has
       // already bound every view they use.
       if (contentView != null){
           contentView.setBackgroundColor(Color.parseColor(bg_color));
           authorPreviewView.setBackgroundColor(Color.parseColor(bg_color));
           titleView.setBackgroundColor(Color.parseColor(bg_color));
           scrollView.setBackgroundColor(Color.parseColor(bg_color));
       }
        authorPreviewView.setTextColor(Color.parseColor(content_color));
        contentView.setTextColor(Color.parseColor(content_color));
        titleView.setTextColor(Color.parseColor(title_color));
        titleLine.setBackgroundColor(Color.parseColor(title_line_color));
        bottomBar.setBackgroundColor(Color.parseColor(list_line_color));
        horizontalLine.setBackgroundColor(Color.parseColor(chapter_button_line_color));

        volumeSortView.setTextColor(Color.parseColor(volume_color));
        volumeTypeView.setTextColor(Color.parseColor(volume_color));
        chapterLine.setBackgroundColor(Color.parseColor(volume_color));
        chapterAuthorView.setTextColor(Color.parseColor(volume_color));

        contentLine.setBackgroundColor(Color.parseColor(title_line_color));
        previewAuthorView.setTextColor(Color.parseColor(volume_color));
    }

}
