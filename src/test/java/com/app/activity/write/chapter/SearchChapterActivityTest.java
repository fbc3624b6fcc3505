/*
 * Runs chapter search against the local server. Each test seeds works and chapters, opens the
 * search screen with one book's CBID and types a word. It then waits for the results shown,
 * grouped into published and draft sections with counts. The tests also check the other book's
 * chapters are left out, that a section's more row opens the full list, that a draft hit opens the
 * editor, and that an unmatched word shows the empty view.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

/** Searching one book's chapters from the chapter list's search button: hits are shown by where they stand. */
@RunWith(RobolectricTestRunner.class)
public class SearchChapterActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void aWordFindsTheBooksChaptersInTheirSections() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        // A second book with a matching chapter checks that the search stays within the given
        // CBID.
        Map<String, Object> other = WriteScreens.seedNovel(server.area(WorksHandlers.class), "春日");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // Status 2 seeds a published chapter and 1 a draft: 雪 matches chapter one (published) and
        // chapter two's text (draft), not chapter three, and 雪人 belongs to the other book, so each
        // section counts 1.
        WriteScreens.seedChapter(chapters, novel, "第一章 雪", "雪下了一夜。", 2, false);
        WriteScreens.seedChapter(chapters, novel, "第二章 晴", "雪停了。", 1, false);
        WriteScreens.seedChapter(chapters, novel, "第三章 风", "风起。", 1, false);
        WriteScreens.seedChapter(chapters, other, "雪人", "雪。", 1, false);
        SearchChapterActivity activity = WriteScreens.open(SearchChapterActivity.class, new Intent().putExtra("CBID", String.valueOf(novel.get("novelId"))));

        ((EditText) activity.findViewById(R.id.et_search_word)).setText("雪");
        // The draft count is the last thing waited for; the published count is then expected to be
        // on screen too.
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "草稿箱（共1条）"));

        assertTrue(WriteScreens.shows(activity, "已发布章节（共1条）"));
        assertTrue(WriteScreens.shows(activity, "草稿箱（共1条）"));
        assertTrue(WriteScreens.shows(activity, "第二章 晴"));
        assertFalse(WriteScreens.shows(activity, "第三章 风"));
        assertFalse(WriteScreens.shows(activity, "雪人"));
    }

    @Test
    public void aSectionsMoreRowListsItsHitsBelowAShortHeader() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        // Four matching drafts make the draft section count 4 and give it a more row.
        for (int i = 1; i <= 4; i++) WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "雪" + i, "雪。", 1, false);
        SearchChapterActivity activity = WriteScreens.open(SearchChapterActivity.class, new Intent().putExtra("CBID", String.valueOf(novel.get("novelId"))));
        ((EditText) activity.findViewById(R.id.et_search_word)).setText("雪");
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "草稿箱（共4条）"));

        activity.findViewById(R.id.view_draft).findViewById(R.id.ll_more).performClick();
        // The started intent is only recorded by Robolectric, so the more screen is opened from it
        // by hand.
        SearchChapterMoreActivity more = WriteScreens.open(SearchChapterMoreActivity.class, shadowOf(activity).getNextStartedActivity());
        WriteScreens.waitFor(() -> {
            // Lays the screen out on each poll so the list rows exist before the text is looked
            // for.
            WriteScreens.layout(more);
            return WriteScreens.shows(more, "雪2");
        });

        assertTrue(WriteScreens.shows(more, "\"雪\"的全部搜索结果"));
        assertTrue(WriteScreens.shows(more, "雪2"));
    }

    @Test
    public void aDraftHitOpensInTheWorksOwnEditor() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        // Set on the novel before seeding, so the chapter's work carries an isfinelayout of -1
        // when the hit is tapped.
        novel.put("isfinelayout", -1);
        WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第二章 晴", "雪停了。", 1, false);
        SearchChapterActivity activity = WriteScreens.open(SearchChapterActivity.class, new Intent().putExtra("CBID", String.valueOf(novel.get("novelId"))));

        ((EditText) activity.findViewById(R.id.et_search_word)).setText("雪");
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "第二章 晴"));
        View row = WriteScreens.find(activity.getWindow().getDecorView(), "第二章 晴");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // A draft hit must open ManageChapterActivity.
        assertEquals(ManageChapterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWordThatNoChapterHoldsShowsTheEmptyResult() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第一章 雪", "雪下了一夜。", 2, false);
        SearchChapterActivity activity = WriteScreens.open(SearchChapterActivity.class, new Intent().putExtra("CBID", String.valueOf(novel.get("novelId"))));
        View empty = activity.findViewById(R.id.no_result_empty_view);

        ((EditText) activity.findViewById(R.id.et_search_word)).setText("月亮");
        WriteScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no hits, the result scroll view is hidden as the empty view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.sv_chapter_result).getVisibility());
    }
}
