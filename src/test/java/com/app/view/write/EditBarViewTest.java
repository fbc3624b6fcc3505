/*
 * Binds an EditBarView to a fresh EditText and clicks its shortcut buttons, checking the text and
 * cursor afterwards. Punctuation goes in at the start of the selection and leaves the selected
 * text in place. The quotation button inserts a pair of marks and puts the cursor between them.
 * The arrow buttons move the cursor one character and stop at either end.
 */
package com.app.view.write;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chapter editor's shortcut bar: punctuation goes in at the cursor, and the arrows move it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditBarViewTest {

    @Test
    public void punctuationGoesInAtTheCursorWithoutReplacingASelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditBarView bar = new EditBarView(activity, null);
        EditText editor = new EditText(activity);
        bar.bindEditText(editor, v -> { });
        // A one-element array lets the lambda count calls; two punctuation clicks make the count
        // 2.
        int[] inputs = {0};
        bar.setVoiceCallback(() -> inputs[0]++);

        editor.setText("ab");
        // The selection 1..2 covers "b"; the comma goes in at 1 and "b" stays, giving "a，b".
        editor.setSelection(1, 2);
        bar.commaButton.performClick();
        assertEquals("a，b", editor.getText().toString());

        editor.setSelection(editor.length());
        bar.quotationButton.performClick();
        assertEquals("a，b“”", editor.getText().toString());
        // "a，b“”" has 5 characters, so the cursor sits at 4, between the two quotation marks.
        assertEquals(editor.length() - 1, editor.getSelectionStart());
        assertEquals(2, inputs[0]);
    }

    @Test
    public void arrowsMoveTheCursorAndStopAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditBarView bar = new EditBarView(activity, null);
        EditText editor = new EditText(activity);
        bar.bindEditText(editor, v -> { });
        // Three characters, so the cursor ranges from 0 to 3 and each arrow moves it by one.
        editor.setText("第一章");

        editor.setSelection(0);
        bar.leftButton.performClick();
        assertEquals(0, editor.getSelectionStart());
        bar.rightButton.performClick();
        assertEquals(1, editor.getSelectionStart());

        editor.setSelection(editor.length());
        bar.rightButton.performClick();
        assertEquals(editor.length(), editor.getSelectionStart());
        bar.leftButton.performClick();
        assertEquals(editor.length() - 1, editor.getSelectionStart());
    }
}
