/*
 * Robolectric test of the quick-phrase screen for one work, which is named by its CBID extra. A
 * helper adds one phrase through the add dialog. The test adds an acceptable phrase and one that
 * is too long, then checks the notice, the repository's stored JSON list, and a freshly opened
 * screen.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.NovelTag;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import com.google.gson.reflect.TypeToken;
import com.app.utils.GsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.repository.NovelTagRepository;

/** The editor's quick phrases of one work: added through the dialog, kept for the work, too long ones refused. */
@RunWith(RobolectricTestRunner.class)
public class EditTagActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Clicks the add view, takes the dialog that just opened, types into its field and confirms.
     * It then settles, so that the save or refusal notice has happened before the caller checks
     * it.
     */
    private static MaterialDialog type(EditTagActivity activity, String text) {
        activity.findViewById(R.id.add_tag_view).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_tag)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        WriteScreens.settle();
        return dialog;
    }

    @Test
    public void aPhraseIsKeptForTheWorkAndOneOverFifteenCharactersIsRefused() {
        WriteScreens.signIn();
        Intent intent = new Intent().putExtra("CBID", "20001");
        EditTagActivity activity = WriteScreens.open(EditTagActivity.class, intent);

        type(activity, "他轻轻地推开门");
        // This phrase has 16 characters, one over the 15 that the notice names.
        type(activity, "一二三四五六七八九十一二三四五六");
        assertTrue(WriteScreens.shows(activity, "内容超过15个字"));

        NovelTag stored = new NovelTagRepository().findTagByCbid("20001");
        List<NovelTag.Tag> tags = GsonUtil.getGson().fromJson(stored.getTagListStr(),
                new TypeToken<List<NovelTag.Tag>>() {}.getType());
        // Only one tag is stored, which shows that the long phrase was not kept.
        assertEquals(1, tags.size());
        assertEquals("他轻轻地推开门", tags.get(0).getContent());
        // Reopening with the same intent must show the phrase loaded from storage, not only from
        // the first screen's memory.
        EditTagActivity again = WriteScreens.open(EditTagActivity.class, intent);
        assertTrue(WriteScreens.shows(again, "他轻轻地推开门"));
    }
}
