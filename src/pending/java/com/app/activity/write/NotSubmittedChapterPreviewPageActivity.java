/*
 * Shows a chapter draft that has not been submitted yet, taken from dataStore under "chapter",
 * with its novel under "Novel". It fills the title, body, author's words, word count and volume
 * and type labels, and styles them with the saved theme index and text size. If the chapter has no
 * volume display title, loadVolumes fetches the novel's volumes from the network, or from the
 * local DAO if that fails, and applyVolumes assigns the last one whose VIP flag matches the
 * chapter. Upload and edit both copy the visible texts and the type label back into the chapter
 * before passing it on through dataStore. Delete removes the local record.
 */
package com.app.activity.write;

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
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.commponent.ResultCallback;
import com.app.network.base.ApiCallback;
import com.app.net.request.HttpRequester;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.LoadingDialog;
import com.app.view.TitleBar2;
import com.app.view.ToastHelper;
import com.app.view.dialog.ChapterActionsDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 未提交的章节预览页面
 */
public class NotSubmittedChapterPreviewPageActivity extends ActivityBase implements View.OnClickListener {
    public TitleBar2 titleBar;
    /**
     * Replaced in initialize by the dataStore entry. When that entry is null, no views are bound,
     * so the click handlers only ever run with a chapter present.
     */
    private Chapter chapter = new Chapter();
    private TextView contentText, authorPreviewText, titleText;//建时的标题，内容，作者的话
    private View titleLine, chapterLine, contentLine;
    private LinearLayout bottomBar, authorWordsPreviewLayout, authorWordsLayout;
    private RelativeLayout previewLayout;
    private TextView volumeSortText, volumeTypeText, previewAuthorText, authorText;
    private View horizontalLine;//横线
    private ScrollView scrollView;
    private SharedPreferences preferences;
    private ImageView editIcon, settingIcon, deleteIcon;
    /**
     * Created here but not shown anywhere in this class. Upload progress uses loadingView instead.
     */
    private LoadingDialog loadingDialog;
    /**
     * Theme index read from "numColor". Cases 0 to 4 are light palettes and 5 is the dark palette
     * with dark icons.
     */
    private int colorIndex = 0;//存取多次使用要用到的背景颜色值
    /**
     * Pixel size read from "wordSize". The default is 20dp converted to pixels for this device.
     */
    private float textSize;
    /**
     * Shown over previewLayout while addChapter runs. Each of the three addChapter callbacks
     * dismisses it.
     */
    private LoadingDialog loadingView;
    /**
     * 未提交的章节的类型
     **/
    private String chapterTypeLabel = "";
    /**
     * 未提交的章节的小说
     **/
    private Novel novel;
    private LinearLayout leftLayout, rightLayout, centerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    protected void initialize() {
        setContentView(R.layout.activity_preview_page);
        loadingDialog = new LoadingDialog(this);
        // The "config" preferences supply numColor and wordSize. The same instance is handed to
        // ChapterActionsDialog.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        // If a lookup or cast throws, the error is only logged. chapter then keeps its earlier
        // value, which on first creation is the empty Chapter from the field initializer.
        try {
            chapter = (Chapter) dataStore.getData("chapter");
            novel = (Novel) dataStore.getData("Novel");
        } catch (Exception e) {
            Logger.error("NotSubmittedPreviewPageActivity", e.toString());
        }

        // The title bar and views are built only when a chapter exists. Otherwise the layout stays
        // unfilled.
        if (chapter != null) {
            titleBar = new TitleBar2(this);
            titleBar.setLeftButton(" ", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the same EventBusType code 36872 as the back key before closing.
                    EventBus.getDefault().post(new EventBusType(36872));
                    finish();
                }
            });
            // Placeholder text; showChapter replaces it with the real count.
            titleBar.setCenterText("0字");
            titleBar.setCenterClickListener((View.OnClickListener) null);
            titleBar.setSubtitle(null);
            bindViews();
            // onResume calls refresh again right after this, so on first start the chapter is
            // drawn twice.
            refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws all fields from the current chapter object each time the activity comes back to
        // the front.
        refresh();
        // A non-empty stored brightness string is parsed as an integer and applied. An empty
        // string passes -1 to BrightnessUtils.
        if (!"".equals(PrefsUtil.getString(this, "test", "light"))) {
            BrightnessUtils.setBrightness(this, Integer.valueOf(PrefsUtil.getString(this, "test", "light")));
        } else {
            BrightnessUtils.setBrightness(this, -1);
        }
    }

    private void bindViews() {
        colorIndex = preferences.getInt("numColor", 0);
        textSize = preferences.getFloat("wordSize", DensityUtil.dp2px(this, 20));
        titleBar.setThemeColor(colorIndex);

        previewLayout = (RelativeLayout) findViewById(R.id.rl_preview_page);

        editIcon = (ImageView) findViewById(R.id.iv_write_edit);
        settingIcon = (ImageView) findViewById(R.id.iv_write_setting);
        deleteIcon = (ImageView) findViewById(R.id.iv_write_delete);

        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        rightLayout.setOnClickListener(this);

        centerLayout = (LinearLayout) findViewById(R.id.ll_center);
        centerLayout.setOnClickListener(this);


        titleLine = findViewById(R.id.line_title);
        horizontalLine = findViewById(R.id.v_horizontal_line);
        chapterLine = findViewById(R.id.v_chapter_line);
        contentLine = findViewById(R.id.line_content);
        authorText = (TextView) findViewById(R.id.tv_chapter_author);

        authorWordsPreviewLayout = (LinearLayout) findViewById(R.id.ll_author_words_preview);
        authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        leftLayout.setOnClickListener(this);

        contentText = (TextView) findViewById(R.id.tv_chapter_content_preview);
        contentText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_attribute_Title);
        authorPreviewText = (TextView) findViewById(R.id.tv_chapter_author_preview);

        // textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        authorPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        volumeSortText = (TextView) findViewById(R.id.tv_chapter_volume_sort);
        volumeTypeText = (TextView) findViewById(R.id.tv_chapter_volume_type);
        previewAuthorText = (TextView) findViewById(R.id.tv_preview_author);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bar_under);//底部工具栏
        scrollView = (ScrollView) findViewById(R.id.sl_view);

        if (loadingView == null) {
            loadingView = new LoadingDialog(this);
        }
        // Must come after every findViewById above, because applyColors writes to nearly all of
        // these views.
        applyTheme(colorIndex);//应用主题
    }

    private void refresh() {
        if (chapter != null) {
            showChapter(chapter);
        }
    }

    private void showChapter(Chapter chapter) {
        // The author's-words views appear only when the chapter extra text is non-empty. Otherwise
        // all three are GONE.
        if (chapter != null && !StringUtils.isEmpty(chapter.getChapterExtra())) {
            previewAuthorText.setVisibility(View.VISIBLE);
            previewAuthorText.setText("已添加作者的话");
            authorWordsLayout.setVisibility(View.VISIBLE);
            authorWordsPreviewLayout.setVisibility(View.VISIBLE);
        } else {
            previewAuthorText.setVisibility(View.GONE);
            authorWordsLayout.setVisibility(View.GONE);
            authorWordsPreviewLayout.setVisibility(View.GONE);
        }
        // The upload button is bound again on every showChapter call, so it always calls
        // submitChapter on the current field.
        titleBar.setRightButton("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChapter();
            }
        });

        // The word count is the trimmed length of the plain-text conversion. For example, a
        // conversion result of " 你好 " trims to "你好" and shows "2字".
        String plainText = StringUtils.toPlainText(chapter.getChapterContent());
        titleBar.setCenterText(plainText.trim().length() + "字");

        titleText.setText(chapter.getChapterTitle());
        // Shown as stored, spaces and indentation included: the upload and edit paths read the
        // content back from this view.
        contentText.setText(chapter.getChapterContent());
        authorPreviewText.setText(chapter.getChapterExtra());

        // With a display title present, the labels come from the chapter itself. vipFlag 1 with
        // chapterType 1 gives VIP, vipFlag 1 with any other type gives 作品感言, and any other vipFlag
        // gives 公众. Each branch also sets the matching chapterTypeLabel that submitChapter and
        // editChapter read.
        if (chapter.getVolShowTitle() != null && chapter.getVolShowTitle().length() > 0) {
            if (chapter.getVipFlag() == 1) {
                if (chapter.getChapterType() == 1) {
                    volumeTypeText.setText("VIP");
                    chapterTypeLabel = "VIP章节";
                } else {
                    volumeTypeText.setText("作品感言");
                    chapterTypeLabel = "作品感言";
                }
            } else {
                volumeTypeText.setText("公众");
                chapterTypeLabel = "公众章节";
            }
            // Volume sort 0 shows the volume's own title. Any other value shows "第", then
            // toChineseNumber(sort), then "卷".
            if (chapter.getVolumeSort() == 0) {
                volumeSortText.setText(chapter.getVolShowTitle());
            } else {
                volumeSortText.setText("第" + StringUtils.toChineseNumber(chapter.getVolumeSort()) + "卷");
            }
        } else {
            // With no display title, the volume is resolved asynchronously and the labels fill in
            // when applyVolumes runs.
            loadVolumes();
        }
    }

    private void submitChapter() {
        // An empty title view saves the chapter as "无标题章节" rather than with a blank title.
        if ("".equals(titleText.getText().toString())) {
            chapter.setChapterTitle("无标题章节");
        } else {
            chapter.setChapterTitle(titleText.getText().toString());//章节标题
        }
        // Maps the label back to a type: 公众章节 → 0, VIP章节 → 1, 作品感言 → 2. Labels set by applyVolumes
        // ("VIP", "公众") match none of these, so the type that method already set is kept.
        if ("公众章节".equals(chapterTypeLabel)) {
            chapter.setChapterType(0);
        } else if ("VIP章节".equals(chapterTypeLabel)) {
            chapter.setChapterType(1);
        } else if ("作品感言".equals(chapterTypeLabel)) {
            chapter.setChapterType(2);
        }
        chapter.setChapterType(chapter.getChapterType());
        // Content and author's words are read back from the views, not from the chapter fields.
        chapter.setChapterContent(contentText.getText().toString());//章节内容
        chapter.setChapterExtra(authorPreviewText.getText().toString());//作者的话

        // Offline, only a toast is shown, but the chapter object has already taken the edits
        // above.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.showLoading(previewLayout, true);
            // addChapter receives three callbacks. The first toasts a local save, the second
            // toasts a successful add and navigates on, and the third shows the returned message
            // text. Every path dismisses loadingView.
            dataStore.chapterManager.addChapter(
                    chapter,
                    new ResultCallback<Chapter>(dataStore) {
                        @Override
                        public void onResult(Chapter result) {
                            if (result != null) {//证明保存成功
                                ToastHelper.showToast("本地保存成功");
                                // The returned chapter replaces the field, but the local id is
                                // copied onto it so later saves and deletes still target the same
                                // local record.
                                int chapterId = chapter.getId();
                                chapter = result;
                                chapter.setId(chapterId);
                            }
                            if (loadingView != null) {
                                loadingView.dismissLoading();
                            }
                        }
                    },
                    new ResultCallback<Chapter>(dataStore) {
                        @Override
                        public void onResult(Chapter result) {
                            if (result != null) {//证明添加成功
                                ToastHelper.showToast("章节添加成功");
                                int chapterId = chapter.getId();
                                chapter = result;
                                chapter.setId(chapterId);
                            }
                            if (loadingView != null) {
                                loadingView.dismissLoading();
                            }
                            // Sets IS_LOAD to true. It then puts the updated chapter and novel in
                            // dataStore for PreviewPageActivity, opens it and closes this screen.
                            // The navigation runs even when result is null.
                            PreferenceUtil.put(NotSubmittedChapterPreviewPageActivity.this, PerManager.Key.IS_LOAD.toString(), true);
                            Intent intent = new Intent(NotSubmittedChapterPreviewPageActivity.this, PreviewPageActivity.class);
                            dataStore.putData("chapter", chapter);
                            dataStore.putData("Novel", novel);
                            startActivity(intent);
                            finish();
                        }
                    },
                    new ResultCallback<String>(dataStore) {
                        @Override
                        public void onResult(String result) {
                            ToastHelper.showToast(result);
                            if (loadingView != null) {
                                loadingView.dismissLoading();
                            }
                        }
                    }
            );
        } else {
            ToastHelper.showToast("网络信号不好，请检查网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        // Bottom bar actions: right is edit, center is display settings, left is delete after
        // confirmation.
        switch (v.getId()) {
            case R.id.ll_right:
                editChapter();
                break;
            case R.id.ll_center:
                // Re-read before opening, so the dialog starts from the stored theme rather than
                // the value read when the views were bound.
                colorIndex = preferences.getInt("numColor", 0);
                // The dialog receives the live views, the preferences and the title bar, so it can
                // restyle this page directly.
                new ChapterActionsDialog(this, colorIndex, titleText, contentText, authorPreviewText, preferences, scrollView, titleBar, deleteIcon, editIcon, settingIcon, titleLine, bottomBar, horizontalLine, volumeSortText, volumeTypeText, chapterLine, previewAuthorText, contentLine, authorText, true,
                        leftLayout, rightLayout, centerLayout).showDialog();
                break;
            case R.id.ll_left:
                new AlertDialogWrapper.Builder(NotSubmittedChapterPreviewPageActivity.this)
                        .setMessage("未同步、有冲突章节会彻底删除")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the chapter through the chapter DAO. It then posts the
                                // same close event as back and finishes.
                                chapter.delete(App.getComponent().getChapterDao());
                                ToastHelper.showToast("删除本地草稿成功");
                                EventBus.getDefault().post(new EventBusType(36872));
                                finish();
                            }
                        }).show();
                break;
        }
    }


    private void editChapter() {
        if (chapter != null) {
            Intent intent = new Intent(this, EditNewChapterActivity.class);
            // Same field copy as in submitChapter, so the editor receives the on-screen title,
            // type, content and author's words.
            if ("".equals(titleText.getText().toString())) {
                chapter.setChapterTitle("无标题章节");
            } else {
                chapter.setChapterTitle(titleText.getText().toString());//章节标题
            }
            if ("公众章节".equals(chapterTypeLabel)) {
                chapter.setChapterType(0);
            } else if ("VIP章节".equals(chapterTypeLabel)) {
                chapter.setChapterType(1);
            } else if ("作品感言".equals(chapterTypeLabel)) {
                chapter.setChapterType(2);
            }
            chapter.setChapterType(chapter.getChapterType());
            chapter.setChapterContent(contentText.getText().toString());//章节内容
            chapter.setChapterExtra(authorPreviewText.getText().toString());//作者的话
            chapter.setNovelId(chapter.getNovelId());

            // Stored under "Chapter" with a capital C, which is a different key from the "chapter"
            // that initialize reads.
            dataStore.putData("Chapter", chapter);
            dataStore.putData("Novel", novel);
            intent.putExtra("isGetNewVolume", true);
            // Result code -2 is set for the activity that opened this one. finish then follows
            // immediately after the editor is started.
            setResult(-2);
            startActivityForResult(intent, 1);
            finish();
        }
    }


    private void loadVolumes() {
        HttpRequester httpRequester = new HttpRequester(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        // The chapter's novel id, as a decimal string, is the only request parameter.
        paramsMap.put("novelId", Long.toString(chapter.getNovelId()));
        //网络获取
        httpRequester.request(HttpTool.Url.GET_VOLUME_LIST.toString(), paramsMap, new ApiCallback.ResponseCallback<List<Volume>>() {
            @Override
            public void onSuccess(List<Volume> volumes) {
                applyVolumes(volumes);
            }

            @Override
            public void onFailure(Exception e) {
                //网络获取失败，尝试本地获取
                List<Volume> volumes = Volume.queryVolumesByNovelId(chapter.getNovelId(), App.getComponent().getVolumeDao());
                applyVolumes(volumes);
            }
        });
    }

    private void applyVolumes(List<Volume> volumes) {
        //移除与chapter的vipflag不同的volumes
        Iterator<Volume> iterator = volumes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getVipFlag() != chapter.getVipFlag()) {
                iterator.remove();
            }
        }

        // The last remaining volume wins. If none remain, the chapter and labels stay unchanged
        // and the volume labels remain empty.
        if (volumes.size() >= 1) {
            Volume volume = volumes.get(volumes.size() - 1);
            chapter.setVolume(volume);
            chapter.setVolumeId(volume.getVolumeId());
            chapter.setVolumeTitle(volume.getShowTitle());
            chapter.setVipFlag(volume.getVipFlag());
            chapter.setVolShowTitle(volume.getShowTitle());
            // The type is forced from the volume: a VIP volume gives chapterType 1, any other
            // gives 0. The short labels "VIP" and "公众" are what volumeTypeText shows.
            if (volume.getVipFlag() == 1) {
                chapterTypeLabel = "VIP";
                chapter.setChapterType(1);
            } else {
                chapterTypeLabel = "公众";
                chapter.setChapterType(0);
            }
            // Here any sort of 0 or below shows the volume title, while showChapter tests only for
            // exactly 0.
            if (volume.getVolumeSort() <= 0) {
                volumeSortText.setText(volume.getShowTitle());
            } else {
                volumeSortText.setText("第" + StringUtils.toChineseNumber(volume.getVolumeSort()) + "卷");
            }
            chapter.setVolumeSort(volume.getVolumeSort());
            volumeTypeText.setText(chapterTypeLabel);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title-bar left button: it posts event 36872 and finishes.
        // Returning true stops default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new EventBusType(36872));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void applyTheme(int themeId) {
        //换底部三个图标
        ImageLoader.loadImage(this, themeId == 5 ? R.mipmap.preview_under_bar_trash_dark : R.mipmap.preview_under_bar_trash, deleteIcon);
        ImageLoader.loadImage(this, themeId == 5 ? R.mipmap.preview_under_bar_settings_dark : R.mipmap.preview_under_bar_settings, settingIcon);
        ImageLoader.loadImage(this, themeId == 5 ? R.mipmap.preview_under_bar_edit_dark : R.mipmap.preview_under_bar_edit, editIcon);
        //换颜色
        switch (themeId) {
            // Cases 0 to 4 pass their palette and use the ll_under_bar_state drawable for the
            // three bottom buttons. An index outside 0 to 5 changes only the icons.
            case 0:
                applyColors("#FFFFFF", "#333333", "#999999", "#545454", "#D2D1D6", "#F2F8F8F8", "#C2C3D6");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;

            case 1:
                applyColors("#FFEBEB", "#6A4E4E", "#D4B9B9", "#6A4E4E", "#DEBCBC", "#F2F8F8F8", "#C2C3D6");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;

            case 2:
                applyColors("#FFF7E3", "#5B5347", "#D6CAAA", "#5B5347", "#E5DECC", "#F2F8F8F8", "#C2C3D6");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 3:
                applyColors("#E7F5E5", "#50604E", "#A9BCA7", "#50604E", "#CFDCCE", "#F2F8F8F8", "#C2C3D6");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 4:
                applyColors("#F5FBFF", "#46687F", "#B7CFE0", "#46687F", "#D3E0E9", "#F2F8F8F8", "#C2C3D6");
                leftLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                centerLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                rightLayout.setBackgroundResource(R.drawable.ll_under_bar_state);
                break;
            case 5:
                applyColors("#25282D", "#9AA1AC", "#7A8088", "#9AA1AC", "#676B71", "#F2353A40", "#676B71");
                // The dark theme paints the three buttons with a flat colour that matches its bar
                // colour instead of the state drawable.
                leftLayout.setBackgroundColor(Color.parseColor("#F2353A40"));
                centerLayout.setBackgroundColor(Color.parseColor("#F2353A40"));
                rightLayout.setBackgroundColor(Color.parseColor("#F2353A40"));
                break;
        }
    }

    //核心颜色
    private void applyColors(String shadeColor, String titleColor, String lightColor, String contentColor, String lineColor, String barColor, String bottomLineColor) {
        if (contentText != null) {//页面内容的背景色
            contentText.setBackgroundColor(Color.parseColor(shadeColor));
            authorPreviewText.setBackgroundColor(Color.parseColor(shadeColor));
            titleText.setBackgroundColor(Color.parseColor(shadeColor));
            scrollView.setBackgroundColor(Color.parseColor(shadeColor));
        }
        authorPreviewText.setTextColor(Color.parseColor(contentColor));
        contentText.setTextColor(Color.parseColor(contentColor));
        titleText.setTextColor(Color.parseColor(titleColor));
        titleLine.setBackgroundColor(Color.parseColor(lineColor));
        bottomBar.setBackgroundColor(Color.parseColor(barColor));
        horizontalLine.setBackgroundColor(Color.parseColor(bottomLineColor));
        volumeSortText.setTextColor(Color.parseColor(lightColor));
        volumeTypeText.setTextColor(Color.parseColor(lightColor));
        chapterLine.setBackgroundColor(Color.parseColor(lightColor));
        authorText.setTextColor(Color.parseColor(lightColor));
        contentLine.setBackgroundColor(Color.parseColor(lineColor));
        previewAuthorText.setTextColor(Color.parseColor(lightColor));
    }

}
