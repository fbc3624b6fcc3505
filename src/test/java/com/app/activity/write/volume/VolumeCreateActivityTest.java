/*
 * Opens VolumeCreateActivity for a seeded work and checks the toolbar's 保存 action two ways. A
 * short name is saved as the work's last volume and the screen finishes. A 21-character name
 * brings up the 1-20 character message, keeps the count label visible, leaves the screen open and
 * adds no volume on the server.
 */
package com.app.activity.write.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

/** A new volume, opened from the volume manager with the work and its volume count. */
@RunWith(RobolectricTestRunner.class)
public class VolumeCreateActivityTest {

    /**
     * Signs in first, then passes the work as JSON with vipFlag 0 and the volume count as the
     * string "2"; idling the main looper runs the work the screen posted while starting.
     */
    private static VolumeCreateActivity open(long novelId) {
        WriteScreens.signIn();
        Intent intent = new Intent()
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":" + novelId + ",\"vipFlag\":0}")
                .putExtra("volumeSize", "2");
        VolumeCreateActivity activity = Robolectric.buildActivity(VolumeCreateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNamedVolumeIsAddedToTheWork() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        long novelId = (Long) novel.get("novelId");
        VolumeCreateActivity activity = open(novelId);

        ((EditText) activity.findViewById(R.id.et_volume_create_name)).setText("风起");
        WriteScreens.clickText(activity, R.id.toolbar, "保存");
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        List<Map<String, Object>> volumes = works.volumes.get(novelId);
        // The new volume is expected at the end of the work's volume list.
        assertEquals("风起", volumes.get(volumes.size() - 1).get("volumeTitle"));
    }

    @Test
    public void aNameOverTwentyCharactersIsRefusedAndTheScreenStays() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        long novelId = (Long) WriteScreens.seedNovel(works, "长夜").get("novelId");
        VolumeCreateActivity activity = open(novelId);
        // Counted before saving, so the last check can prove that nothing was added.
        int before = works.volumes.get(novelId).size();

        ((EditText) activity.findViewById(R.id.et_volume_create_name)).setText("一二三四五六七八九十一二三四五六七八九十一");
        WriteScreens.clickText(activity, R.id.toolbar, "保存");
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "分卷名称需为1-20字"));

        assertTrue(WriteScreens.shows(activity, "分卷名称需为1-20字"));

        // The character count label stays shown along with the message.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.tv_volume_create_name_count).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(before, works.volumes.get(novelId).size());
    }
}
