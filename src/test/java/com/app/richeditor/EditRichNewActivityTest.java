package com.app.richeditor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.write.request.ChapterApi;

/**
 * A new rich-layout chapter, opened from the chapter list of a rich-layout work. The editor page
 * runs in a WebView, which reports its HTML through the editor's JS API; the test hands it the
 * page's reports as the page would: the initial load, then the text and the HTML typed.
 */
@RunWith(RobolectricTestRunner.class)
public class EditRichNewActivityTest {

    /** Opens the editor on a new, locally saved chapter of the rich-layout work 30001. */
    private static EditRichNewActivity openNew(Chapter chapter) {
        WriteScreens.signIn();
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        chapter.setNovelId(30001);
        chapter.setIsfinelayout(1);
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter))
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":30001,\"isfinelayout\":1}");
        EditRichNewActivity activity = Robolectric.buildActivity(EditRichNewActivity.class, intent).setup().get();
        WriteScreens.settle();
        return activity;
    }

    @Test
    public void whatThePageReportsIsKeptLocallyAfterTheInitialLoad() {
        Chapter chapter = new Chapter();
        EditRichNewActivity activity = openNew(chapter);
        BaseRichDraftDetailActivity.EditorJsApi page = activity.new EditorJsApi();

        page.onHtmlChange("{\"param\":\"<p><br></p>\"}");
        activity.chapterTitleEdit.setText("第一章 图");
        page.onTextChange("{\"param\":\"雪下了一夜。\"}");
        page.onHtmlChange("{\"param\":\"<p>雪下了一夜。</p><img src=\\\"https://img.example/1.png\\\">\"}");

        Chapter saved = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("第一章 图", saved.getChapterTitle());
        assertEquals("<p>雪下了一夜。</p><img src=\"https://img.example/1.png\">", saved.getChapterContent());
        assertEquals(30001, saved.getNovelId());
    }

    @Test
    public void aChapterOfOnlyAPictureIsKeptLocally() {
        Chapter chapter = new Chapter();
        EditRichNewActivity activity = openNew(chapter);
        BaseRichDraftDetailActivity.EditorJsApi page = activity.new EditorJsApi();

        page.onHtmlChange("{\"param\":\"<p><br></p>\"}");
        activity.chapterTitleEdit.setText("第二章 图");
        page.onTextChange("{\"param\":\"\"}");
        page.onHtmlChange("{\"param\":\"<img src=\\\"https://img.example/2.png\\\">\"}");

        Chapter saved = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("<img src=\"https://img.example/2.png\">", saved.getChapterContent());
    }
}
