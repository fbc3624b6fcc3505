/*
 * Opens DiaryInfoActivity with the four DIRAY_ extras its list sends, after seeding the same diary
 * for author 200 on the local server, and drives its more menu. Editing starts
 * DiaryUpdateActivity, which the test builds from the captured intent. After saving, the test
 * hands the update screen's result back to the page, and both the server entry and the page text
 * must hold the new content. A second test checks that a diary already past 5000 characters
 * ignores one more character. A third deletes through the menu and its confirmation, and expects
 * the entry gone and a result with option_type 2.
 */
package com.app.author.diary.activity;

import static com.app.write.WriteScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiaryHandlers;

/**
 * One diary's page, opened from the diary book with the extras its list sends: its menu edits the
 * diary (the changed text reaches the server and the page) or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryInfoActivityTest {

    /**
     * Adds the entry map to the handler's list and returns that same map, so tests can later check
     * it was changed in place or removed.
     */
    private static Map<String, Object> seed(DiaryHandlers diary, String id, String content) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("diaryId", id);
        entry.put("cardId", "3");
        entry.put("title", "明天想写的情节");
        entry.put("content", content);
        entry.put("createtime", System.currentTimeMillis());
        diary.author("200").add(entry);
        return entry;
    }

    private static DiaryInfoActivity open(Map<String, Object> entry) {
        WriteScreens.signIn();
        // The date text is fixed; only the id, title and content come from the entry.
        Intent intent = new Intent()
                .putExtra("DIRAY_ID", (String) entry.get("diaryId"))
                .putExtra("DIRAY_DATE", "2026年12月16日  周三")
                .putExtra("DIRAY_TITLE", (String) entry.get("title"))
                .putExtra("DIRAY_CONTENT", (String) entry.get("content"));
        return Robolectric.buildActivity(DiaryInfoActivity.class, intent).setup().get();
    }

    /** Opens the page's menu and clicks the option with the label. */
    private static void menu(DiaryInfoActivity page, String option) {
        page.findViewById(R.id.iv_more).performClick();
        // Finds the option label in the latest dialog and climbs to the first ancestor that has a
        // click listener.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Lets the click's effects run before the caller reads them.
        WriteScreens.settle();
    }

    @Test
    public void anEditedDiaryIsSavedAndShown() throws Exception {
        DiaryHandlers diary = LocalServer.start().area(DiaryHandlers.class);
        Map<String, Object> entry = seed(diary, "9101", "主角在雨夜出城。");
        DiaryInfoActivity page = open(entry);

        menu(page, "编辑");
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        DiaryUpdateActivity update = Robolectric.buildActivity(DiaryUpdateActivity.class, edit).setup().get();
        ((EditText) update.findViewById(R.id.et_diary)).setText("主角在雪夜出城。");
        WriteScreens.clickText(update, R.id.toolbar, "保存");
        WriteScreens.waitFor(update::isFinishing);
        // Robolectric does not deliver results by itself, so the update screen's result code and
        // intent are fed back into the page.
        shadowOf(page).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());

        // The handler changed the seeded map itself, so the entry object now holds the new text.
        assertEquals("主角在雪夜出城。", entry.get("content"));
        assertEquals("主角在雪夜出城。", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aDiaryOverTheLimitKeepsItsTextWhenOneMoreCharacterIsTyped() throws Exception {
        DiaryHandlers diary = LocalServer.start().area(DiaryHandlers.class);
        // 5001 characters, one past the 5000 limit, so the edit screen opens already over it.
        String longText = new String(new char[5001]).replace('\0', '字');
        DiaryInfoActivity page = open(seed(diary, "9103", longText));

        menu(page, "编辑");
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        DiaryUpdateActivity update = Robolectric.buildActivity(DiaryUpdateActivity.class, edit).setup().get();
        EditText text = update.findViewById(R.id.et_diary);
        // Appending through the Editable must be refused, leaving the text exactly as loaded.
        text.getText().append("。");

        assertEquals(longText, text.getText().toString());
    }

    @Test
    public void aDeletedDiaryLeavesTheServerAndThePage() throws Exception {
        DiaryHandlers diary = LocalServer.start().area(DiaryHandlers.class);
        Map<String, Object> entry = seed(diary, "9102", "删掉这篇。");
        DiaryInfoActivity page = open(entry);

        menu(page, "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        WriteScreens.waitFor(page::isFinishing);

        List<Map<String, Object>> left = diary.author("200");
        // contains compares maps by equality, so any remaining entry with the same fields would
        // also fail this check.
        assertFalse(left.contains(entry));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // After a deletion the page returns option_type 2; the default 0 is what a missing extra
        // would give.
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("option_type", 0));
    }
}
