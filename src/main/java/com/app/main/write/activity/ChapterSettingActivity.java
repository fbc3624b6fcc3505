/*
 * Lets the user change a chapter's volume and chapter type, then returns the edited chapter to the
 * caller. The Chapter and Novel arrive as JSON in bundle extras and are parsed in `onCreate`; the
 * page closes if no chapter can be read. A volume change round-trips through VolumeSelectActivity
 * under request code 48, and the returned chapter replaces the current one, after a confirmation
 * that clears recommendation, vote and voice fields when a VIP chapter would lose VIP status. The
 * type dialog switches a VIP chapter between VIP (type 1) and the type-2 variant. Back serialises
 * the chapter as the result; an EventBus event can reset the volume.
 */
package com.app.main.write.activity;

import com.app.utils.KeyboardUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.activity.base.ActivityBase;
import com.app.report.ReportUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 章节设置页面
 */
public class ChapterSettingActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Working copy that the type dialog edits in place and a volume result replaces outright;
     * whatever it holds on back is returned.
     */
    private Chapter chapter;
    private Novel novel;
    private View toolbarShadow;
    private View toolbarDivider;
    private ImageView volumeRightIcon;
    private TextView volumeTitle;
    /**
     * Assigned in `updateVolumeDisplay`, not in `bindViews`, so it stays null until the first
     * display update.
     */
    private TextView volumeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_setting);
        // Registration is skipped when already registered, and `onDestroy` unregisters to balance
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Any failure here, including a missing extra or a null parse, is swallowed; `chapter` may
        // then stay null and the check below closes the page.
        try {
            String chapterJson = ((StringBinder) getIntent().getBundleExtra("CHAPTER")
                    .getBinder("PARAMS_KEY")).getJsonStr();
            chapter = JsonUtils.getInstance().fromJson(chapterJson, Chapter.class);
            String novelJson = ((StringBinder) getIntent().getBundleExtra("NOVEL")
                    .getBinder("PARAMS_KEY")).getJsonStr();
            novel = JsonUtils.getInstance().fromJson(novelJson, Novel.class);
            // Only reads `chapter` and `novel`, so volume selection can open before any view is
            // bound.
            if (getIntent().getBooleanExtra("needJump", false)) {
                openVolumeSelect();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Returning before the views are bound leaves none of the later setup running for an
        // unreadable chapter.
        if (chapter == null) {
            finish();
            return;
        }
        CustomToolBar bar = (CustomToolBar) findViewById(R.id.toolbar);
        bar.setTitle(R.string.chapter_setting);
        bar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        bar.setBackButtonOnClickListener(view -> onBackPressed());
        bindViews();
        // Must follow `bindViews`, because it writes to `volumeTitle` and `volumeRightIcon`.
        updateVolumeDisplay();
        logEventWithExtra("进入章节设置页面", "" + chapter.getNovelId(), "" + chapter.getChapterId(), "" + chapter.getVolumeId());
    }

    /**
     * 更新分卷信息显示
     */
    private void updateVolumeDisplay() {
        // Derives the type from `vipFlag` and writes it back: flag 1 with type 2 keeps 2, flag 1
        // with any other type becomes 1, and any other flag becomes 0. For example, flag 1 and
        // type 0 yield type 1 with the arrow icon shown.
        volumeTitle.setText(chapter.getVolShowTitle());
        volumeType = (TextView) findViewById(R.id.tv_volume_type);
        if (1 == chapter.getVipFlag()) {
            if (2 == chapter.getChapterType()) {
                volumeType.setText("作品感言");
                chapter.setChapterType(2);
            } else {
                volumeType.setText("VIP");
                chapter.setChapterType(1);
            }
            // The literal labels above are overwritten at once, so the shown text comes from the
            // resource picked by `getChapterTypeName`.
            volumeType.setText(getResources().getText(chapter.getChapterTypeName()));
            volumeRightIcon.setVisibility(View.VISIBLE);
        } else {
            volumeType.setText("公众");
            // The literal is replaced by the resource string, so the label reflects that resource.
            volumeType.setText(getResources().getText(R.string.chapter_type_0));
            chapter.setChapterType(0);
            volumeRightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        // Applies the toolbar shadow and divider styling once both views are found.
        ViewUtils.setToolbarShadow(toolbarShadow, toolbarDivider);
        ((LinearLayout) findViewById(R.id.ll_volume_title)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_volume_type)).setOnClickListener(this);
        volumeRightIcon = (ImageView) findViewById(R.id.iv_volume_right);
        volumeTitle = (TextView) findViewById(R.id.tv_volume_title);
    }

    /**
     * 展开章节类型对话框
     */
    private void showChapterTypeDialog() {
        // Rapid repeat taps return early so only one dialog opens.
        if (KeyboardUtils.isFastClick())
            return;
        volumeRightIcon.setVisibility(View.VISIBLE);
        try {
            new MaterialDialog.Builder(this)
                    .title("章节类别")
                    .items(R.array.chapter_type)
                    .itemsCallback((dialog1, view, which, text) -> {
                        // Relies on `R.array.chapter_type` ordering: index 0 sets type 1, index 1
                        // sets type 2, and any other index changes nothing.
                        switch (which) {
                            case 0:
                                volumeType.setText("VIP");
                                chapter.setChapterType(1);
                                break;
                            case 1:
                                // A chapter with recommendations needs confirmation first;
                                // cancelling leaves it untouched, while confirming clears vote
                                // info, recommendations and voice fields before setting type 2.
                                if (!StringUtil.isEmpty(chapter.getBookRecommdsStr())) {
                                    try {
                                        String tips = "切换为感言章节后，" + getRecommendLabels() + "将被删除，确认修改？";
                                        new MaterialDialog.Builder(this).content(tips)
                                                .negativeText(R.string.cancel).positiveText("修改")
                                                .onPositive((dialog, action) -> {
                                                    chapter.setVoteInfoStr("");
                                                    chapter.setBookRecommdsStr("");
                                                    chapter.setBookRecommds(null);
                                                    chapter.setVoiceFid("");
                                                    chapter.setVoiceUrl("");
                                                    volumeType.setText("作品感言");
                                                    chapter.setChapterType(2);
                                                    // Recomputes the label; this dialog is reached only
                                                    // for VIP chapters, so flag 1 with type 2 keeps type
                                                    // 2.
                                                    updateVolumeDisplay();
                                                }).show();
                                    } catch (RuntimeException e) {

                                    }
                                } else {
                                    volumeType.setText("作品感言");
                                    chapter.setChapterType(2);
                                }
                                break;
                        }
                    }).show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * 分卷切换
     */
    private void openVolumeSelect() {
        Intent intent = new Intent(this, VolumeSelectActivity.class);
        chapter.setNovelId(chapter.getNovelId());
        // Filter is passed as true for any chapter id other than -1.
        if (!(chapter.getChapterId() == -1)) {
            intent.putExtra("Filter", true);
        } else {
            intent.putExtra("Filter", false);
        }
        // If serialisation fails the error is ignored and the activity still starts, without the
        // chapter and novel extras.
        try {
            String chapterJson = JsonUtils.getInstance().toJson(chapter);
            String novelJson = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", chapterJson));
            intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelJson));
        } catch (Exception e) {

        }
        // Request code 48 must match the check in `onActivityResult`.
        startActivityForResult(intent, 48);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回值为Activity.RESULT_OK
        if (resultCode == -1) {
            if (requestCode == 48) {//分卷切换返回
                try {
                    // Reads the returned chapter in the same bundle-and-StringBinder format used
                    // for this activity's own input.
                    String newChapterStr = ((StringBinder) data.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
                    Chapter newChapter = JsonUtils.getInstance().fromJson(newChapterStr, Chapter.class);
                    // 从VIP切换为公众

                    if (chapter.getVipFlag() == 1 && newChapter.getVipFlag() != 1) {
                        if (!StringUtil.isEmpty(chapter.getBookRecommdsStr())) {
                            try {
                                String tips = "切换为公共章节后，" + getRecommendLabels() + "需重新添加，确认修改？";
                                new MaterialDialog.Builder(this).content(tips)
                                        .negativeText(R.string.cancel).positiveText("修改")
                                        .onPositive((dialog1, action) -> {
                                            newChapter.setVoteInfoStr("");
                                            newChapter.setBookRecommdsStr("");
                                            newChapter.setBookRecommds(null);
                                            newChapter.setVoiceFid("");
                                            newChapter.setVoiceUrl("");
                                            // The swap happens only inside the positive callback,
                                            // after the recommendation, vote and voice fields have
                                            // been cleared.
                                            chapter = newChapter;
                                            updateVolumeDisplay();
                                        }).show();
                            } catch (RuntimeException e) {

                            }
                        } else {
                            chapter = newChapter;
                            updateVolumeDisplay();
                        }
                    } else {
                        chapter = newChapter;
                        updateVolumeDisplay();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the current chapter, whether or not anything changed;
        // the toolbar arrow uses this same path.
        logEventWithExtra("退出章节设置页面", "" + chapter.getNovelId(), "" + chapter.getChapterId(), "" + chapter.getVolumeId());
        Intent intent = new Intent();
        String chapterJson = JsonUtils.getInstance().toJson(chapter);
        intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", chapterJson));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_volume_title:
                openVolumeSelect();
                break;
            case R.id.ll_volume_type:
                // Nothing happens when the label reads the public literal.
                if ("公众".equals(volumeType.getText().toString())) {
                    return;
                }
                // VIP chapters open the type dialog; all others fall through to public type 0 with
                // the arrow hidden.
                if (chapter.getVipFlag() == 1) {
                    showChapterTypeDialog();
                } else {
                    if (chapter != null) {
                        if (chapter.getVipFlag() == 1) {
                            showChapterTypeDialog();
                            break;
                        }
                    }

                    volumeType.setText("公众");
                    volumeRightIcon.setVisibility(View.GONE);
                    chapter.setChapterType(0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件接收
     */
    public void onEventMainThread(EventBusType<Object> event) {
        // Only events with this id and the delete-volume payload act, giving the chapter an empty
        // Volume and refreshing the labels.
        if (event.getId() == 36869) {
            if ("DELETE CURRENT SELECT VOLUME".equals(event.getData())) {
                chapter.setVolume(new Volume());
                updateVolumeDisplay();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view on every resume, not only on first entry.
        ReportUtils.reportPage("ZJ_P_zhangjiesz");
    }

    /**
     * 拼接切换章节类型时需要提示的内容名称
     *
     * @return 以顿号分隔的名称
     */
    public String getRecommendLabels() {
        // Returns an empty string when no names apply; the recommendation label is currently the
        // only possible entry.
        String s = "";
        List<String> list = new ArrayList<>();
        if (!StringUtil.isEmpty(chapter.getBookRecommdsStr())) {
            list.add("「推荐书单」");
        }
        for (int i = 0; i < list.size(); i++) {
            // The first name goes in without a separator and each later one is preceded by "、";
            // one entry yields just "「推荐书单」".
            if (i == 0) {
                s = s + list.get(i);
            } else {
                s = s + "、" + list.get(i);
            }
        }
        return s;
    }
}
