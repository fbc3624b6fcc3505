/*
 * Robolectric test of a chapter's version history against the local server. The chapter handler's
 * history is filled with rows built by version(). The list screen loads and shows those rows, and
 * a row click opens the version screen. Restoring from there is confirmed in a dialog and changes
 * the server's chapter and history. The list must be laid out before its rows exist to be clicked.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** A chapter's saved versions, listed from the editor's menu; an older one is opened and restored. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChapterTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Builds one history row in the map shape the chapter handler serves, copying CBID, CCID,
     * volume and title from the held chapter. words is the content length as a string: 雪下了一夜。
     * gives "6".
     */
    public static Map<String, Object> version(Map<String, Object> chapter, String id, String content, String date) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("contentid", id);
        version.put("CBID", chapter.get("CBID"));
        version.put("CCID", chapter.get("CCID"));
        version.put("CVID", String.valueOf(chapter.get("volumeId")));
        version.put("chapterTitle", chapter.get("chapterTitle"));
        version.put("chapterContent", content);
        version.put("chapterExtra", "");
        version.put("chapterType", 0);
        version.put("vipFlag", 0);
        version.put("status", "1");
        version.put("voiceFid", "");
        version.put("voteInfo", "{}");
        version.put("bookRecommds", new LinkedHashMap<>());
        version.put("words", String.valueOf(content.length()));
        version.put("formatTime", date);
        version.put("dbDate", date);
        version.put("platform", "1");
        return version;
    }

    @Test
    public void anOlderVersionIsListedOpenedAndRestoredAsTheChapter() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第一章 雪", "雪停了。", 1, false);
        // held is the server's own map for the chapter, so the versions copy its ids and title.
        Map<String, Object> held = chapters.chapters.get(chapterId);
        List<Map<String, Object>> versions = new ArrayList<>();
        versions.add(version(held, "901", "雪下了一夜。", "2026-12-01 08:00:00"));
        versions.add(version(held, "902", "雪停了。", "2026-12-02 08:00:00"));
        // The history for this chapter is replaced by exactly these two rows, 901 and then 902.
        chapters.history.put(chapterId, versions);
        Intent intent = new Intent().putExtra("ChapterFragment.CHAPTER_KEY",
                "{\"chapterId\":" + chapterId + ",\"novelId\":" + novel.get("novelId") + ",\"isfinelayout\":-1}");
        ListHistoryChapterActivity list = WriteScreens.open(ListHistoryChapterActivity.class, intent);
        ListView rows = list.findViewById(R.id.lv_list_history_chapter);
        // The adapter fills after the server answers, so the test polls until both rows have
        // arrived.
        WriteScreens.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(2, rows.getAdapter().getCount());
        // Layout makes the ListView create its row views; without it the child count is 0 and
        // there is no row to click.
        WriteScreens.layout(list);
        assertEquals(2, rows.getChildCount());

        // The row at position 1 opens the version whose body is 雪下了一夜。, as the content check below
        // shows.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ManageHistoryChapterActivity.class.getName(), opened.getComponent().getClassName());
        ManageHistoryChapterActivity version = WriteScreens.open(ManageHistoryChapterActivity.class, opened);
        TextView content = version.findViewById(R.id.uet_chapter_content);
        WriteScreens.waitFor(() -> content.getText().toString().contains("雪下了一夜。"));
        assertTrue(content.getText().toString().contains("雪下了一夜。"));
        // The volume title comes from the seeded chapter's volume.
        assertEquals("第一卷", ((TextView) version.findViewById(R.id.tv_et_volume_title)).getText().toString());

        // The right button of the bottom bar asks for a restore, and the dialog's positive button
        // confirms it.
        version.findViewById(R.id.ll_under_bar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The page closes 600 ms after the server's answer.
        WriteScreens.waitWithClock(version::isFinishing);

        assertTrue(version.isFinishing());
        // The server's chapter now holds the older body.
        assertEquals("雪下了一夜。", chapters.chapters.get(chapterId).get("chapterContent"));
        // Restoring leaves three history rows on the server, one more than the two that were
        // seeded.
        assertEquals(3, chapters.history.get(chapterId).size());
    }
}
