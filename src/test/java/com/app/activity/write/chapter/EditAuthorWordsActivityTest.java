/*
 * Robolectric tests drive the author's-words screen and the two book-list screens it leads to,
 * against a local server that the first test starts itself. In the main test the screens are
 * chained by hand. After each click the test takes the started intent and opens it as a new
 * activity. It then passes the child's result intent back with receiveResult, because Robolectric
 * does not deliver results between activities. The other two tests open one screen directly with
 * hand-made extras and check that it refuses the input or closes. Every test ends by closing all
 * screens.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.beans.write.BookRecommds;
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
import localserver.handlers.WorksHandlers;

/**
 * The author's words of a chapter, from the editor's menu: words and a recommended book list,
 * whose book is found among the works that the server holds, go back to the chapter and are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAuthorWordsActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, so that an activity one test leaves open cannot turn up in a
        // later test's lookups or dialogs.
        WriteScreens.closeAll();
    }

    @Test
    public void wordsAndARecommendedBookAreKeptWithTheChapter() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        // the search below counts the works that the server holds: other tests leave theirs (SearchChapterActivityTest's 春日)
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        WriteScreens.seedNovel(works, "春日来信");
        Chapter chapter = new Chapter();
        chapter.setNovelId((Long) novel.get("novelId"));
        chapter.setChapterId(50001);
        chapter.setChapterTitle("第一章 雪");
        chapter.setChapterExtra("");
        chapter.setChapterType(1);
        // The local id that saveNewChapter returns is set on the chapter, so that
        // queryLocalChapter at the end reads the same row that the screen updates on saving.
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        chapter.setChapterState(1);
        EditAuthorWordsActivity words = WriteScreens.open(EditAuthorWordsActivity.class, new Intent().putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter)));
        // The test waits until the screen has asked for its configuration, then sleeps and settles
        // so that the answer has been applied before any text is typed.
        WriteScreens.waitFor(() -> server.last("/chaptersay/getAuthorWordConf") != null);
        Thread.sleep(200);
        WriteScreens.settle();
        ((EditText) words.findViewById(R.id.et_edit_author_words)).setText("谢谢大家的支持");

        words.findViewById(R.id.iv_add_book).performClick();
        // The click only records the intent it starts, so the test opens the list screen from that
        // intent itself.
        Intent toList = shadowOf(words).getNextStartedActivityForResult().intent;
        AddRecommendBookActivity list = WriteScreens.open(AddRecommendBookActivity.class, toList);
        list.findViewById(R.id.iv_add).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchRecommendBookActivity search = WriteScreens.open(SearchRecommendBookActivity.class, toSearch);
        ((EditText) search.findViewById(R.id.et_search)).setText("春日");
        RecyclerView found = search.findViewById(R.id.rv_search_list);
        WriteScreens.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create its row views; without this,
        // getChildAt(0) would have nothing to click.
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        found.getChildAt(0).findViewById(R.id.search_item_layout).performClick();
        // The search screen's result intent is handed to the list as the answer to toSearch, which
        // puts the picked book into the list.
        shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ((EditText) list.findViewById(R.id.et_recommend_reason)).setText("一本写春天来信的温柔小说，值得一读。");
        WriteScreens.settle();
        list.findViewById(R.id.right_text_1).performClick();
        shadowOf(words).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Saving sets the words screen's result intent, which is read back below as JSON under the
        // same key that carried the chapter in.
        words.findViewById(R.id.right_text_1).performClick();

        Chapter back = GsonUtil.getGson().fromJson(shadowOf(words).getResultIntent().getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
        assertEquals("谢谢大家的支持", back.getChapterExtra());
        BookRecommds books = GsonUtil.getGson().fromJson(back.getBookRecommdsStr(), BookRecommds.class);
        assertEquals("春日来信", books.getBooks().get(0).getTitle());
        // The local database must hold the words and the book as well, not only the returned
        // chapter.
        Chapter kept = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("谢谢大家的支持", kept.getChapterExtra());
        assertTrue(kept.getBookRecommdsStr().contains("春日来信"));
    }

    @Test
    public void aListWhoseReasonIsUnderTenCharactersIsNotTaken() {
        WriteScreens.signIn();
        // The reason 好书 has 2 characters, below the 10 that the refusal notice asks for, while the
        // config turns recommendations on.
        Intent intent = new Intent()
                .putExtra("config", "{\"bookRecmmdIsOpen\":1,\"bookRecmmdLimitCount\":3}")
                .putExtra("DEFAULT_BOOK_LIST", "{\"reason\":\"好书\",\"books\":[{\"CBID\":\"20002\",\"title\":\"春日来信\"}]}")
                .putExtra("CBID", "20001").putExtra("CCID", "50001");
        AddRecommendBookActivity list = WriteScreens.open(AddRecommendBookActivity.class, intent);

        // This is the same top-right button that takes the list in the first test.
        list.findViewById(R.id.right_text_1).performClick();
        WriteScreens.settle();

        assertTrue(WriteScreens.shows(list, "请输入10-40字的推荐理由"));
        assertTrue(!list.isFinishing());
    }

    @Test
    public void theOlderWordsScreenOpenedWithoutTheChapterCloses() {
        WriteScreens.signIn();
        // the older chapter editors keep the chapter aside and send no extra
        com.app.activity.write.EditAuthorWordsActivity older = WriteScreens.open(com.app.activity.write.EditAuthorWordsActivity.class, new Intent());

        // The older screen finishes itself while it is being created when the chapter extra is
        // missing.
        assertTrue(older.isFinishing());
    }
}
