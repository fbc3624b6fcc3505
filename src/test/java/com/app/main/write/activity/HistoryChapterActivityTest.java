/*
 * Seeds the local server with a published chapter and two saved versions of it. The test opens the
 * published-chapter editor and follows its history button into the history screen. The editor's
 * started intent is replayed through WriteScreens.open, and the older version is picked by its
 * timestamp row. Restoring it, with its confirmation dialog, must put that older text back into
 * the editor's field and finish the history screen. The waits use the helper's clock-advancing
 * form because the list and the preview fill in asynchronously.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.write.chapter.HistoryChapterTest;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.utils.BundleUtils;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** The v3 editor's history button: the chapter's versions are listed, and the one restored comes back into the editor. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChapterActivityTest {

    /**
     * Closing every screen after each test keeps screens opened here from carrying into the next
     * test.
     */
    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void theEditorsHistoryListsTheVersionsAndRestoresOne() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> work = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, work, "第一章 雪", "雪停了，天晴。", 2, false);
        List<Map<String, Object>> versions = new ArrayList<>();
        // Both versions are built from the chapter's server record. The second one's text equals
        // the current content, so only choosing the first can change what the editor shows.
        versions.add(HistoryChapterTest.version(chapters.chapters.get(chapterId), "901", "雪下了一夜。", "2026-12-01 08:00:00"));
        versions.add(HistoryChapterTest.version(chapters.chapters.get(chapterId), "902", "雪停了，天晴。", "2026-12-02 08:00:00"));
        // History is keyed by chapter id, so the history screen's request for this chapter gets
        // exactly these two versions.
        chapters.history.put(chapterId, versions);
        // Built the same way as the chapter that ManagePublishedChapterActivityTest opens: status
        // 2 and chapter state 4, carrying the text the server already holds.
        Chapter chapter = new Chapter();
        chapter.setNovelId((Long) work.get("novelId"));
        chapter.setChapterId(chapterId);
        chapter.setChapterTitle("第一章 雪");
        chapter.setChapterContent("雪停了，天晴。");
        chapter.setStatus(2);
        chapter.setChapterState(4);
        String json = GsonUtil.getGson().toJson(chapter);
        // The same JSON goes in two extras, a plain string under the chapter key and a bundle
        // under CHAPTER made by BundleUtils, matching how the published editor is opened
        // elsewhere.
        ManagePublishedChapterActivity editor = WriteScreens.open(ManagePublishedChapterActivity.class,
                new Intent(App.getInstance(), ManagePublishedChapterActivity.class)
                        .putExtra("ChapterFragment.CHAPTER_KEY", json)
                        .putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", json)));
        EditText body = editor.findViewById(R.id.set_chapter_content);
        // Waiting for the loaded text makes the history tap come after the editor has shown the
        // chapter.
        WriteScreens.waitFor(() -> body.getText().toString().contains("雪停了"));

        editor.findViewById(R.id.ll_history).performClick();
        // Under Robolectric the history button only records the intent it starts. That intent is
        // taken from the editor's shadow and opened explicitly.
        HistoryChapterActivity history = WriteScreens.open(HistoryChapterActivity.class, shadowOf(editor).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.rv_history);
        TextView content = history.findViewById(R.id.uet_chapter_content);
        // Two things must hold before the test goes on: both rows are listed, and the preview pane
        // already shows the current version. Then the row click below changes a fully loaded
        // screen.
        WriteScreens.waitWithClock(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && content.getText().toString().contains("雪停了"));
        assertEquals(2, list.getAdapter().getItemCount());

        // The row is found by the older version's timestamp, and picking it swaps the preview to
        // that version's text.
        WriteScreens.clickRow(history, "2026-12-01 08:00:00");
        WriteScreens.waitWithClock(() -> content.getText().toString().contains("雪下了一夜。"));
        // The screen takes no tap within half a second of the last one (the editor's history tap).
        WriteScreens.later(500);
        history.findViewById(R.id.tv_renew).performClick();
        // Restoring asks first, and the dialog button is found by its label.
        WriteScreens.clickDialogButton("恢复");

        // The check is on the editor's own field, not the history preview, so the restored text
        // must have travelled back to the editor.
        WriteScreens.waitWithClock(() -> body.getText().toString().contains("雪下了一夜。"));
        assertTrue(body.getText().toString().contains("雪下了一夜。"));
        assertTrue(history.isFinishing());
    }
}
