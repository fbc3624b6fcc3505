/*
 * Robolectric tests drive the publish reminder screen and its word-count edit screen against an
 * in-process LocalServer, after signing in through WriteScreens. Each test either clears the
 * ChapterHandlers pubAttentions map or records the last request to an endpoint. It then clicks
 * views, waits with WriteScreens.waitFor or settle, and checks the views, the result intent and
 * what the server stored. The first test links the two screens: the edit screen's result is fed
 * back with receiveResult, and the reminder screen passes it on when it is left.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;

/** The publish reminder: switched on and off on the server, and its word count edited. */
@RunWith(RobolectricTestRunner.class)
public class PublishRemindActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, pairing with the WriteScreens.open call each test makes.
        WriteScreens.closeAll();
    }

    @Test
    public void theSwitchTurnsTheReminderOnOnTheServerAndOffersItsWordCount() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        // Every clear and read of pubAttentions in these tests holds the lock on the handler
        // object, which the server side may touch from its own thread.
        synchronized (chapters) {
            chapters.pubAttentions.clear();
        }
        PublishRemindActivity activity = WriteScreens.open(PublishRemindActivity.class, new Intent());
        View content = activity.findViewById(R.id.ll_content);
        // The switch and the words row are read only after ll_content turns visible, so the first
        // assertions see the loaded state.
        WriteScreens.waitFor(() -> content.getVisibility() == View.VISIBLE);
        CompoundButton timing = activity.findViewById(R.id.switch_timing);
        View words = activity.findViewById(R.id.sc_settings_publish_words);
        assertFalse(timing.isChecked());
        assertEquals(View.GONE, words.getVisibility());

        timing.performClick();
        // The click sends its request asynchronously, so this polls until the switch reports
        // checked.
        WriteScreens.waitFor(timing::isChecked);

        assertTrue(timing.isChecked());
        assertEquals(View.VISIBLE, words.getVisibility());
        synchronized (chapters) {
            // After the clear above, the first entry in the map can only be what this screen sent;
            // 1 is the switched-on value.
            assertEquals(1, chapters.pubAttentions.values().iterator().next().get("pubAttention"));
        }
        words.performClick();
        // The words row opens the edit screen for a result, and the shadow captures that intent
        // instead of launching it.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditPublishRemindWordsActivity.class.getName(), next.intent.getComponent().getClassName());
        // The default count travels as the string "2000", not as a number.
        assertEquals("2000", next.intent.getStringExtra("defaultWords"));

        // The edit screen hands back the new count; leaving hands both on to the caller.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("publishWords", "3000"));
        // Leaving sets the caller's result from the count just received and the switch state.
        activity.onBackPressed();
        assertEquals("3000", shadowOf(activity).getResultIntent().getStringExtra("publishWords"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("defaultChecked", false));
    }

    @Test
    public void aNewWordCountIsSavedAndHandedBack() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        synchronized (chapters) {
            chapters.pubAttentions.clear();
        }
        // These are the same string extras that the reminder screen passes, as shown by the first
        // test.
        Intent intent = new Intent().putExtra("defaultWords", "2000").putExtra("defaultChecked", true);
        EditPublishRemindWordsActivity activity = WriteScreens.open(EditPublishRemindWordsActivity.class, intent);

        ((EditText) activity.findViewById(R.id.et_words)).setText("3000");
        // The save action is the right_text_4 view; the screen finishes only after the server
        // answers, so the test waits on isFinishing.
        activity.findViewById(R.id.right_text_4).performClick();
        WriteScreens.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3000", shadowOf(activity).getResultIntent().getStringExtra("publishWords"));
        Map<String, Object> held;
        synchronized (chapters) {
            held = chapters.pubAttentions.values().iterator().next();
        }
        // The server holds the count as the integer 3000, while the screens pass it as a string.
        assertEquals(3000, held.get("words"));
        assertEquals(1, held.get("pubAttention"));
    }

    @Test
    public void aCountPastTheLimitCannotBeSaved() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Intent intent = new Intent().putExtra("defaultWords", "2000").putExtra("defaultChecked", true);
        EditPublishRemindWordsActivity activity = WriteScreens.open(EditPublishRemindWordsActivity.class, intent);
        // Records the last request object for this path; assertSame below passes only if no newer
        // request replaced it.
        Object before = server.last("/ccauthorapp/chapter/updatePublishRemind");

        ((EditText) activity.findViewById(R.id.et_words)).setText("25000");
        activity.findViewById(R.id.right_text_4).performClick();
        // Lets pending work run, so a request, if one were made, would be recorded before the
        // checks.
        WriteScreens.settle();

        // With 25000 entered, the save view is no longer clickable, no request goes out and the
        // screen stays open.
        assertFalse(activity.findViewById(R.id.right_text_4).isClickable());
        assertSame(before, server.last("/ccauthorapp/chapter/updatePublishRemind"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineTheSwitchStaysAsItIsAndNothingIsSent() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        PublishRemindActivity activity = WriteScreens.open(PublishRemindActivity.class, new Intent());
        View content = activity.findViewById(R.id.ll_content);
        WriteScreens.waitFor(() -> content.getVisibility() == View.VISIBLE);
        CompoundButton timing = activity.findViewById(R.id.switch_timing);
        // Records the switch state before the click so the test can check that the click changed
        // nothing.
        boolean was = timing.isChecked();
        Object before = server.last("/ccauthorapp/chapter/setPubAttention");
        // A null active network makes the screen's connectivity check see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        timing.performClick();
        WriteScreens.settle();

        assertEquals(was, timing.isChecked());
        assertSame(before, server.last("/ccauthorapp/chapter/setPubAttention"));
        assertTrue(WriteScreens.shows(activity, "网络不佳，请稍后再试"));
    }
}
