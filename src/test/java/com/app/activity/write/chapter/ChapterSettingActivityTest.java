/*
 * Robolectric tests of the editor's chapter settings. The screen is opened with a chapter and a
 * work as JSON. The type dialog and the volume picker's result change the type label, and pressing
 * back returns the chapter under the same key. The second test covers the older settings class in
 * another package, which closes when it is opened without a chapter.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.volume.VolumeSelectActivity;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's chapter settings: in a VIP volume the type is chosen (VIP or author's note); a
 * volume picked outside VIP makes the chapter public; the caller gets the chapter back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterSettingActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void theTypeIsChosenInAVipVolumeAndAPublicVolumeMakesTheChapterPublic() {
        WriteScreens.signIn();
        // A VIP chapter (vipFlag 1, chapterType 1) in a VIP volume; the label below starts as VIP.
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", "{\"chapterId\":501,\"novelId\":20001,\"vipFlag\":1,\"chapterType\":1,\"volTitle\":\"VIP卷\",\"volumeSort\":2}")
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":20001}");
        ChapterSettingActivity activity = WriteScreens.open(ChapterSettingActivity.class, intent);
        TextView type = activity.findViewById(R.id.tv_volume_type);
        assertEquals("VIP章节", type.getText().toString());

        // Opens the type choice as a MaterialDialog, which ShadowDialog reports as the latest
        // dialog.
        activity.findViewById(R.id.ll_volume_type).performClick();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = types.getListView();
        // The dialog's list has no child views until it is measured and laid out; without this,
        // getChildAt(1) would return null.
        items.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 1000);
        // Picks the second item, which sets the label to the author's-note type.
        items.performItemClick(items.getChildAt(1), 1, 1);
        WriteScreens.settle();
        assertEquals("作品感言", type.getText().toString());

        activity.findViewById(R.id.ll_volume_title).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VolumeSelectActivity.class.getName(), picker.getComponent().getClassName());
        // Returns a volume outside VIP from the picker, as VolumeSelectActivity would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ChapterFragment.CHAPTER_KEY",
                "{\"chapterId\":501,\"novelId\":20001,\"vipFlag\":0,\"chapterType\":2,\"volTitle\":\"作品相关\"}"));
        assertEquals("公众章节", type.getText().toString());

        // Back ends the screen with RESULT_OK and the chapter under the same key.
        activity.onBackPressed();
        Chapter back = GsonUtil.getGson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chapter comes back with type 0, not the 2 in the picker's JSON, and vipFlag 0.
        assertEquals(0, back.getChapterType());
        assertEquals(0, back.getVipFlag());
    }

    @Test
    public void theOlderSettingsOpenedWithoutTheChapterClose() {
        WriteScreens.signIn();
        // the older chapter editors keep the chapter aside and send only the filter flag
        com.app.activity.write.ChapterSettingActivity older = WriteScreens.open(com.app.activity.write.ChapterSettingActivity.class,
                new Intent().putExtra("Filter", true));

        // Opened without a chapter, the older screen finishes at once.
        assertTrue(older.isFinishing());
    }
}
