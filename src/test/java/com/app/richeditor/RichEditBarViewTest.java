/*
 * Drives RichEditBarView and WRRichEditor with no page loaded, checking each action by the last
 * JavaScript the editor evaluated, read through its Robolectric shadow. setEditor binds the bar to
 * the editor before any key is clicked. setRichIconHighLight takes a single int whose set bits
 * decide which style buttons show as selected.
 */
package com.app.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.view.WRRichEditor;

/** The rich-layout editor's bar: keys write into the page, and the style buttons show its state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichEditBarViewTest {

    @Test
    public void keysWriteIntoThePageAndStyleButtonsFollowTheStateBits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RichEditBarView bar = new RichEditBarView(activity, null);
        WRRichEditor editor = new WRRichEditor(activity, new JSApiHandler.JsApi() { }, "");
        bar.setEditor(editor, v -> { });

        bar.findViewById(R.id.iv_comma).performClick();
        // The comma key inserts a full-width comma through RE.insertText.
        assertEquals("RE.insertText('，');", shadowOf(editor).getLastEvaluatedJavascript());
        bar.findViewById(R.id.iv_quotation).performClick();
        // The quotation key inserts text that begins with an opening curly quote.
        assertTrue(shadowOf(editor).getLastEvaluatedJavascript().startsWith("RE.insertText('“"));

        // 0x13 is binary 10011, with three bits set. The checks below show that it selects bold,
        // quote and header and leaves list unselected.
        bar.setRichIconHighLight(0x13);
        View bold = bar.findViewById(R.id.iv_bold);
        assertTrue(bold.isSelected());
        assertTrue(bar.findViewById(R.id.quote).isSelected());
        assertFalse(bar.findViewById(R.id.list).isSelected());
        assertTrue(bar.findViewById(R.id.header).isSelected());
    }

    @Test
    public void anAuthorNameWithAnApostropheReachesThePageWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WRRichEditor editor = new WRRichEditor(activity, new JSApiHandler.JsApi() { }, "");

        editor.setAuthorName("O'Neil");
        // The apostrophe is escaped with a backslash inside the single-quoted JS string, so the
        // page gets the whole name instead of a string cut off at O.
        assertEquals("RE.setAuthorName('O\\'Neil');", shadowOf(editor).getLastEvaluatedJavascript());
    }
}
