/*
 * Covers two screens against the local server's volume lists. The manager lists the seeded work's
 * two volumes. Tapping the second opens VolumeUpdateActivity with the intent the manager started,
 * and saving writes the new title and intro into that volume's map. The picker is opened with a
 * chapter in the first volume, and its result intent returns the chapter JSON moved to the second
 * volume, with that volume's title.
 */
package com.app.activity.write.volume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The volumes of a work: the manager opened from the work's settings, and the picker of a chapter's settings. */
@RunWith(RobolectricTestRunner.class)
public class VolumeManage2ActivityTest {

    @Test
    public void aVolumeRenamedWithANewIntroIsSaved() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        long novelId = (Long) WriteScreens.seedNovel(works, "雪夜行").get("novelId");
        WriteScreens.signIn();
        // Only the novelId is passed; the count of 2 awaited below is the number of volumes
        // seedNovel gave the work.
        Intent intent = new Intent().putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":" + novelId + "}");
        VolumeManage2Activity manager = Robolectric.buildActivity(VolumeManage2Activity.class, intent).setup().get();
        ListView list = manager.findViewById(R.id.lv_subsection);
        // Polls until the list has an adapter holding both volumes.
        WriteScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Position and id 1 select the second volume; null is passed as the row view.
        list.performItemClick(null, 1, 1);
        VolumeUpdateActivity update = Robolectric.buildActivity(VolumeUpdateActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        ((EditText) update.findViewById(R.id.et_volume_create_name)).setText("风起");
        ((EditText) update.findViewById(R.id.et_volume_create_brief)).setText("少年离乡");
        WriteScreens.clickText(update, R.id.toolbar, "保存");
        WriteScreens.waitFor(update::isFinishing);

        // The edits land on index 1, the volume that was tapped.
        Map<String, Object> volume = works.volumes.get(novelId).get(1);
        assertEquals("风起", volume.get("volumeTitle"));
        assertEquals("少年离乡", volume.get("volumeDesc"));
    }

    @Test
    public void aChapterTakesTheVolumePickedForIt() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        long novelId = (Long) WriteScreens.seedNovel(works, "长夜").get("novelId");
        List<Map<String, Object>> volumes = works.volumes.get(novelId);
        WriteScreens.signIn();
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", "{\"novelId\":" + novelId + ",\"volumeId\":" + volumes.get(0).get("volumeId") + "}")
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":" + novelId + "}");
        VolumeSelectActivity picker = Robolectric.buildActivity(VolumeSelectActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_volumes);
        WriteScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1);

        // The picker returns the updated chapter as JSON under the same key it received.
        Chapter chapter = GsonUtil.getGson().fromJson(
                shadowOf(picker).getResultIntent().getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
        assertEquals(((Long) volumes.get(1).get("volumeId")).longValue(), chapter.getVolumeId());
        // 正文卷 is the title the seeded second volume is expected to have.
        assertEquals("正文卷", chapter.getVolTitle());
    }
}
