/*
 * Robolectric tests of a work's chapter list, opened with the work as JSON under the NOVEL_KEY
 * extra, against the local server. The first test seeds chapters into the draft, published and
 * recycled places and checks that each tab's list shows only its own. It also checks the bin's
 * long-press menu. Because the pager's pages have no size until laid out, waits on the later tabs
 * re-run layOut on each poll. Further tests cover opening a draft in the editor and a sync
 * conflict. The last test covers a push-style intent that names no stored work.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.write.request.ChapterApi;
import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** A work's chapters, as the works list opens them: drafts, published ones by volume, and the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class ListChapterActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** Lays the pager's pages out at a phone's size, so that their lists make their rows. */
    private static boolean layOut(ListChapterActivity activity) {
        View pager = activity.findViewById(R.id.vp);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1600);
        return true;
    }

    @Test
    public void eachTabShowsTheChaptersTheServerHoldsThere() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // Going by the tabs each chapter lands in below, state 1 is a draft and state 2 is
        // published, and the last argument true sends the chapter to the bin.
        WriteScreens.seedChapter(chapters, novel, "第三章 草稿", "未完。", 1, false);
        WriteScreens.seedChapter(chapters, novel, "第一章 雪", "雪下了一夜。", 2, false);
        WriteScreens.seedChapter(chapters, novel, "第二章 弃稿", "不要了。", 1, true);
        Intent intent = new Intent().putExtra("ListChapterActivity.NOVEL_KEY",
                "{\"novelId\":" + novel.get("novelId") + ",\"CBID\":\"" + novel.get("novelId") + "\",\"title\":\"雪夜行\",\"isfinelayout\":-1}");
        ListChapterActivity activity = WriteScreens.open(ListChapterActivity.class, intent);

        View drafts = activity.findViewById(R.id.lv_manuscript_list_show_books);
        View published = activity.findViewById(R.id.lv_published_drafts);
        View bin = activity.findViewById(R.id.lv_recycle_chapter);
        WriteScreens.waitFor(() -> WriteScreens.showsIn(drafts, "第三章 草稿"));
        // The draft tab's count is 1: neither the published chapter nor the binned one is counted
        // there.
        assertEquals("草稿箱(1)", ((android.widget.TextView) activity.findViewById(R.id.tv_drafts)).getText().toString());
        assertFalse(WriteScreens.showsIn(drafts, "第一章 雪"));
        activity.findViewById(R.id.tv_published_drafts).performClick();
        WriteScreens.waitFor(() -> layOut(activity) && WriteScreens.showsIn(published, "第一章 雪"));
        assertTrue(WriteScreens.showsIn(published, "第一章 雪"));
        assertFalse(WriteScreens.showsIn(published, "第三章 草稿"));
        activity.findViewById(R.id.tv_recycle_drafts).performClick();
        WriteScreens.waitFor(() -> layOut(activity) && WriteScreens.showsIn(bin, "第二章 弃稿"));
        assertTrue(WriteScreens.showsIn(bin, "第二章 弃稿"));
        // the days the bin still keeps it
        assertTrue(WriteScreens.showsIn(bin, "30天后清除"));
        // a long press offers the chapter's two actions, and no empty-refresh notice
        android.widget.ListView rows = (android.widget.ListView) bin;
        // The long-click listener is called directly with the first row, which stands for a long
        // press on that chapter.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(WriteScreens.showsIn(menu, "恢复") && WriteScreens.showsIn(menu, "彻底删除"));
        // The menu must not contain the empty-list refresh text.
        assertFalse(WriteScreens.showsIn(menu, activity.getString(R.string.srl_content_empty)));
    }

    @Test
    public void aDraftOpensWithTheVolumeItBelongsTo() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第一章 雪", "雪下了一夜。", 1, false);
        ListChapterActivity activity = WriteScreens.open(ListChapterActivity.class, new Intent().putExtra("ListChapterActivity.NOVEL_KEY",
                "{\"novelId\":" + novel.get("novelId") + ",\"CBID\":\"" + novel.get("novelId") + "\",\"title\":\"雪夜行\",\"isfinelayout\":-1}"));
        android.widget.ListView drafts = activity.findViewById(R.id.lv_manuscript_list_show_books);
        WriteScreens.waitFor(() -> layOut(activity) && WriteScreens.showsIn(drafts, "第一章 雪"));

        // Clicking the first draft starts the editor for a result; the test opens that intent
        // itself.
        drafts.performItemClick(drafts.getChildAt(0), 0, 0);
        ManageChapterActivity editor = WriteScreens.open(ManageChapterActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent);
        android.widget.TextView volume = editor.findViewById(R.id.tv_volume_title);
        // The editor fills the volume title after loading, so the test waits for the full volume
        // name.
        WriteScreens.waitFor(() -> "第一卷 正文卷".contentEquals(volume.getText()));

        assertEquals("第一卷 正文卷", volume.getText().toString());
    }

    @Test
    public void aDraftChangedHereAndOnAnotherDeviceKeepsThisCopyAndSaysSo() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第一章 雪", "雪下了一夜。", 1, false);
        // This device edited the synced text; another device then saved other text.
        Chapter local = new Chapter();
        local.setChapterId(chapterId);
        local.setNovelId((Long) novel.get("novelId"));
        local.setChapterTitle("第一章 雪");
        local.setChapterContent("雪下了一夜。天亮了。");
        local.setChapterExtra("");
        local.setOldVersionTitle("第一章 雪");
        local.setOldVersionExtra("");
        local.setOldVersionContentMD5(ChapterHandlers.md5("雪下了一夜。"));
        new ChapterApi(App.getInstance()).saveNewChapter(1, local);
        chapters.chapters.get(chapterId).put("chapterContent", "雪停了。");

        ListChapterActivity activity = WriteScreens.open(ListChapterActivity.class, new Intent().putExtra("ListChapterActivity.NOVEL_KEY",
                "{\"novelId\":" + novel.get("novelId") + ",\"title\":\"雪夜行\",\"isfinelayout\":-1}"));
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "同步更新成功，历史数据可在章节历史版本中找回"));

        assertTrue(WriteScreens.shows(activity, "同步更新成功，历史数据可在章节历史版本中找回"));
        // After the sync, the server holds this device's text, and the notice points to the
        // history for the other copy.
        assertEquals("雪下了一夜。天亮了。", chapters.chapters.get(chapterId).get("chapterContent"));
    }

    @Test
    public void aTimedPublishNoticeForAWorkNotStoredHereClosesTheList() {
        WriteScreens.signIn();
        // as the push router opens it for a timed publish whose notice names no stored work
        ListChapterActivity activity = WriteScreens.open(ListChapterActivity.class,
                new Intent().putExtra("currentTab", 1).putExtra("bid", "0"));

        // The list finishes itself on creation when no stored work matches the bid.
        assertTrue(activity.isFinishing());
    }
}
