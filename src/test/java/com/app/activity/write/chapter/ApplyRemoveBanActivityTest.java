/*
 * Robolectric test of applying to lift a work's block. A blocked work is seeded on the local
 * server, and the Write tab is opened on the main page with the tab host shadows set in @Config.
 * The work's menu item starts the apply screen, which shows the block reason; the typed text is
 * sent from the toolbar and the server stores it on the work.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.fragment.main.Write3FragmentTest;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** Applying to lift the block on a work, from the work's menu on the Write tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class ApplyRemoveBanActivityTest {

    // Closes all screens after the test, so that the main page does not outlive it.
    @After
    public void close() {
        WriteScreens.closeAll();
    }

    @Test
    public void theApplicationForABlockedWorkReachesTheServer() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // Clearing the stored works leaves the seeded work as the only one on the Write tab, so
        // the menu opened belongs to it.
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // These fields mark the seeded work as blocked; the block reason is what the screen must
        // show.
        novel.put("auditstatus", -1);
        novel.put("blockReason", "简介含违规内容");
        novel.put("blockTime", "2026-12-01 08:00:00");
        MainPageActivity main = Write3FragmentTest.open();

        Write3FragmentTest.openMenuAndPick(main, "申请解禁");
        // The menu item starts the screen after a delay, so the test waits until an intent has
        // been recorded.
        WriteScreens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ApplyRemoveBanActivity screen = WriteScreens.open(ApplyRemoveBanActivity.class, intent);
        assertEquals("简介含违规内容", ((TextView) screen.findViewById(R.id.ban_reason)).getText().toString());

        ((EditText) screen.findViewById(R.id.tv_remove_ban_content)).setText("已删除违规内容，请编辑复审");
        // Clicks the toolbar view whose text is the apply label.
        WriteScreens.clickText(screen, R.id.toolbar, "申请");
        WriteScreens.waitFor(screen::isFinishing);

        // The local server stores the submitted text on the work's map under applyContent.
        assertEquals("已删除违规内容，请编辑复审", novel.get("applyContent"));
        assertTrue(screen.isFinishing());
    }
}
