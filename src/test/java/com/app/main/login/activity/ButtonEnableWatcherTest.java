/*
 * Attaches ButtonEnableWatcher to a code field and checks that the confirm view turns on once text
 * is typed and off again when the text is cleared.
 */
package com.app.main.login.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The image check's confirm button of the login and bind screens: an empty code cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonEnableWatcherTest {

    @Test
    public void confirmFollowsWhetherACodeIsTyped() {
        EditText code = new EditText(RuntimeEnvironment.getApplication());
        TextView confirm = new TextView(RuntimeEnvironment.getApplication());
        // Starting disabled shows that the enabling below comes from the watcher.
        confirm.setEnabled(false);
        code.addTextChangedListener(new ButtonEnableWatcher(confirm));

        code.setText("a7k2");
        assertTrue(confirm.isEnabled());

        code.setText("");
        assertFalse(confirm.isEnabled());
    }
}
