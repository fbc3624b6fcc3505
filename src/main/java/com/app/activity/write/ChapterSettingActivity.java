/*
 * Lets the user change a chapter's volume and chapter type, starting from a chapter and a novel
 * given as JSON extras, and returns the edited chapter as JSON with RESULT_OK. Volume changes go
 * through VolumeSelectActivity under request code 48, and the chapter it returns replaces the
 * current one. Type changes go through a list dialog. updateVolumeView redraws the volume row and
 * fits the chapter type to the VIP flag; it runs after creation, after a volume result and after
 * event 36869.
 */
package com.app.activity.write;

import android.content.Intent;
import com.app.activity.write.volume.VolumeSelectActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.report.EventReporter;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.view.Toolbar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class ChapterSettingActivity extends ActivityBase implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout volumeTitleLayout;
    private LinearLayout volumeTypeLayout;
    private TextView volumeTitleText;
    private TextView volumeTypeText;
    private ImageView volumeArrowIcon;
    private Chapter chapter;
    private Novel novel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_setting);
        // EventBus rejects a second registration of the same subscriber, hence the guard;
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A parse failure is reported to Bugly and leaves the fields null. Gson also yields null
        // for a missing extra, and the chapter check below handles both cases.
        try {
            String chapterStr = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            chapter = JsonUtils.getGson().fromJson(chapterStr, Chapter.class);
            String novelStr = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
            novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        // Leaving before the views are bound is needed because every later step dereferences
        // chapter.
        if (null == chapter) {
            finish();
            return;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLeftImageAndText(R.mipmap.top_bar_back, R.string.chapter_setting);
        toolbar.setOnLeftImageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toolbar back and the system back key return the same result, so the caller
                // always gets the chapter with any changes made here.
                Intent intent = new Intent();
                intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(chapter));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initViews();

        // Must follow initViews, since it writes to views bound there. It also binds
        // volumeTypeText, which the chapter-type click handler reads.
        updateVolumeView();
    }

    private void initViews() {
        volumeTitleLayout = (LinearLayout) findViewById(R.id.ll_volume_title);
        volumeTitleLayout.setOnClickListener(this);
        volumeTypeLayout = (LinearLayout) findViewById(R.id.ll_volume_type);
        volumeTypeLayout.setOnClickListener(this);
        // 下拉箭头的图标
        volumeArrowIcon = (ImageView) findViewById(R.id.iv_volume_right);
        volumeTitleText = (TextView) findViewById(R.id.tv_volume_title);
    }

    /**
     * A VIP chapter keeps type 2 and any other type on it becomes 1, while a non-VIP chapter
     * always becomes type 0. For example, a VIP chapter arriving with type 0 leaves as type 1, and
     * the arrow is shown only for VIP chapters.
     */
    private void updateVolumeView() {
        volumeTitleText.setText(chapter.getVolShowTitle());

        volumeTypeText = (TextView) findViewById(R.id.tv_volume_type);
        if (chapter.getVipFlag() == 1) {
            if (chapter.getChapterType() == 2) {
                volumeTypeText.setText("");
                chapter.setChapterType(2);
            } else {
                volumeTypeText.setText("");
                chapter.setChapterType(1);
            }
            volumeArrowIcon.setVisibility(View.VISIBLE);
        } else {
            volumeTypeText.setText("");
            chapter.setChapterType(0);
            volumeArrowIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_volume_title:              // 选择分卷
                Intent intent = new Intent(this, VolumeSelectActivity.class);
                chapter.setNovelId(chapter.getNovelId());
                // Filter is true for every chapterId except -1; the chosen volume comes back
                // through onActivityResult.
                if (chapter.getChapterId() != -1) {
                    intent.putExtra("Filter", true);
                } else {
                    intent.putExtra("Filter", false);
                }
                intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(chapter));
                intent.putExtra("ListChapterActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                startActivityForResult(intent, 48);
                break;
            case R.id.ll_volume_type:               // 章节类型
                if (!"".equals(volumeTypeText.getText().toString())) {
                    // Only VIP chapters get the type dialog; any other chapter goes back to type 0
                    // with the arrow hidden.
                    if (chapter.getVipFlag() == 1) {
                        showVolumeTypeDialog();
                    } else {
                        if (chapter == null || chapter.getVipFlag() != 1)  {
                            volumeTypeText.setText("");
                            volumeArrowIcon.setVisibility(View.GONE);
                            chapter.setChapterType(0);
                        } else {
                            showVolumeTypeDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示章节类型的选择列表
     */
    private void showVolumeTypeDialog() {
        // The first list entry sets type 1 and the second sets type 2; any other index leaves the
        // type unchanged.
        volumeArrowIcon.setVisibility(View.VISIBLE);
        new MaterialDialog.Builder(this)
                .title("")
                .items(R.array.chapter_type)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                volumeTypeText.setText("");
                                chapter.setChapterType(1);
                                break;
                            case 1:
                                volumeTypeText.setText("");
                                chapter.setChapterType(2);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection keeps the current chapter. Otherwise the returned JSON replaces
        // it, and updateVolumeView applies the type rules again to the new volume.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 48:
                    String chapterStr = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                    chapter = JsonUtils.getGson().fromJson(chapterStr, Chapter.class);
                    updateVolumeView();
                    break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its name. Event 36869 with the matching
     * text gives the chapter an empty Volume and redraws the row.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 36869:
                if ("DELETE CURRENT SELECT VOLUME".equals(event.getData())) {
                    chapter.setVolume(new Volume());
                    updateVolumeView();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.report("");
        Logger.log("ChapterSettingActivity", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(chapter));
        setResult(RESULT_OK, intent);
        finish();
    }
}
