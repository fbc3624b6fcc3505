/*
 * Opens the page that a published chapter leads to, against a local server seeded with a signed-in
 * author, a novel and its chapters, and checks what the page shows. Each test passes the chapter
 * as JSON with chapterId and novelId under the ChapterFragment.CHAPTER_KEY extra. It then waits
 * for the server's answer to fill the views before asserting. The first test also registers the
 * test object on the default EventBus around the main-action click, so that onEvent records the
 * ids posted then. @After closes every screen the tests opened.
 */
package com.app.main.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.beans.event.EventBusType;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** The page that a published chapter opens: what the server says of it, and "continue writing". */
@RunWith(RobolectricTestRunner.class)
public class PublishResultActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Ids of the events posted while this object is registered; only the first test registers it,
     * and only around one click.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus finds this handler by its onEvent name and its parameter type once register is
     * called.
     */
    public void onEvent(EventBusType<Object> event) {
        events.add(event.getId());
    }

    @Test
    public void theResultNamesTheChapterAndContinuingToWriteAsksForANewChapter() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // Two chapters are seeded so that the header's count reads 已发布2章 in the check below.
        WriteScreens.seedChapter(chapters, novel, "第一章 雪", "雪下了一夜。", 2, false);
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第二章 晴", "天晴了。", 2, false);
        Intent intent = new Intent().putExtra("ChapterFragment.CHAPTER_KEY",
                "{\"chapterId\":" + chapterId + ",\"novelId\":" + novel.get("novelId") + "}");
        PublishResultActivity activity = WriteScreens.open(PublishResultActivity.class, intent);
        TextView title = activity.findViewById(R.id.tv_chapter_title);
        // The title comes back from the server asynchronously, so the test waits for it before
        // reading any view.
        WriteScreens.waitFor(() -> "第二章 晴".contentEquals(title.getText()));

        assertEquals("第二章 晴", title.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.mtv_title)).getText().toString().contains("已发布2章"));
        TextView action = activity.findViewById(R.id.tv_main_action);
        assertEquals("继续写作", action.getText().toString());

        // Unregistering in finally keeps the shared default bus from holding this test object if
        // the click throws.
        EventBus.getDefault().register(this);
        try {
            action.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(events.contains(28739));
        assertEquals(-3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedWorkThatReadersSeeOffersAnEnvelopeAndSharing() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        // With statusNew 30 and signBook true on the work, the checks below expect the row of
        // extra actions to show and the main button to be hidden.
        novel.put("statusNew", 30);
        novel.put("signBook", true);
        long chapterId = WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第一章 雪", "雪下了一夜。", 2, false);
        PublishResultActivity activity = WriteScreens.open(PublishResultActivity.class, new Intent().putExtra(
                "ChapterFragment.CHAPTER_KEY", "{\"chapterId\":" + chapterId + ",\"novelId\":" + novel.get("novelId") + "}"));
        TextView envelope = activity.findViewById(R.id.tv_action1);
        WriteScreens.waitFor(() -> "发个红包".contentEquals(envelope.getText()));

        assertTrue(activity.findViewById(R.id.ll_more_action).isShown());
        assertEquals("发个红包", envelope.getText().toString());
        assertEquals("分享作品", ((TextView) activity.findViewById(R.id.tv_action2)).getText().toString());
        assertFalse(activity.findViewById(R.id.tv_main_action).isShown());
    }

    @Test
    public void aResultTheServerCannotGiveYetOffersARetryThatLoadsIt() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // The chapter is seeded with 1 where the tests above use 2, and in this state the page
        // offers the retry label instead of a result.
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第一章 雪", "雪下了一夜。", 1, false);
        PublishResultActivity activity = WriteScreens.open(PublishResultActivity.class, new Intent().putExtra(
                "ChapterFragment.CHAPTER_KEY", "{\"chapterId\":" + chapterId + ",\"novelId\":" + novel.get("novelId") + "}"));
        TextView action = activity.findViewById(R.id.tv_main_action);
        WriteScreens.waitFor(() -> "重试".contentEquals(action.getText()));
        assertEquals("重试", action.getText().toString());

        // the server has the chapter's result now
        chapters.chapters.get(chapterId).put("status", 2);
        // The retry asks the server again, and this time the chapter's title arrives.
        action.performClick();
        TextView title = activity.findViewById(R.id.tv_chapter_title);
        WriteScreens.waitFor(() -> "第一章 雪".contentEquals(title.getText()));
        assertEquals("第一章 雪", title.getText().toString());
    }
}
