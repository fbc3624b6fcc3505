/*
 * Runs the recycle-bin chapter screen against the local server. open() seeds a novel and a
 * recycled chapter and opens the screen with the bin's JSON extra. It waits for the text, and
 * keeps the handlers and chapter id in fields that each test reads afterwards. The tests restore
 * the chapter, delete it through the confirm dialog, or take it out of the bin on the server first
 * to get a refusal.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** A chapter in the recycle bin, opened from the bin's list: restored, or deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class ManageRecycleChapterActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Set by open(), so a test must call open() before it reads these fields.
     */
    private ChapterHandlers chapters;
    private long chapterId;

    /**
     * Waits until the content view holds the seeded text, so a test never acts on a half-loaded
     * screen.
     */
    private ManageRecycleChapterActivity open() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        chapters = server.area(ChapterHandlers.class);
        // The final true seeds the chapter as recycled, which the restore assertions then see
        // flip.
        chapterId = WriteScreens.seedChapter(chapters, novel, "第二章 弃稿", "不要了。", 1, true);
        // The bin's extra uses CBID and CCID as string values, unlike the numeric ids in the
        // editor extras.
        Intent intent = new Intent().putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY",
                "{\"CBID\":\"" + novel.get("novelId") + "\",\"CCID\":\"" + chapterId + "\",\"chapterTitle\":\"第二章 弃稿\",\"vipFlag\":0,\"chapterType\":0}");
        ManageRecycleChapterActivity activity = WriteScreens.open(ManageRecycleChapterActivity.class, intent);
        TextView content = activity.findViewById(R.id.uet_chapter_content);
        WriteScreens.waitFor(() -> content.getText().toString().contains("不要了。"));
        return activity;
    }

    @Test
    public void restoringPutsTheChapterBackAmongTheDrafts() throws Exception {
        ManageRecycleChapterActivity activity = open();
        assertTrue(((TextView) activity.findViewById(R.id.uet_chapter_content)).getText().toString().contains("不要了。"));

        activity.findViewById(R.id.tv_top_opting).performClick();
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(false, chapters.chapters.get(chapterId).get("recycled"));
        // After a restore the server record must be out of the bin and hold status 1, the draft
        // status used by the seeds.
        assertEquals(1, chapters.chapters.get(chapterId).get("status"));
    }

    @Test
    public void deletingForGoodAsksFirstThenTheServerForgetsTheChapter() throws Exception {
        ManageRecycleChapterActivity activity = open();

        activity.findViewById(R.id.ll_trash).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The server must have removed the record, not just flagged it.
        assertFalse(chapters.chapters.containsKey(chapterId));
    }

    @Test
    public void aChapterAlreadyRestoredElsewhereIsRefusedAndThePageStays() throws Exception {
        ManageRecycleChapterActivity activity = open();
        // The server record changes after the screen has loaded, so the screen still offers a
        // restore that the server now refuses.
        chapters.chapters.get(chapterId).put("recycled", false);

        activity.findViewById(R.id.tv_top_opting).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "章节不在回收站中"));

        assertTrue(WriteScreens.shows(activity, "章节不在回收站中"));
        // The screen stays open after the refusal, so the message has to be shown on it.
        assertFalse(activity.isFinishing());
    }
}
