/*
 * Lets the user move a chapter to another volume and pick its chapter type, working on a Chapter
 * copy parsed from the launching intent's JSON and handing the edited copy back as JSON when the
 * screen is left. refreshChapterType is the one place that brings type, label and arrow in line
 * with the volume: a chapter with vipFlag 1 keeps type 2 or gets type 1, and any other chapter
 * gets type 0. The volume is picked through VolumeSelectActivity under request code 48, and its
 * result replaces the chapter before the refresh runs again. Some moves and type changes clear the
 * chapter's vote, recommendation list and voice fields, after a confirmation dialog when a
 * recommendation list is attached. The activity is registered with EventBus from onCreate to
 * onDestroy, so an event that clears the volume also triggers a refresh.
 */
package com.app.activity.write.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.activity.write.volume.VolumeSelectActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import jp.wasabeef.richeditor.util.StringUtil;

public class ChapterSettingActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Working copy of the chapter, edited in place and serialized back on exit; onCreate finishes
     * the activity when it cannot be parsed, so later code treats it as non-null.
     */
    private Chapter chapter;
    /**
     * Passed on unchanged to VolumeSelectActivity; it stays null if its extra is missing or fails
     * to parse.
     */
    private Novel novel;
    private ImageView volumeArrow;
    private TextView volumeTitleView;
    private TextView volumeTypeView;

    /**
     * Derives the type from vipFlag, not from what the user last picked. Example: vipFlag 1 with
     * type 0 becomes type 1, vipFlag 1 with type 2 stays 2, and vipFlag 0 with type 2 becomes 0.
     */
    private void refreshChapterType() {
        this.volumeTitleView.setText(this.chapter.getVolShowTitle());
        // volumeTypeView is only looked up here, so this method must run before onClick or the
        // type dialog touch it; onCreate calls it right after bindViews.
        this.volumeTypeView = (TextView) findViewById(R.id.tv_volume_type);
        if (this.chapter.getVipFlag() == 1) {
            if (this.chapter.getChapterType() == 2) {
                this.volumeTypeView.setText("作品感言");
                this.chapter.setChapterType(2);
            } else {
                this.volumeTypeView.setText("VIP");
                this.chapter.setChapterType(1);
            }
            // The label finally shown comes from the chapter's type-name resource and replaces the
            // literal set just above.
            this.volumeTypeView.setText(getResources().getText(this.chapter.getChapterTypeName()));
            // The type can only be changed in a VIP volume, so the arrow shows
            // only there.
            this.volumeArrow.setVisibility(View.VISIBLE);
            return;
        }
        this.volumeTypeView.setText("公众");
        // As in the VIP branch, the resource string replaces the literal label set on the line
        // above.
        this.volumeTypeView.setText(getResources().getText(R.string.chapter_type_0));
        this.chapter.setChapterType(0);
        this.volumeArrow.setVisibility(View.GONE);
    }

    /**
     * Must run before refreshChapterType, which uses volumeArrow and volumeTitleView.
     */
    private void bindViews() {
        ((LinearLayout) findViewById(R.id.ll_volume_title)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_volume_type)).setOnClickListener(this);
        this.volumeArrow = (ImageView) findViewById(R.id.iv_volume_right);
        this.volumeTitleView = (TextView) findViewById(R.id.tv_volume_title);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * List index 0 maps to type 1 and index 1 to type 2; any other index changes nothing.
     */
    private void showChapterTypeDialog() {
        this.volumeArrow.setVisibility(View.VISIBLE);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("章节类别");
        builder.items(R.array.chapter_type);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                if (i != 0) {
                    if (i == 1) {
                        // Moving to type 2 while a recommendation list is attached waits for
                        // confirmation; cancelling leaves the chapter as it was.
                        if (!StringUtil.isEmpty(ChapterSettingActivity.this.chapter.getBookRecommdsStr())) {
                            String message = "切换为感言章节后，" + ChapterSettingActivity.this.getRecommendBookNames() + "将被删除，确认修改？";
                            MaterialDialog.Builder confirmBuilder = new MaterialDialog.Builder(ChapterSettingActivity.this);
                            confirmBuilder.content(message);
                            confirmBuilder.negativeText(R.string.cancel);
                            confirmBuilder.positiveText("修改");
                            confirmBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog2, @NonNull DialogAction dialogAction) {
                                    // Vote, recommendation list and voice data are all cleared,
                                    // not only the list named in the message.
                                    ChapterSettingActivity.this.chapter.setVoteInfoStr("");
                                    ChapterSettingActivity.this.chapter.setBookRecommdsStr("");
                                    ChapterSettingActivity.this.chapter.setVoiceFid("");
                                    ChapterSettingActivity.this.chapter.setVoiceUrl("");
                                    ChapterSettingActivity.this.volumeTypeView.setText("作品感言");
                                    ChapterSettingActivity.this.chapter.setChapterType(2);
                                    // Re-derives the label from the type resource, so the literal
                                    // set two lines up does not stay.
                                    ChapterSettingActivity.this.refreshChapterType();
                                }
                            });
                            confirmBuilder.show();
                            return;
                        }
                        // With no recommendation list the switch happens at once, and
                        // refreshChapterType is not called, so the literal label stays shown.
                        ChapterSettingActivity.this.volumeTypeView.setText("作品感言");
                        ChapterSettingActivity.this.chapter.setChapterType(2);
                    }
                } else {
                    ChapterSettingActivity.this.volumeTypeView.setText("VIP");
                    ChapterSettingActivity.this.chapter.setChapterType(1);
                }
            }
        });
        builder.show();
    }

    /**
     * Collects labels for the attached content and joins them with the enumeration comma. Only the
     * recommendation list is checked, so the result is either that one label with no separator (i
     * is 0) or an empty string.
     */
    public String getRecommendBookNames() {
        ArrayList arrayList = new ArrayList();
        if (!StringUtil.isEmpty(this.chapter.getBookRecommdsStr())) {
            arrayList.add("「推荐书单」");
        }
        String names = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == 0) {
                names = names + ((String) arrayList.get(i));
            } else {
                names = names + "、" + ((String) arrayList.get(i));
            }
        }
        return names;
    }

    /**
     * Request 48 is the volume picker started from onClick; any other code or a cancelled result
     * leaves the chapter unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == 48) {
            String stringExtra = intent.getStringExtra("ChapterFragment.CHAPTER_KEY");
            final Chapter chapter = GsonUtil.getGson().fromJson(stringExtra, Chapter.class);
            // Only a move out of a VIP volume (flag 1) into any other volume needs care, because
            // refreshChapterType will then force type 0.
            if (this.chapter.getVipFlag() == 1 && chapter.getVipFlag() != 1) {
                if (!StringUtil.isEmpty(this.chapter.getBookRecommdsStr())) {
                    String message = "切换为公共章节后，" + getRecommendBookNames() + "需重新添加，确认修改？";
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content(message);
                    builder.negativeText(R.string.cancel);
                    builder.positiveText("修改");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // The returned chapter is cleared, not the old one, because it
                            // replaces this.chapter; cancelling keeps the old chapter and its
                            // volume.
                            chapter.setVoteInfoStr("");
                            chapter.setBookRecommdsStr("");
                            chapter.setVoiceFid("");
                            chapter.setVoiceUrl("");
                            ChapterSettingActivity.this.chapter = chapter;
                            ChapterSettingActivity.this.refreshChapterType();
                        }
                    });
                    builder.show();
                    return;
                }
                this.chapter = chapter;
                refreshChapterType();
                return;
            }
            // Any other move, such as non-VIP to VIP or VIP to VIP, replaces the chapter directly.
            this.chapter = chapter;
            refreshChapterType();
        }
    }

    /**
     * Always returns RESULT_OK (-1) with the chapter JSON, so the caller gets the edits even on
     * back; the toolbar back button also ends here through onBackButtonClick.
     */
    @Override
    public void onBackPressed() {
        logEventWithExtra("退出章节设置页面", this.chapter.getNovelId() + "", this.chapter.getChapterId() + "", this.chapter.getVolumeId() + "");
        Intent intent = new Intent();
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_volume_title:
                Intent intent = new Intent(this, VolumeSelectActivity.class);
                Chapter chapter = this.chapter;
                // Sets the novel id to its own current value.
                chapter.setNovelId(chapter.getNovelId());
                // The picker gets Filter true for any chapterId other than -1 and false for -1.
                if (this.chapter.getChapterId() != -1) {
                    intent.putExtra("Filter", true);
                } else {
                    intent.putExtra("Filter", false);
                }
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(this.chapter));
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(this.novel));
                startActivityForResult(intent, 48);
                return;
            case R.id.ll_volume_type:
                // A tap is ignored while the shown label equals this exact literal.
                if ("公众".equals(this.volumeTypeView.getText().toString())) {
                    return;
                }
                // Only a chapter with vipFlag 1 can open the type dialog.
                if (this.chapter.getVipFlag() == 1) {
                    showChapterTypeDialog();
                    return;
                }
                // Outside a VIP volume the type is fixed to 0 and the arrow is hidden.
                if (this.chapter == null || this.chapter.getVipFlag() != 1) {
                    this.volumeTypeView.setText("公众");
                    this.volumeArrow.setVisibility(View.GONE);
                    this.chapter.setChapterType(0);
                    return;
                }
                showChapterTypeDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Parsing both extras in one try means a failure on the chapter also skips the novel; the
     * error goes to CrashReport and the null check that follows ends the activity.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chapter_setting);
        // The guard avoids a second registration if onCreate runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            this.chapter = GsonUtil.getGson().fromJson(getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
            this.novel = GsonUtil.getGson().fromJson(getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY"), Novel.class);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (this.chapter == null) {
            finish();
            return;
        }
        CustomToolBar customToolBar = (CustomToolBar) findViewById(R.id.toolbar);
        customToolBar.setTitle(R.string.chapter_setting);
        customToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        customToolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChapterSettingActivity.this.onBackButtonClick(view);
            }
        });
        // bindViews must come before refreshChapterType.
        bindViews();
        refreshChapterType();
        logEventWithExtra("进入章节设置页面", this.chapter.getNovelId() + "", this.chapter.getChapterId() + "", this.chapter.getVolumeId() + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusType; only id 36869 with the
     * delete-volume text is handled, replacing the chapter's volume with an empty Volume and
     * refreshing.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        if (eventBusType.getId() != 36869) {
            return;
        }
        Object data = eventBusType.getData();
        if ("DELETE CURRENT SELECT VOLUME".equals(data)) {
            this.chapter.setVolume(new Volume());
            refreshChapterType();
        }
    }

    /**
     * Each resume records a page event under the given key and writes it to the debug log.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_zhangjiesz");
        Logger.debug("ChapterSettingActivity", "ZJ_P_zhangjiesz");
    }
}
