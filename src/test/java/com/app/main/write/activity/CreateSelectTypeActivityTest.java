/*
 * Opens CreateSelectTypeActivity signed in, taps each choice and checks the intent it starts,
 * taken from Robolectric's queue through next(). With no works, the new-work choice starts
 * CreateNovelStepOneActivity with a default name numbered 1. The draft choice starts
 * DraftNovelSettingsPage with a new Novel in a bundle, and the note choice starts the web view
 * with needCreate. When a work has statusNew 20, the new-work choice shows a dialog instead, and
 * that dialog's draft button leads to DraftNovelSettingsPage.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.write.Novel;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.utils.AppConstants;
import com.app.utils.JsonUtils;
import com.app.utils.StringBinder;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The screen that the Write tab's add button opens: a new work, a new draft work or a note. */
@RunWith(RobolectricTestRunner.class)
public class CreateSelectTypeActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    private static CreateSelectTypeActivity open() {
        WriteScreens.signIn();
        return WriteScreens.open(CreateSelectTypeActivity.class, new Intent());
    }

    private static Intent next(CreateSelectTypeActivity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued and getNextStartedActivity removes it,
        // so after each call the queue is empty for the next click.
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachChoiceStartsItsOwnPage() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = server.area(WorksHandlers.class);
        synchronized (works) {
            // The server's works are emptied under the handler's lock; with none left, the default
            // names and num end in 1.
            works.novels.clear();
        }
        CreateSelectTypeActivity activity = open();

        activity.findViewById(R.id.rl_new_book).performClick();
        Intent work = next(activity);
        assertEquals(CreateNovelStepOneActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(AppConstants.STATE_ONE, work.getIntExtra(AppConstants.TYPE_KEY, 0));
        // The first unnamed work is numbered 1, and num carries the same 1.
        assertEquals("未命名作品1", work.getStringExtra(AppConstants.DEFAULT_BOOK_NAME_KEY));
        assertEquals(1, work.getIntExtra("num", 0));

        activity.findViewById(R.id.rl_new_draft).performClick();
        Intent draft = next(activity);
        assertEquals(DraftNovelSettingsPage.class.getName(), draft.getComponent().getClassName());
        assertEquals("createNew", draft.getStringExtra("type"));
        // The draft's Novel travels as JSON inside a StringBinder stored under PARAMS_KEY in the
        // NOVEL bundle; it is read back to check the default title.
        String json = ((StringBinder) draft.getBundleExtra("NOVEL").getBinder("PARAMS_KEY")).getJsonStr();
        assertEquals("未命名草稿1", JsonUtils.getGson().fromJson(json, Novel.class).getTitle());

        activity.findViewById(R.id.rl_new_note).performClick();
        Intent note = next(activity);
        assertEquals(BaseWebViewActivity.class.getName(), note.getComponent().getClassName());
        // The note's web page is asked to create a new note through the needCreate=1 parameter at
        // the end of the url.
        assertTrue(note.getStringExtra("url").endsWith("&needCreate=1"));
    }

    @Test
    public void aWorkUnderReviewHoldsBackANewWorkAndOffersADraftInstead() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        synchronized (works) {
            works.novels.clear();
        }
        // seedNovel returns the server's own map for the work, so setting statusNew to 20 on it
        // changes what the server reports.
        WriteScreens.seedNovel(works, "雪夜行").put("statusNew", 20);
        CreateSelectTypeActivity activity = open();

        activity.findViewById(R.id.rl_new_book).performClick();
        // The dialog comes after the screen has checked the works, so the test polls for a showing
        // dialog.
        WriteScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(WriteScreens.showsIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《雪夜行》审核中，审核通过后才能新建作品"));
        // The refused tap must not have started any page.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The dialog's draft button must still lead to the draft settings page.
        WriteScreens.clickDialogButton("新建草稿");
        assertEquals(DraftNovelSettingsPage.class.getName(), next(activity).getComponent().getClassName());
    }
}
