/*
 * Drives the v3 chapter editors, ManagePublishedChapterActivity and ManageNewChapterActivity,
 * against the local server's works, chapter and correction areas. Each test signs in and seeds a
 * novel, plus a chapter and its open reader corrections where needed. It then opens an editor with
 * a Chapter passed as Gson JSON under PARAMS_KEY in the CHAPTER bundle. Results are read back from
 * handler state: the accepted and ignored lists for corrections, and the chapters map for saves.
 * The @Before clears the correction lists before each test, and the @After closes the screens each
 * test opened.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.CorrectionBean;
import com.app.utils.BundleUtils;
import com.app.utils.GsonUtil;
import com.app.view.write.CorrectionDialog;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.write.request.ChapterApi;
import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.CorrectionHandlers;
import localserver.handlers.WorksHandlers;

/** The v3 chapter editor: a published chapter's reader corrections accepted and ignored, a correction adopted in the sheet opened from the toolbar, a new chapter saved, and what is typed undone and redone. */
@RunWith(RobolectricTestRunner.class)
public class ChapterEditorV3Test {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** The local server lives as long as the JVM: each test counts only the corrections that it settles. */
    @Before
    public void forgetSettledCorrections() throws Exception {
        // start() hands back the same server the tests use, so this reaches the CorrectionHandlers
        // area they read.
        CorrectionHandlers corrections = LocalServer.start().area(CorrectionHandlers.class);
        corrections.accepted.clear();
        corrections.ignored.clear();
    }

    @Test
    public void aReaderCorrectionAcceptedAndOneIgnoredReachTheServer() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // Seeds the chapter with status 2, the same status the Chapter built below carries, and
        // with content that contains the word the first mark points at.
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第九章 夜", "夜深了，雪还再下。", 2, false);
        CorrectionHandlers corrections = server.area(CorrectionHandlers.class);
        List<Map<String, Object>> open = new ArrayList<>();
        // Counting characters from 1 in "夜深了，雪还再下。", "再" is the seventh and "夜" the first,
        // matching positions 7 and 1 of the two marks.
        open.add(mark("7001", "再", "在", 7));
        open.add(mark("7002", "夜", "叶", 1));
        // Open marks are keyed by the chapter id as a string, the same key the last assertion
        // reads back.
        corrections.userCorrections.put(String.valueOf(chapterId), open);
        Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setNovelId((Long) novel.get("novelId"));
        chapter.setStatus(2);
        chapter.setChapterTitle("第九章 夜");
        // The editor reads the chapter from a bundle whose PARAMS_KEY holds the Chapter's Gson
        // JSON, built here with id, novel, status and title.
        Intent intent = new Intent().putExtra("CHAPTER",
                BundleUtils.getInstance().createBundle("PARAMS_KEY", GsonUtil.getGson().toJson(chapter)));
        ManagePublishedChapterActivity activity = WriteScreens.open(ManagePublishedChapterActivity.class, intent);
        EditText content = activity.findViewById(R.id.set_chapter_content);
        // Waits until the server's content has reached the editor before any correction is
        // settled.
        WriteScreens.waitFor(() -> content.getText().toString().contains("雪还再下"));

        // The activity's methods are called directly: uploadCorrection on the first mark and
        // deleteCorrection on the second, each given a bean carrying the chapter id.
        activity.uploadCorrection(bean(open.get(0), chapterId));
        activity.deleteCorrection(bean(open.get(1), chapterId), false);
        // Both calls reach the server asynchronously, so the wait holds until each list has an
        // entry.
        WriteScreens.waitFor(() -> !corrections.accepted.isEmpty() && !corrections.ignored.isEmpty());
        assertEquals("7001", String.valueOf(corrections.accepted.get(0).get("IDX")));
        assertEquals("7002", String.valueOf(corrections.ignored.get(0).get("IDX")));
        // After both marks are settled, the chapter's open list on the server must be empty, so
        // the server has to drop a mark both when it is accepted and when it is ignored.
        assertEquals(0, corrections.userCorrections.get(String.valueOf(chapterId)).size());
    }

    @Test
    public void aCorrectionAdoptedInTheSheetReachesTheServerAndTheText() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        long chapterId = WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第九章 夜", "夜深了，雪还再下。", 2, false);
        CorrectionHandlers corrections = server.area(CorrectionHandlers.class);
        List<Map<String, Object>> open = new ArrayList<>();
        open.add(mark("7101", "再", "在", 7));
        corrections.userCorrections.put(String.valueOf(chapterId), open);
        Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setNovelId((Long) novel.get("novelId"));
        chapter.setStatus(2);
        chapter.setChapterTitle("第九章 夜");
        Intent intent = new Intent().putExtra("CHAPTER",
                BundleUtils.getInstance().createBundle("PARAMS_KEY", GsonUtil.getGson().toJson(chapter)));
        ManagePublishedChapterActivity activity = WriteScreens.open(ManagePublishedChapterActivity.class, intent);
        EditText content = activity.findViewById(R.id.set_chapter_content);
        // Also waits for correctionList to fill, since the sheet opened below lists what the
        // activity has loaded.
        WriteScreens.waitFor(() -> content.getText().toString().contains("雪还再下") && !activity.correctionList.isEmpty());

        View toolbar = activity.findViewById(R.id.toolbar_chapter);
        // Each of the three toolbar entries must be both visible and clickable.
        for (int id : new int[] {R.id.tv_top_correct, R.id.tv_top_outline, R.id.tv_top_mb}) {
            assertTrue(toolbar.findViewById(id).isShown() && toolbar.findViewById(id).hasOnClickListeners());
        }
        // The correction guide must be visible before the correction entry is tapped and hidden
        // after it.
        assertTrue(toolbar.findViewById(R.id.iv_correct_guide).isShown());
        toolbar.findViewById(R.id.tv_top_correct).performClick();
        assertFalse(toolbar.findViewById(R.id.iv_correct_guide).isShown());
        WriteScreens.waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof CorrectionDialog);
        RecyclerView marks = ShadowDialog.getLatestDialog().findViewById(R.id.rv_data);
        // A RecyclerView creates view holders only when it is laid out, so measuring and laying it
        // out at 720 by 640 lets row 0 be found below.
        marks.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        marks.layout(0, 0, 720, 640);
        View adopt = marks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_adopt);
        // A positive height shows that the adopt control was really laid out inside the row before
        // it is clicked.
        assertTrue(adopt.getHeight() > 0 && adopt.hasOnClickListeners());
        adopt.performClick();
        WriteScreens.waitFor(() -> !corrections.accepted.isEmpty());
        assertEquals("7101", String.valueOf(corrections.accepted.get(0).get("IDX")));
        // Adopting must also change the editor's text, turning "雪还再下" into "雪还在下".
        assertTrue(content.getText().toString().contains("雪还在下"));
    }

    @Test
    public void aNewChapterIsSavedToTheServerOnLeaving() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // openNewChapter saves the chapter through ChapterApi first, so the editor opens on a
        // chapter that already has an id.
        ManageNewChapterActivity activity = openNewChapter(novel);

        ((EditText) activity.findViewById(R.id.et_chapter_title)).setText("第一章 雪");
        ((EditText) activity.findViewById(R.id.set_chapter_content)).setText("雪下了一夜。");
        // Leaving with back is the only step that can trigger the save; nothing else is pressed.
        activity.onBackPressed();
        // The save arrives asynchronously, so the test polls until the server holds a chapter with
        // this title in this work.
        WriteScreens.waitFor(() -> saved(chapters, novel, "第一章 雪") != null);
        assertEquals("雪下了一夜。", saved(chapters, novel, "第一章 雪").get("chapterContent"));
        // The editor shows the server's answer as the time of the sync; waiting for it keeps that answer out of the next test.
        TextView tips = activity.findViewById(R.id.tv_save_tips);
        WriteScreens.waitFor(() -> tips.getText().toString().endsWith("同步"));
        assertTrue(tips.getText().toString().endsWith("同步"));
    }

    @Test
    public void undoTakesBackWhatWasTypedAndRedoPutsItAgain() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ManageNewChapterActivity activity = openNewChapter(novel);
        EditText content = activity.findViewById(R.id.set_chapter_content);
        content.getText().append("雪下了一夜。");
        // settle runs after each step, so the append, the undo and the redo are each handled
        // before the next one happens.
        WriteScreens.settle();

        activity.findViewById(R.id.iv_top_undo).performClick();
        WriteScreens.settle();
        // The chapter was new and only this text was typed, so undo must leave the content empty.
        assertEquals("", content.getText().toString());
        activity.findViewById(R.id.iv_top_redo).performClick();
        WriteScreens.settle();
        // Redo must put back exactly the appended text.
        assertEquals("雪下了一夜。", content.getText().toString());
    }

    /** The v3 editor on a new chapter, saved in the work first. */
    private static ManageNewChapterActivity openNewChapter(Map<String, Object> novel) throws Exception {
        Chapter chapter = new Chapter();
        chapter.setNovelId((Long) novel.get("novelId"));
        // The id returned by saveNewChapter is set on the chapter before it is serialised into the
        // intent.
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        // The NOVEL bundle carries JSON holding the seeded novelId and fixed isfinelayout, cover
        // and title values.
        Intent intent = new Intent()
                .putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", GsonUtil.getGson().toJson(chapter)))
                .putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY",
                        "{\"novelId\":" + novel.get("novelId") + ",\"isfinelayout\":-1,\"coverUrl\":\"cover.jpg\",\"title\":\"雪夜行\"}"));
        return WriteScreens.open(ManageNewChapterActivity.class, intent);
    }

    /** The chapter of this title in the work (other tests leave chapters of the same title in theirs). */
    private static Map<String, Object> saved(ChapterHandlers chapters, Map<String, Object> novel, String title) {
        // Iterates the handler's chapters while holding the handler's monitor, so code that writes
        // under the same lock cannot change the map mid-loop.
        synchronized (chapters) {
            for (Map<String, Object> c : chapters.chapters.values()) {
                // Returns the first chapter whose title and novelId both match.
                if (title.equals(c.get("chapterTitle")) && novel.get("novelId").equals(c.get("novelId"))) return c;
            }
        }
        // Null means the chapter is not there yet, and the waitFor above keeps polling.
        return null;
    }

    private static Map<String, Object> mark(String idx, String origin, String correct, int position) {
        // Builds one open correction as the server holds it: IDX, original and correct word,
        // section 1 and position.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("IDX", idx);
        m.put("originWord", origin);
        m.put("correctWord", correct);
        m.put("sectionId", 1);
        m.put("position", position);
        return m;
    }

    private static CorrectionBean.CorrectBean bean(Map<String, Object> mark, long chapterId) {
        // The mark is copied before CCID is added, so the map stored on the server is left
        // unchanged.
        Map<String, Object> withIds = new LinkedHashMap<>(mark);
        withIds.put("CCID", String.valueOf(chapterId));
        // A round trip through Gson turns the map into the app's CorrectBean, with fields filled
        // from the same keys the server holds.
        return GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(withIds), CorrectionBean.CorrectBean.class);
    }
}
