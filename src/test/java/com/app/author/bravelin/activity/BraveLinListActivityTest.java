/*
 * Seeds two mid-pages into the local server's MidPageHandlers, signs in and opens
 * BraveLinListActivity. It then deletes the M2 page through the row's more button, the option
 * dialog and the confirmation dialog. Views are found by their text and parent views are climbed
 * to reach the clickable parts, so the test depends on the row and dialog layouts. After the
 * delete, only M1 may remain on the server and on screen.
 */
package com.app.author.bravelin.activity;

import static com.app.write.WriteScreens.find;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.view.customview.view.OptionItemView;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.MidPageHandlers;

/**
 * The author's chapter mid-pages: the list shows the server's pages, newest first, and deleting
 * one from its menu removes it from the server and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BraveLinListActivityTest {

    /**
     * Builds one page in the shape the handler serves; only id, text and bookName vary, and the
     * other fields are fixed.
     */
    private static Map<String, Object> page(String id, String text, String book) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("id", id);
        page.put("text", text);
        page.put("bookName", book);
        page.put("chaptertitle", "第一章");
        page.put("mediaType", 3);
        page.put("status", 2);
        page.put("statusText", "审核中");
        page.put("createtime", "2026-12-16 10:00");
        return page;
    }

    @Test
    public void myMidPagesAreListedAndOneIsDeleted() throws Exception {
        MidPageHandlers midPages = LocalServer.start().area(MidPageHandlers.class);
        // Clearing first means the handler holds exactly these two pages.
        midPages.pages.clear();
        midPages.pages.add(page("M1", "主角的旧照片", "星河旧梦"));
        midPages.pages.add(page("M2", "番外：雨夜", "山海长歌"));
        signIn();
        BraveLinListActivity activity = Robolectric.buildActivity(BraveLinListActivity.class).setup().get();
        // M2 is awaited as the newest page; a short idle then lets the other rows bind before M1
        // is checked.
        waitFor(() -> shows(activity, "番外：雨夜"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shows(activity, "主角的旧照片"));

        View newest = find(activity.getWindow().getDecorView(), "番外：雨夜");
        View row = newest;
        while (row.findViewById(R.id.iv_moew_vert_hori) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_moew_vert_hori).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View delete = find(menu.getWindow().getDecorView(), "删除");
        while (!(delete instanceof OptionItemView)) delete = (View) delete.getParent();
        ((ViewGroup) delete).getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until both the handler and the screen have dropped M2.
        waitFor(() -> midPages.pages.size() == 1 && !shows(activity, "番外：雨夜"));

        assertEquals("M1", midPages.pages.get(0).get("id"));
        assertFalse(shows(activity, "番外：雨夜"));
        assertTrue(shows(activity, "主角的旧照片"));
    }
}
