/*
 * Drives CompetitionDialogs' static show methods on a plain Robolectric activity that carries the
 * app theme. Each test reaches the dialog just shown through ShadowDialog.getLatestDialog and
 * finds entries by their exact text with findText. showRepeatDialog passes a tapped phrase to its
 * callback. showHomeDialog offers the homepage entry, and the removal entry only when its owner
 * flag is true. The helpers keep track of their open dialog, since showing an empty phrase list
 * closes the previous one. tearDown therefore dismisses both dialogs so that no dialog carries
 * over into the next test.
 */
package app.author.competition.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The room's speak dialog (pick a phrase to send to the room chat) and the member dialog (visit a
 * member's page, or, for the room owner, remove the member).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompetitionDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialogs are built on this activity, so it takes the app theme instead of the
        // platform default.
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        CompetitionDialogs.dismissRepeatDialog();
        CompetitionDialogs.dismissHomeDialog();
    }

    @Test
    public void tappingAPhraseSendsItAndKeepsTheDialogOpen() {
        List<String> sent = new ArrayList<>();
        CompetitionDialogs.showRepeatDialog(activity, sent::add, "发言", Arrays.asList("加油", "冲刺"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发言", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Phrase rows have no fixed id, so the tap goes to the view whose text is the second
        // phrase.
        findText(dialog.getWindow().getDecorView(), "冲刺").performClick();

        assertEquals(Collections.singletonList("冲刺"), sent);
        // A pick leaves the dialog open, so several phrases can be sent in turn; only the cancel
        // icon closes it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_repeat_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noPhrasesClosesTheOpenDialogAndShowsNone() {
        CompetitionDialogs.showRepeatDialog(activity, word -> { }, "发言", Collections.singletonList("加油"));
        Dialog first = ShadowDialog.getLatestDialog();

        // An empty list dismisses the open dialog and builds no new one, which is why the latest
        // dialog is still the first.
        CompetitionDialogs.showRepeatDialog(activity, word -> { }, "发言", Collections.emptyList());

        assertFalse(first.isShowing());
        assertEquals(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyTheOwnerCanRemoveAMember() {
        // calls[0] counts homepage entries and calls[1] removals; an array lets the anonymous
        // listener change them.
        int[] calls = new int[2];
        CompetitionDialogs.HomeDialogListener listener = new CompetitionDialogs.HomeDialogListener() {
            @Override
            public void onEnterHomepage() {
                calls[0]++;
            }

            @Override
            public void onExitRoom() {
                calls[1]++;
            }
        };

        // Not the owner: the removal entry is absent from the whole view tree.
        CompetitionDialogs.showHomeDialog(activity, false, listener);
        View member = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNull(findText(member, "请出房间"));
        findText(member, "进入主页").performClick();

        // The owner flag is true this time, so the removal entry is there to tap.
        CompetitionDialogs.showHomeDialog(activity, true, listener);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请出房间").performClick();

        // Exactly one of each: the homepage tap came from the member's dialog, and the removal
        // came from the owner's.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose whole text equals the
     * given text, or null when none does, so it serves both for tapping and for asserting absence.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
