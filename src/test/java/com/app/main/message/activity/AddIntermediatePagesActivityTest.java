/*
 * Exercises the editor for image mid-pages under Robolectric against a local server whose mid-page
 * area holds the works offered, the chapter, the uploaded images and the saved pages. Most tests
 * write a small PNG to the cache, open the editor with its path, and let the editor load the
 * author's works. One test saves a page and checks what the server kept; another saves with no
 * work and sees the failure text. A third stops the server during a pull in the chapter picker and
 * checks that the pull ends. The last presses the keyboard's action key in the description.
 */
package com.app.main.message.activity;

import static com.app.write.WriteScreens.clearNovels;
import static com.app.write.WriteScreens.seedChapter;
import static com.app.write.WriteScreens.seedNovel;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.showsIn;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static com.app.write.WriteScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.app.application.App;
import com.app.main.message.fragment.ChapterListFragment;
import com.ixlefen.authorapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.MidPageHandlers;

/**
 * An image mid-page made from a picture the author picked, as the message list hands it over:
 * it goes into the work and after the chapter that the server offers, and saving it uploads the
 * picture first and then keeps the page with the picture's address and its words.
 */
@RunWith(RobolectricTestRunner.class)
public class AddIntermediatePagesActivityTest {

    /** Signs in and opens the mid-page editor on a freshly written picture. */
    private static AddIntermediatePagesActivity openWithAPicture() throws Exception {
        signIn();
        File picture = new File(App.getAppContext().getCacheDir(), "mid.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64 by 48 PNG gives the editor a file that it can decode and upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(App.getAppContext(), AddIntermediatePagesActivity.class)
                .putExtra("IMAGE_URL", picture.getAbsolutePath());
        AddIntermediatePagesActivity editor = Robolectric.buildActivity(AddIntermediatePagesActivity.class, intent).setup().get();
        return editor;
    }

    @Test
    public void anImagePageIsUploadedAndSaved() throws Exception {
        MidPageHandlers midPages = LocalServer.start().area(MidPageHandlers.class);
        // The area's lists are cleared so that pages, works or images left by another test do not
        // count here.
        midPages.pages.clear();
        midPages.books.clear();
        midPages.images.clear();
        midPages.books.add(new java.util.HashMap<>(Map.of("cbid", "20001", "bookName", "归乡")));
        midPages.chapter.putAll(Map.of("ccid", "501", "chaptertitle", "第一章 雪夜"));
        AddIntermediatePagesActivity editor = openWithAPicture();
        TextView save = editor.findViewById(R.id.toolbar).findViewById(R.id.right_text_1);
        // The work from the server must be shown as chosen before saving, or the page would have
        // no cbid.
        waitFor(() -> showsIn(editor.findViewById(R.id.sc_book), "归乡"));

        ((EditText) editor.findViewById(R.id.et_content)).setText("番外：归乡路上");
        save.performClick();
        // Saving uploads the picture first and the page after it, both through the server, so the
        // test polls for the saved page.
        waitFor(() -> !midPages.pages.isEmpty());

        Map<String, Object> page = midPages.pages.get(0);
        assertEquals("番外：归乡路上", page.get("text"));
        assertEquals("20001", page.get("cbid"));
        // the name that the list of mid-pages shows
        assertEquals("归乡", page.get("bookName"));
        assertEquals("501", page.get("ccid"));
        // The page's imgOriginUrl is a key of the images the server received, which shows that the
        // upload came first and that its address was used.
        assertTrue(midPages.images.containsKey((String) page.get("imgOriginUrl")));
    }

    @Test
    public void aPageOfAnAuthorWithoutWorksIsRefusedAndTheFailureShown() throws Exception {
        MidPageHandlers midPages = LocalServer.start().area(MidPageHandlers.class);
        midPages.pages.clear();
        midPages.books.clear();
        // No works and no chapter are offered.
        midPages.chapter.clear();
        AddIntermediatePagesActivity editor = openWithAPicture();
        TextView save = editor.findViewById(R.id.toolbar).findViewById(R.id.right_text_1);

        ((EditText) editor.findViewById(R.id.et_content)).setText("番外：归乡路上");
        save.performClick();
        // no work to put the page into: the server keeps nothing and says so
        waitFor(() -> shows(editor, "上传失败，请重新提交内容后，再次上传"));

        assertTrue(shows(editor, "上传失败，请重新提交内容后，再次上传"));
        assertTrue(midPages.pages.isEmpty());
    }

    @Test
    public void aPullForChaptersThatCannotReachTheServerStopsSpinning() throws Exception {
        LocalServer server = LocalServer.start();
        MidPageHandlers midPages = server.area(MidPageHandlers.class);
        midPages.books.clear();
        midPages.chapter.clear();
        // clearNovels leaves this novel as the only work; its CBID ties the offered book to the
        // chapter seeded below.
        Map<String, Object> novel = seedNovel(clearNovels(), "归乡");
        midPages.books.add(new java.util.HashMap<>(Map.of("cbid", novel.get("CBID"), "bookName", "归乡")));
        seedChapter(server.area(ChapterHandlers.class), novel, "第一章 雪夜", "雪夜。", 5, false);
        AddIntermediatePagesActivity editor = openWithAPicture();
        waitFor(() -> showsIn(editor.findViewById(R.id.sc_book), "归乡"));
        editor.findViewById(R.id.sc_chapter).performClick();
        // Tapping the chapter field starts the chapter picker, which is built from that intent.
        SelectChapterActivity picker = Robolectric.buildActivity(SelectChapterActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // the timed chapters' tab
        ChapterListFragment timed = (ChapterListFragment) picker.getSupportFragmentManager().getFragments().get(0);
        // Exactly the one seeded chapter is listed.
        waitFor(() -> timed.chapterAdapter.getItemCount() == 1);
        SmartRefreshLayout pull = timed.getView().findViewById(R.id.srl_layout);
        // The first load must have finished before the server is stopped, so that the state
        // checked later comes from the failed pull.
        waitWithClock(() -> pull.getState() == RefreshState.None);

        // With the server down, the pull cannot reach it. The finally block restarts the server
        // even if the wait throws, so later tests still have it.
        LocalServer.stop();
        try {
            // the list pulled down to refresh
            pull.autoRefresh();
            waitWithClock(() -> pull.getState() == RefreshState.None);
        } finally {
            LocalServer.start();
        }

        assertEquals(RefreshState.None, pull.getState());
    }

    @Test
    public void theKeyboardsActionKeyInTheDescriptionKeepsTheTextAsTyped() throws Exception {
        LocalServer.start();
        signIn();
        // Opened without IMAGE_URL, since only the description matters here.
        AddIntermediatePagesActivity editor = Robolectric.buildActivity(AddIntermediatePagesActivity.class,
                new Intent(App.getAppContext(), AddIntermediatePagesActivity.class)).setup().get();
        EditText description = editor.findViewById(R.id.et_content);
        description.setText("番外：归乡路上");

        // Pressing Done must neither change the typed text nor close the editor.
        description.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);

        assertEquals("番外：归乡路上", description.getText().toString());
        assertFalse(editor.isFinishing());
    }
}
