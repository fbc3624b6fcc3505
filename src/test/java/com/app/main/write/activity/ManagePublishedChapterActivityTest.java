/*
 * Opens the published-chapter editor the way the chapter list does. A Chapter with status 2 and
 * chapter state 4 is turned into Gson JSON and sent both as a string extra and inside a bundle,
 * and the helper waits until the body shows the text. One test edits the body and taps the top
 * action, then polls the local server's record until it holds the new text with the status
 * unchanged. The other seeds author's words beside an empty book recommendation and checks that
 * the words show while the recommendation row stays hidden.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/**
 * The v3 editor of a published chapter, opened as the chapter list opens a chapter with reader
 * corrections: the author changes the text and saves, and the server holds the new text.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePublishedChapterActivityTest {

    @After
    public void closeScreens() {
        // Closes every screen the helper opened, so an editor from one test does not linger into
        // the next.
        WriteScreens.closeAll();
    }

    @Test
    public void savedChangeReachesTheServer() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> work = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, work, "第一章 雪", "雪停了，天晴。", 2, false);
        ManagePublishedChapterActivity screen = open(work, chapterId);
        EditText body = screen.findViewById(R.id.set_chapter_content);

        // The text is set straight on the EditText, as typing would leave it, before the save is
        // tapped.
        body.setText("雪停了，天晴了，路也干了。");
        // tv_top_opting is the top bar's action, which saves the edited text here.
        screen.findViewById(R.id.tv_top_opting).performClick();

        // The save is asynchronous, so the test polls the server-side map instead of asserting at
        // once.
        WriteScreens.waitFor(() -> "雪停了，天晴了，路也干了。".equals(chapters.chapters.get(chapterId).get("chapterContent")));
        assertEquals("雪停了，天晴了，路也干了。", chapters.chapters.get(chapterId).get("chapterContent"));
        // After the save the server still holds status 2, so saving an edit leaves the chapter
        // published.
        assertEquals(2, chapters.chapters.get(chapterId).get("status"));
    }

    @Test
    public void theAuthorsWordsShowWhenTheRecommendationHoldsNoBooks() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> work = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, work, "第一章 雪", "雪停了，天晴。", 2, false);
        // An empty books list with an empty reason is a recommendation with nothing to show, which
        // is the case under test.
        Map<String, Object> noBooks = new java.util.LinkedHashMap<>();
        noBooks.put("books", new java.util.ArrayList<>());
        noBooks.put("reason", "");
        // chapterExtra carries the author's words that the panel is expected to show.
        chapters.chapters.get(chapterId).put("chapterExtra", "谢谢大家的支持");
        chapters.chapters.get(chapterId).put("bookRecommds", noBooks);

        View words = open(work, chapterId).findViewById(R.id.author_words_view);
        // contentEquals compares with the TextView's CharSequence directly, so the wait needs no
        // String conversion on each poll.
        WriteScreens.waitFor(() -> "谢谢大家的支持".contentEquals(((TextView) words.findViewById(R.id.tv_show_author_words)).getText()));

        assertEquals("谢谢大家的支持", ((TextView) words.findViewById(R.id.tv_show_author_words)).getText().toString());
        // The recommendation row is gone rather than empty, while the words above stay shown.
        assertEquals(View.GONE, words.findViewById(R.id.ll_book_recommend).getVisibility());
    }

    /** Opens the published chapter as the chapter list sends it, once its text has come. */
    private static ManagePublishedChapterActivity open(Map<String, Object> work, long chapterId) throws Exception {
        // Status 2 and chapter state 4 are the values this editor is opened with in each test
        // here, with the text the server already holds.
        Chapter chapter = new Chapter();
        chapter.setNovelId((Long) work.get("novelId"));
        chapter.setChapterId(chapterId);
        chapter.setChapterTitle("第一章 雪");
        chapter.setChapterContent("雪停了，天晴。");
        chapter.setStatus(2);
        chapter.setChapterState(4);
        String json = GsonUtil.getGson().toJson(chapter);
        Intent intent = new Intent(App.getInstance(), ManagePublishedChapterActivity.class)
                .putExtra("ChapterFragment.CHAPTER_KEY", json)
                .putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", json));
        ManagePublishedChapterActivity screen = WriteScreens.open(ManagePublishedChapterActivity.class, intent);
        EditText body = screen.findViewById(R.id.set_chapter_content);
        // Because open waits for the text, each test begins with a loaded editor, and a later save
        // cannot race the first load.
        WriteScreens.waitFor(() -> body.getText().toString().contains("雪停了"));
        return screen;
    }
}
