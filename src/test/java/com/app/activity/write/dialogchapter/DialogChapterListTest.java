/*
 * Runs the dialog novel's chapter list against the local server's dialog area. setUp clears the
 * server's chapters and signs in, and each test seeds records with seedChapter before open()
 * builds the activity for work 9001. The draft, published and bin fragments are found among the
 * activity's fragments, and their adapters' item counts are polled until they match. One test
 * binds a bin row by hand to read its days-left label, another checks the split across the three
 * lists, and the third deletes the last draft and reloads.
 */
package com.app.activity.write.dialogchapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.Novel;
import com.app.fragment.write.dialogchapter.DialogChapterFragment;
import com.app.fragment.write.dialogchapter.PublishedDialogChapterFragment;
import com.app.fragment.write.dialogchapter.RecycleDialogChapterFragment;
import com.app.utils.GsonUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DialogNovelHandlers;

/**
 * A dialog novel's chapter list, as the Write tab opens it: drafts (with the timed chapters the
 * server keeps), published chapters and the recycle bin, each from what the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogChapterListTest {

    private DialogNovelHandlers server;

    @Before
    public void setUp() throws Exception {
        // Clearing the chapters makes each test start from only the records it seeds.
        server = LocalServer.start().area(DialogNovelHandlers.class);
        server.chapters.clear();
        WriteScreens.signIn();
    }

    /**
     * Every record belongs to CBID 9001, the work open() shows, and has a fixed publish time and
     * an empty content list.
     */
    private void seedChapter(String ccid, String title, int status, boolean recycled) {
        Map<String, Object> chapter = new LinkedHashMap<>();
        chapter.put("CCID", ccid);
        chapter.put("CBID", "9001");
        chapter.put("chaptertitle", title);
        chapter.put("contentList", new ArrayList<>());
        chapter.put("content_md5", "md5-" + ccid);
        chapter.put("status", status);
        chapter.put("publishtime", "2026-12-20 08:00:00");
        chapter.put("recycled", recycled);
        server.chapters.put(ccid, chapter);
    }

    /**
     * Counts the adapter's items, not the attached child views, so rows that are not laid out
     * still count.
     */
    private static int rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rcl_dialog_chapter);
        return list.getAdapter().getItemCount();
    }

    private static DialogChapterListActivity open() {
        Novel novel = new Novel();
        novel.setNovelId(9001);
        novel.setCBID("9001");
        novel.setTitle("雨天");
        Intent intent = new Intent().putExtra("ListChapterActivity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
        return Robolectric.buildActivity(DialogChapterListActivity.class, intent).setup().get();
    }

    @Test
    public void aRecycledChapterTellsTheDaysTheBinStillKeepsIt() throws Exception {
        seedChapter("80005", "番外", 2, true);
        // Marks the chapter as moved to the bin three days ago; the L makes the millisecond
        // product long.
        server.chapters.get("80005").put("recycledAt", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        Fragment recycled = null;
        for (Fragment fragment : open().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecycleDialogChapterFragment) recycled = fragment;
        }
        // A final copy for the lambda, since recycled is reassigned in the loop.
        Fragment r = recycled;
        WriteScreens.waitFor(() -> rows(r) == 1);
        // the row as the bin's list binds it
        RecyclerView list = recycled.getView().findViewById(R.id.rcl_dialog_chapter);
        // Creates and binds a holder for position 0 with view type 0 directly, so the label can be
        // read without laying out the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);

        // Three days have passed, so 27 days are left, which implies a 30-day keep.
        assertEquals("27天后清除", ((android.widget.TextView) row.itemView.findViewById(R.id.tv_dialog_chapter_attribute)).getText().toString());
    }

    @Test
    public void theThreeListsShowWhatTheServerHolds() throws Exception {
        seedChapter("80001", "第一章 雨", 2, false);
        seedChapter("80002", "第二章 晴", 2, false);
        seedChapter("80003", "番外", 2, true);
        // Status 5 is the timed chapter; the two status-2 records are published and 80003 is in
        // the bin, so the lists should hold 1, 2 and 1.
        seedChapter("80004", "第三章 雪", 5, false);
        DialogChapterListActivity activity = open();
        Fragment drafts = null, published = null, recycled = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogChapterFragment) drafts = fragment;
            if (fragment instanceof PublishedDialogChapterFragment) published = fragment;
            if (fragment instanceof RecycleDialogChapterFragment) recycled = fragment;
        }
        Fragment d = drafts, p = published, r = recycled;
        WriteScreens.waitFor(() -> rows(d) == 1 && rows(p) == 2 && rows(r) == 1);

        // the timed chapter waits among the drafts, kept on the device once it is synced
        assertEquals(1, rows(d));
        assertEquals(2, rows(p));
        assertEquals(1, rows(r));
        // The device's dialogChapterManager must hold the timed chapter first for work 9001.
        assertEquals("第三章 雪", com.app.application.App.getInstance().dialogChapterManager.getChapters("9001").get(0).getChaptertitle());
    }

    @Test
    public void theLastDraftDeletedLeavesTheDraftsListEmpty() throws Exception {
        seedChapter("80006", "第四章 风", 5, false);
        DialogChapterFragment drafts = null;
        for (Fragment fragment : open().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogChapterFragment) drafts = (DialogChapterFragment) fragment;
        }
        Fragment d = drafts;
        WriteScreens.waitFor(() -> rows(d) == 1);
        // Clears the server and deletes the local copy through the DAO, so that a reload finds
        // nothing in either place.
        server.chapters.clear();
        com.app.application.App.getInstance().dialogChapterManager.getChapters("9001").get(0)
                .delete(com.app.application.App.getComponent().getDialogChapterDao());

        // loadChapters is called directly to reload the drafts after the deletion.
        drafts.loadChapters("");
        WriteScreens.waitFor(() -> rows(d) == 0);

        assertEquals(0, rows(drafts));
    }
}
