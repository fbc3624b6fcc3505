/*
 * Seeds a server chapter with an update time and a request id. It stores a local backup of the
 * same chapter through ChapterApi in a chosen conflict state, then opens the conflict screen with
 * that backup as JSON plus a title prefix. The tests check the description text, the pager's page
 * count and which of the conflict frame and the save and saved labels are visible. They follow the
 * save and delete actions to the activity's result. The local field is shared so the delete test
 * can query the device database by the backup's row id afterwards.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringBinder;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.write.request.ChapterApi;
import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/**
 * The v3 editor's save conflict: the editor keeps its text as a local backup in conflict state 2
 * and opens this screen; the author sees the two copies, then keeps the local one as a new draft
 * or deletes it and stays with the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageConflictChapterActivityTest {

    /**
     * Set by open and read after a delete. It holds the backup together with the local row id that
     * saveNewChapter assigned.
     */
    private Chapter local;

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** Opens the screen as the editor does after a save that the server's newer copy refused. */
    private ManageConflictChapterActivity open(boolean serverHoldsIt) throws Exception {
        // Defaults to conflict state 2 and a request id from another device, the case the screen
        // describes as updated on another device.
        return open(serverHoldsIt, 2, "android_other-phone");
    }

    /**
     * state is the conflict state passed to saveNewChapter. serverReqid is stored on the server
     * record, and the fourth test shows that an empty one counts as saved on this device.
     */
    private ManageConflictChapterActivity open(boolean serverHoldsIt, int state, String serverReqid) throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> work = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        long novelId = (Long) work.get("novelId");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, work, "第一章 雪", "雪停了，天晴。", 1, false);
        // This update time is the one quoted back in the description text that the tests assert.
        chapters.chapters.get(chapterId).put("updateTime", "2026-12-10 09:30:00");
        chapters.chapters.get(chapterId).put("reqid", serverReqid);
        // Removing the record after seeding leaves an id the server no longer knows, which the
        // missing-chapter test relies on.
        if (!serverHoldsIt) chapters.chapters.remove(chapterId);
        Novel novel = new Novel();
        novel.setNovelId(novelId);
        // A local novel row with the same id is stored before the chapter backup is saved under
        // that novel.
        novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);

        local = new Chapter();
        local.setNovelId(novelId);
        local.setChapterId(chapterId);
        local.setChapterTitle("第一章 雪");
        local.setChapterContent("雪下了一夜。");
        // saveNewChapter returns the local row id. Setting it on the backup makes the intent's
        // JSON and the later database query refer to the same row.
        local.setId(new ChapterApi(App.getInstance()).saveNewChapter(state, local));
        Intent intent = new Intent(App.getInstance(), ManageConflictChapterActivity.class)
                .putExtra("CHAPTER", BundleUtils.getInstance().put("PARAMS_KEY", JsonUtils.getInstance().toJson(local)))
                .putExtra("subTitle", "（备份）");
        return WriteScreens.open(ManageConflictChapterActivity.class, intent);
    }

    @Test
    public void bothCopiesAreShownAndKeepingTheLocalOneReturnsItAsANewDraft() throws Exception {
        ManageConflictChapterActivity activity = open(true);
        ViewPager pages = activity.findViewById(R.id.vp);
        WriteScreens.waitFor(() -> pages.getAdapter() != null);
        // A layout pass is needed before shows can find the pages' text.
        WriteScreens.layout(activity);

        assertEquals("当前草稿和 2026-12-10 09:30:00 在其他设备更新的草稿冲突，是否保存草稿内容？",
                ((TextView) activity.findViewById(R.id.tv_conflict_desc)).getText().toString());
        // Two pages: the local backup first, then the server copy.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_conflict).getVisibility());
        assertTrue(WriteScreens.shows(activity, "（备份）第一章 雪"));
        // The server's page only says that it is stored.
        pages.setCurrentItem(1);
        WriteScreens.layout(activity);
        assertTrue(WriteScreens.shows(activity, "第一章 雪"));
        // The server's page marks itself as saved and hides the save control, so only the local
        // copy can be saved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_saved).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_save).getVisibility());
        // Returning to page 0 makes the save control tapped below the local copy's.
        pages.setCurrentItem(0);

        activity.findViewById(R.id.tv_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result bundle holds a StringBinder under PARAMS_KEY, whose JSON decodes back into a
        // Chapter.
        String json = ((StringBinder) result.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
        Chapter draft = JsonUtils.getInstance().fromJson(json, Chapter.class);
        // Chapter id -1 with chapter state 1 makes the kept copy a new draft not tied to the
        // server chapter, while the title keeps its prefix.
        assertEquals(-1L, draft.getChapterId());
        assertEquals(1, draft.getChapterState());
        assertEquals("（备份）第一章 雪", draft.getChapterTitle());
        assertEquals("雪下了一夜。", draft.getChapterContent());
    }

    @Test
    public void deletingTheLocalCopyDropsItFromTheDeviceAndClosesTheEditor() throws Exception {
        ManageConflictChapterActivity activity = open(true);
        WriteScreens.waitFor(() -> ((ViewPager) activity.findViewById(R.id.vp)).getAdapter() != null);

        activity.findViewById(R.id.tv_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the prefixed title in quotes, so the author sees which copy goes.
        assertEquals("删除\"（备份）第一章 雪\"", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The delete finishes asynchronously, so the test waits for the activity to finish before
        // checking the database.
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertNull(Chapter.queryLocalChapter(local.getId(), App.getComponent().getChapterDao()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Besides RESULT_OK, the result carries close as true, which the test name ties to closing
        // the editor.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("close", false));
    }

    @Test
    public void aServerThatNoLongerHoldsTheChapterIsNamedAndNoPagesAreBuilt() throws Exception {
        ManageConflictChapterActivity activity = open(false);
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "章节不存在"));

        assertTrue(WriteScreens.shows(activity, "章节不存在"));
        // With no server copy, no adapter is set at all, rather than a pager with a single page.
        assertNull(((ViewPager) activity.findViewById(R.id.vp)).getAdapter());
    }

    @Test
    public void aChapterPublishedFromThisDeviceShowsOnlyTheLocalCopyWithThePublishTime() throws Exception {
        // A server copy with no request id counts as saved on this device.
        ManageConflictChapterActivity activity = open(true, 5, "");
        ViewPager pages = activity.findViewById(R.id.vp);
        WriteScreens.waitFor(() -> pages.getAdapter() != null);

        assertEquals("当前草稿已于 2026-12-10 09:30:00 在该设备发布，是否保存草稿内容？",
                ((TextView) activity.findViewById(R.id.tv_conflict_desc)).getText().toString());
        // Only the local page is built and the conflict frame is hidden, because there is no
        // second copy to compare.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_conflict).getVisibility());
    }
}
