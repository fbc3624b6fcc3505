/*
 * Runs the publish confirm screen against the local server. open() signs in, seeds a novel and
 * builds a chapter with a title and text. It saves the chapter through ChapterApi for its id and
 * opens the screen with the chapter and novel extras, storing the novel id in a static field for
 * the assertions. The tests publish now, send a blank title, set a timed publish for tomorrow at
 * 08:30, or switch timing on without picking a time. After each action they look up what the
 * server holds by title and check the screen's state.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.write.request.ChapterApi;
import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/**
 * Publishing a chapter now, from the confirm screen that the editor opens with the chapter and
 * its work: the server holds it published and the result page opens; a refusal keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishChapterActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Static because open() is static, and reset by each call to open().
     */
    private static long novelId;

    private static PublishChapterActivity open(LocalServer server, String title) {
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        novelId = (Long) novel.get("novelId");
        Chapter chapter = new Chapter();
        chapter.setNovelId(novelId);
        // The volume id is built from the novel id as novelId*10+1; for example, novel 7 gives
        // volume 71.
        chapter.setVolumeId(novelId * 10 + 1);
        chapter.setVolumeSort(1);
        chapter.setChapterTitle(title);
        chapter.setChapterContent("雪下了一夜。");
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter))
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":" + novelId + "}");
        PublishChapterActivity activity = WriteScreens.open(PublishChapterActivity.class, intent);
        WriteScreens.settle();
        return activity;
    }

    @Test
    public void publishingNowSendsTheChapterAndOpensTheResult() throws Exception {
        LocalServer server = LocalServer.start();
        PublishChapterActivity activity = open(server, "第一章 雪");
        assertTrue(WriteScreens.shows(activity, "第一章 雪"));
        // The empty-content placeholder must not be shown, so the chapter's text has reached the
        // screen.
        assertFalse(WriteScreens.shows(activity, activity.getString(R.string.srl_content_empty)));

        activity.findViewById(R.id.btn_publish).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity further down
        // still returns it.
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        Map<String, Object> sent = null;
        // Records are matched by title; if several match, the last one seen is kept.
        for (Map<String, Object> held : chapters.chapters.values()) {
            if ("第一章 雪".equals(held.get("chapterTitle"))) sent = held;
        }
        assertNotNull(sent);
        // Status 2 is what the server holds for a chapter published now, against 5 for a timed one
        // below.
        assertEquals(2, sent.get("status"));
        assertEquals(novelId, sent.get("novelId"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.main.write.chapter.PublishResultActivity", next.getComponent().getClassName());
    }

    @Test
    public void aChapterTheServerRefusesStaysWithTheServersWord() throws Exception {
        // A single-space title is sent as it is, and the server's refusal text is what the screen
        // must show.
        PublishChapterActivity activity = open(LocalServer.start(), " ");

        activity.findViewById(R.id.btn_publish).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "章节标题不能为空"));

        assertTrue(WriteScreens.shows(activity, "章节标题不能为空"));
        // getNextStartedActivity is null when no screen was started, so the result page never
        // opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTimedChapterIsHeldWithItsTimeAndTheScreenCloses() throws Exception {
        LocalServer server = LocalServer.start();
        PublishChapterActivity activity = open(server, "第二章 晴");
        // The date is computed from the real clock; if the run falls on 2026-05-03, the expected
        // publishTime is 2026-05-04 08:30:00.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);

        ((android.widget.CompoundButton) activity.findViewById(R.id.switch_publish_timing)).setChecked(true);
        // The date dialog opens first, and confirming it opens the time dialog, so each
        // getLatestDialog call picks up the next picker.
        activity.findViewById(R.id.ll_time_for_publish).performClick();
        android.app.Dialog date = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The date dialog must not carry the empty-content text.
        assertFalse(WriteScreens.showsIn(date.getWindow().getDecorView(), activity.getString(R.string.srl_content_empty)));
        ((android.widget.DatePicker) date.findViewById(R.id.dp_date)).updateDate(tomorrow.get(java.util.Calendar.YEAR),
                tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        date.findViewById(R.id.ll_date_sure).performClick();
        android.app.Dialog time = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TimePicker) time.findViewById(R.id.tp_time)).setCurrentHour(8);
        ((android.widget.TimePicker) time.findViewById(R.id.tp_time)).setCurrentMinute(30);
        time.findViewById(R.id.ll_time_sure).performClick();
        activity.findViewById(R.id.btn_publish).performClick();
        WriteScreens.waitFor(activity::isFinishing);

        Map<String, Object> sent = null;
        for (Map<String, Object> held : server.area(ChapterHandlers.class).chapters.values()) {
            if ("第二章 晴".equals(held.get("chapterTitle"))) sent = held;
        }
        assertNotNull(sent);
        // Status 5 is what the server must hold for a timed chapter.
        assertEquals(5, sent.get("status"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 08:30:00", sent.get("publishTime"));
        // A timed publish closes the screen with result code -2, not by opening the result page.
        assertEquals(-2, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTimeThatHasPassedIsRefusedAndTheScreenStays() throws Exception {
        LocalServer server = LocalServer.start();
        PublishChapterActivity activity = open(server, "第三章 风");

        // The timing starts at the current minute, which the server no longer takes.
        ((android.widget.CompoundButton) activity.findViewById(R.id.switch_publish_timing)).setChecked(true);
        activity.findViewById(R.id.btn_publish).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "定时发布时间须晚于当前时间"));

        assertTrue(WriteScreens.shows(activity, "定时发布时间须晚于当前时间"));
        assertFalse(activity.isFinishing());
    }
}
