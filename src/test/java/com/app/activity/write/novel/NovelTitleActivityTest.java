/*
 * Opens NovelTitleActivity with a short JSON of the work's novelId and title, types into the title
 * field and presses the toolbar's done text. One test checks that the server's work map takes the
 * new title and the screen finishes. The other checks that a sixteen-character title shows the
 * limit message, keeps the screen open and records no modifySubmit request.
 */
package com.app.activity.write.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** Renaming a work from its settings, which open this screen with the work as JSON. */
@RunWith(RobolectricTestRunner.class)
public class NovelTitleActivityTest {

    private static NovelTitleActivity open(Map<String, Object> novel) {
        WriteScreens.signIn();
        // Only novelId and title are sent; novelId is left unquoted so it reads as a JSON number.
        Intent intent = new Intent().putExtra("NOVEL",
                "{\"novelId\":" + novel.get("novelId") + ",\"title\":\"" + novel.get("title") + "\"}");
        NovelTitleActivity activity = Robolectric.buildActivity(NovelTitleActivity.class, intent).setup().get();
        WriteScreens.settle();
        return activity;
    }

    @Test
    public void aNewTitleIsSavedOnTheServer() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "旧书名");
        NovelTitleActivity activity = open(novel);

        ((EditText) activity.findViewById(R.id.et_novel_recommend)).setText("新书名");
        // Saving happens only on the done click, and the screen finishes after the server answers.
        WriteScreens.clickText(activity, R.id.toolbar, "完成");
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("新书名", novel.get("title"));
    }

    @Test
    public void aTitleOverFifteenCharactersIsRefusedWithoutARequest() throws Exception {
        LocalServer server = LocalServer.start();
        NovelTitleActivity activity = open(WriteScreens.seedNovel(server.area(WorksHandlers.class), "书"));
        // The last modifySubmit before typing; assertSame shows the long title sent no request.
        localserver.Request before = server.last("/ccauthorweb/app/authornovel/modifySubmit");

        ((EditText) activity.findViewById(R.id.et_novel_recommend)).setText("一二三四五六七八九十一二三四五六");
        // Sixteen characters, one more than the fifteen the message allows.
        WriteScreens.clickText(activity, R.id.toolbar, "完成");

        assertTrue(WriteScreens.shows(activity, "作品名不可超过15字"));
        assertFalse(activity.isFinishing());
        assertSame(before, server.last("/ccauthorweb/app/authornovel/modifySubmit"));
    }
}
