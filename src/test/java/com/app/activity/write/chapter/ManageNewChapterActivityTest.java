/*
 * Drives the new-chapter editor under Robolectric against the local server. It signs in, seeds a
 * novel and gets an id for an empty chapter from ChapterApi.saveNewChapter. It then builds the
 * activity with the chapter and novel as JSON extras, in the list's own key names. Text typed into
 * the title and content fields is checked by reading the chapter back from the local chapter DAO,
 * not from the server.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.write.request.ChapterApi;
import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/**
 * A new plain chapter, opened from the chapter list as the list opens it: an empty chapter saved
 * locally first, then the editor, which keeps what is typed in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageNewChapterActivityTest {

    @Test
    public void whatIsTypedIsKeptLocallyInTheWorksLastVolume() throws Exception {
        // Only the works area is needed here, because nothing in this test is read back from the
        // server.
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        Chapter chapter = new Chapter();
        // queryLocalChapter later looks the chapter up by this same id, so the editor and the
        // assertions refer to one row.
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        chapter.setNovelId((Long) novel.get("novelId"));
        // The novel extra below carries the same isfinelayout of -1, so the chapter and its work
        // agree on it.
        chapter.setIsfinelayout(-1);
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter))
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":" + novel.get("novelId") + ",\"isfinelayout\":-1}");
        ManageNewChapterActivity activity = Robolectric.buildActivity(ManageNewChapterActivity.class, intent).setup().get();
        // Lets posted work from setup run before the toolbar's visibility is read.
        WriteScreens.settle();
        // the shared toolbar's correction, outline and writing-helper entries (and their red dots) have no action here
        for (int id : new int[] {R.id.tv_top_correct, R.id.tv_top_outline, R.id.tv_top_mb, R.id.iv_correct_guide, R.id.iv_outline_guide}) {
            // isShown is false when the view or any ancestor is not visible, so a hidden container
            // also passes.
            assertFalse(activity.findViewById(R.id.toolbar_chapter).findViewById(id).isShown());
        }

        ((EditText) activity.findViewById(R.id.et_chapter_title)).setText("第一章 雪");
        ((EditText) activity.findViewById(R.id.set_chapter_content)).setText("雪下了一夜。");
        // Saving is asynchronous, and a positive volumeId is taken as the sign that the save has
        // attached the work's volume; the text is checked only after that.
        WriteScreens.waitFor(() -> Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao()).getVolumeId() > 0);

        Chapter saved = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("第一章 雪", saved.getChapterTitle());
        assertEquals("雪下了一夜。", saved.getChapterContent());
        assertEquals(novel.get("novelId"), saved.getNovelId());
        // The volume title must be the literal 正文卷 expected for the seeded work.
        assertEquals("正文卷", saved.getVolTitle());
    }
}
