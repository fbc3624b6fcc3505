/*
 * Runs the published-chapter editor against the local server in two cases. Each test signs in,
 * seeds a novel and a published chapter, and writes the CHAPTER_KEY extra by hand as JSON matching
 * the seeded record. One test edits a VIP chapter, saves it from the toolbar and confirms the
 * dialog, then checks the server's content and its reAudit and auditing sets. The other stops the
 * server before opening and expects the screen to finish. closeScreens runs after each test.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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

/** A published VIP chapter opened from the published list, changed, and sent for a new audit. */
@RunWith(RobolectricTestRunner.class)
public class ManagePublishedChapterActivityTest {

    /**
     * Runs after each test, so screens and dialogs from one test are gone before the next reads
     * ShadowDialog.getLatestDialog.
     */
    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void aChangedVipChapterIsSavedAndTheWorkIsSubmittedForAudit() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第九章 夜", "夜深了。", 2, false);
        // Marks the server copy as VIP as well, so it matches the vipFlag of 1 sent in the extra.
        chapters.chapters.get(chapterId).put("vipFlag", 1);
        // The ids and the volumeId are read from the seeded record, so the activity loads that
        // exact chapter; status 2 and volumeSort 2 repeat the seed.
        Intent intent = new Intent().putExtra("ChapterFragment.CHAPTER_KEY", "{\"chapterId\":" + chapterId
                + ",\"novelId\":" + novel.get("novelId") + ",\"volumeId\":" + chapters.chapters.get(chapterId).get("volumeId")
                + ",\"vipFlag\":1,\"chapterType\":1,\"status\":2,\"chapterTitle\":\"第九章 夜\",\"volumeSort\":2}");
        ManagePublishedChapterActivity activity = WriteScreens.open(ManagePublishedChapterActivity.class, intent);
        EditText content = activity.findViewById(R.id.set_chapter_content);
        // The text arrives asynchronously; appending before it loads would leave only 雪还在下。
        // instead of the expected 夜深了。雪还在下。.
        WriteScreens.waitFor(() -> "夜深了。".equals(content.getText().toString()));

        content.getText().append("雪还在下。");
        activity.findViewById(R.id.toolbar_chapter).findViewById(R.id.tv_top_opting).performClick();
        // The MaterialDialog showing is the point after which the saved content and the reAudit
        // entry are checked.
        WriteScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog submitted = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("夜深了。雪还在下。", chapters.chapters.get(chapterId).get("chapterContent"));
        // reAudit and auditing hold novel ids as strings, so the Long from the seed goes through
        // String.valueOf.
        assertTrue(chapters.reAudit.contains(String.valueOf(novel.get("novelId"))));

        // Confirming the dialog is what must put the work into auditing; reAudit alone is already
        // set before it.
        submitted.getActionButton(DialogAction.POSITIVE).performClick();
        WriteScreens.waitFor(() -> chapters.auditing.contains(String.valueOf(novel.get("novelId"))));
        assertTrue(chapters.auditing.contains(String.valueOf(novel.get("novelId"))));
    }

    @Test
    public void aChapterWhoseTextCannotBeLoadedIsNotLeftOpenEmpty() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第九章 夜", "夜深了。", 2, false);
        Intent intent = new Intent().putExtra("ChapterFragment.CHAPTER_KEY", "{\"chapterId\":" + chapterId
                + ",\"novelId\":" + novel.get("novelId") + ",\"volumeId\":" + chapters.chapters.get(chapterId).get("volumeId")
                + ",\"vipFlag\":0,\"chapterType\":0,\"status\":2,\"chapterTitle\":\"第九章 夜\",\"volumeSort\":2}");

        // With the server down the chapter text cannot load; the finally block restarts the server
        // so that later tests find it running even if the wait fails.
        LocalServer.stop();
        ManagePublishedChapterActivity activity;
        try {
            activity = WriteScreens.open(ManagePublishedChapterActivity.class, intent);
            WriteScreens.waitFor(activity::isFinishing);
        } finally {
            LocalServer.start();
        }

        // an empty editor left open could be saved over the published text
        assertTrue(activity.isFinishing());
    }
}
