/*
 * Drives the published-chapter and recycle-bin screens against the local server's chapters map,
 * which each test seeds and then inspects. setUp has to run first: it starts the server, empties
 * that map and signs in, so no chapter carries over from another test. Each test seeds one chapter
 * under key 80001 and opens a screen with an intent naming only its book and chapter. It then acts
 * through a view or the confirmation dialog and waits until the server's map changes or the screen
 * finishes.
 */
package com.app.activity.write.dialogchapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.DialogChapterBean;
import com.app.utils.GsonUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DialogNovelHandlers;

/**
 * A published dialog chapter, opened from the published list: edited and sent again, moved to
 * the recycle bin; and from the recycle bin: restored, or deleted for good.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogChapterPublishedTest {

    private DialogNovelHandlers server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().area(DialogNovelHandlers.class);
        // Only the chapter a test seeds is left, so the checks on key 80001 can't see one kept
        // from an earlier test.
        server.chapters.clear();
        WriteScreens.signIn();
    }

    /**
     * Puts one chapter with a single line spoken by role 70001 straight into the server map under
     * CCID 80001; recycled picks whether it belongs to the published list or the recycle bin. The
     * returned map is the stored object itself, so what the server later writes into it shows
     * through.
     */
    private Map<String, Object> seedChapter(boolean recycled) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("CSTID", "1");
        line.put("CRID", "70001");
        line.put("content", "今天下雨了");
        line.put("contentType", 1);
        List<Map<String, Object>> lines = new ArrayList<>();
        lines.add(line);
        Map<String, Object> chapter = new LinkedHashMap<>();
        chapter.put("CCID", "80001");
        chapter.put("CBID", "9001");
        chapter.put("chaptertitle", "第一章 雨");
        chapter.put("rightrole", "70001");
        chapter.put("contentList", lines);
        // sentenceNum 1 matches the one line, and actualwords 5 matches the five characters of its
        // content.
        chapter.put("sentenceNum", 1);
        chapter.put("actualwords", 5);
        chapter.put("status", 2);
        chapter.put("recycled", recycled);
        server.chapters.put("80001", chapter);
        return chapter;
    }

    /** What the published and recycled lists hand to the chapter screens. */
    private static Intent chapterIntent() {
        // Only book 9001 and chapter 80001 are set, so the title the first test waits for can only
        // have come from the seeded server chapter.
        DialogChapterBean chapter = new DialogChapterBean();
        chapter.setCBID("9001");
        chapter.setCCID("80001");
        return new Intent().putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(chapter));
    }

    private static void confirm() throws InterruptedException {
        // Waits until the newest dialog is a MaterialDialog, then presses its positive button;
        // callers use it right after an action that asks for confirmation.
        WriteScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aPublishedChapterIsEditedAndSentAgain() throws Exception {
        Map<String, Object> stored = seedChapter(false);
        PublishedDialogChapterActivity activity = Robolectric.buildActivity(PublishedDialogChapterActivity.class, chapterIntent()).setup().get();
        EditText title = activity.findViewById(R.id.et_dialog_chapter_title);
        // Seeing the seeded title shows the chapter was loaded before the test edits it.
        WriteScreens.waitFor(() -> "第一章 雨".contentEquals(title.getText()));

        title.setText("第一章 大雨");
        activity.findViewById(R.id.tv_top_opting).performClick();
        // The top action sends the chapter again; the wait ends once the server map holds the new
        // title.
        WriteScreens.waitFor(() -> "第一章 大雨".equals(stored.get("chaptertitle")));

        assertEquals("第一章 大雨", stored.get("chaptertitle"));
        // The single seeded line is still there, so resending kept the content along with the
        // changed title.
        assertEquals(1, ((List<?>) stored.get("contentList")).size());
    }

    @Test
    public void aPublishedChapterGoesToTheRecycleBinAndComesBack() throws Exception {
        Map<String, Object> stored = seedChapter(false);
        PublishedDialogChapterActivity published = Robolectric.buildActivity(PublishedDialogChapterActivity.class, chapterIntent()).setup().get();
        // showOptions is called only once the top action has a click listener, that is, after the
        // screen has set itself up for this chapter.
        WriteScreens.waitFor(() -> published.findViewById(R.id.tv_top_opting).hasOnClickListeners());
        published.showOptions();
        confirm();
        WriteScreens.waitFor(published::isFinishing);
        // The confirmed move finishes the screen and sets the seeded map's recycled flag to true.
        assertEquals(true, stored.get("recycled"));

        RecycleDialogChapterActivity recycled = Robolectric.buildActivity(RecycleDialogChapterActivity.class, chapterIntent()).setup().get();
        // On the recycle screen the top action restores the chapter with no dialog to confirm, and
        // the flag goes back to false.
        recycled.findViewById(R.id.tv_top_opting).performClick();
        WriteScreens.waitFor(recycled::isFinishing);
        assertEquals(false, stored.get("recycled"));
    }

    @Test
    public void aRecycledChapterIsDeletedForGood() throws Exception {
        seedChapter(true);
        RecycleDialogChapterActivity recycled = Robolectric.buildActivity(RecycleDialogChapterActivity.class, chapterIntent()).setup().get();
        // The trash bar asks for confirmation first; after it the server drops key 80001
        // altogether.
        recycled.findViewById(R.id.ll_under_bar_trash).performClick();
        confirm();
        WriteScreens.waitFor(recycled::isFinishing);

        assertTrue(recycled.isFinishing());
        assertFalse(server.chapters.containsKey("80001"));
    }
}
