/*
 * Drives the work status guide against the local server. A seeded work is marked signed with
 * statusNew 30, stored in the local novel table, and handed to the activity as JSON with entrance
 * path 2. Once the status label reads 连载中 and is clickable, the test taps it, lets a simulated
 * second pass, picks 断更 and confirms. It then expects the screen to finish and statusNew to read
 * 40 in both the served map and the stored row.
 */
package com.app.activity.write.novel.novelBookStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.write.Novel;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import app.ids.ViewIds;
import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The status guide of a work, opened from its settings; a signed serial work may change its state there. */
@RunWith(RobolectricTestRunner.class)
public class NovelBookStatusGuideActivityTest {

    @Test
    public void aSignedSerialWorkIsSetToPausedAfterTheAuthorConfirms() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // The served map is the server's own object, so the final check on it sees what the screen
        // sent.
        Map<String, Object> served = WriteScreens.seedNovel(works, "雪夜行");
        served.put("statusNew", 30);
        served.put("signBook", true);
        WriteScreens.signIn();
        // the work as the Write tab stored it
        Novel novel = GsonUtil.getGson().fromJson(new Gson().toJson(served), Novel.class);
        // Stored before the screen opens, so the closing query finds this work by its novelId.
        novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
        Intent intent = new Intent().putExtra("NovelBookStatusGuideActivity.NOVEL_KEY", new Gson().toJson(served))
                .putExtra("ENTRANCE_PATH", 2);
        NovelBookStatusGuideActivity activity = Robolectric.buildActivity(NovelBookStatusGuideActivity.class, intent).setup().get();
        TextView status = activity.findViewById(ViewIds.tv_book_status);
        // Tapping any earlier could hit the label before the status has loaded.
        WriteScreens.waitFor(() -> "连载中".contentEquals(status.getText()) && status.isClickable());

        status.performClick();
        // the author reads the choices before tapping one (quicker taps count as a double click)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WriteScreens.clickDialogButton("断更");
        WriteScreens.clickDialogButton("确认");
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The same change must reach both the server's map and the local row.
        assertEquals(40, served.get("statusNew"));
        assertEquals(40, Novel.queryNovelByNovelId(novel.getNovelId(), App.getComponent().getNovelDao()).getStatusNew());
    }
}
