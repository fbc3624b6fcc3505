/*
 * Clears the server's stored correction settings and opens CorrectSettingsActivity, waiting for it
 * to show "5人", the headcount the server answers when nothing is stored. It then opens the picker
 * dialog, sets the picker to 2 and taps done. The screen must then show "10人", and the server's
 * stored value must be 10.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The readers' correction setting: the headcount that the server holds, picked anew and kept. */
@RunWith(RobolectricTestRunner.class)
public class CorrectSettingsActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void aPickedHeadcountIsKeptOnTheServerAndShown() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        WorksHandlers works = server.area(WorksHandlers.class);
        // Clearing correctSets makes the screen start from the server's default and leaves the
        // final assertion only the entry this pick stores.
        works.correctSets.clear();
        CorrectSettingsActivity activity = WriteScreens.open(CorrectSettingsActivity.class, new Intent());
        TextView current = activity.findViewById(R.id.tv_current_set);
        WriteScreens.waitFor(() -> "5人".contentEquals(current.getText()));
        assertEquals("5人", current.getText().toString());

        activity.findViewById(R.id.ll_select_correct_set).performClick();
        WriteScreens.settle();
        // The picker lives in a DialogFragment added under the tag "dialog"; settle lets that
        // transaction complete so the lookup finds it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        NumberPicker picker = dialog.requireView().findViewById(R.id.number_picker);
        // The picker value 2 is the one the assertions below expect to come out as 10.
        picker.setValue(2);
        dialog.requireView().findViewById(R.id.done).performClick();
        WriteScreens.waitFor(() -> "10人".contentEquals(current.getText()));

        assertEquals("10人", current.getText().toString());
        // correctSets was cleared above, so its first value is the one this pick stored.
        assertEquals(Integer.valueOf(10), works.correctSets.values().iterator().next());
    }
}
