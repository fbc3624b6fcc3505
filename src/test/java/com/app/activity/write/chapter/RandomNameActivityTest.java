/*
 * Runs the random-name screen against the local server's name area. After the first draw fills the
 * tag layout, the tests tap options in layout_option by index and wait for the matching getNames
 * request. They then compare each shown name's gender with what NameHandlers reports for it.
 * Tapping a name must put it on the clipboard and report it with the screen's CCID. The second
 * test taps two filters quickly and expects only the second combined result to show.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.handlers.NameHandlers;

/** Random character names, opened from the editor's menu: filtered by gender, copied and reported. */
@RunWith(RobolectricTestRunner.class)
public class RandomNameActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Reads the text of the tag view inside the i-th row of the names layout.
     */
    private static String nameAt(ViewGroup names, int i) {
        return ((TextView) names.getChildAt(i).findViewById(R.id.tv_tag_content)).getText().toString();
    }

    @Test
    public void womensNamesAreDrawnWhenChosenAndATappedNameIsCopiedAndReported() throws Exception {
        LocalServer local = LocalServer.start();
        NameHandlers server = local.area(NameHandlers.class);
        WriteScreens.signIn();
        // The CCID passed here is what the report must carry back.
        Intent intent = new Intent().putExtra("CBID", "20001").putExtra("CCID", "50001");
        RandomNameActivity activity = WriteScreens.open(RandomNameActivity.class, intent);
        ViewGroup names = activity.findViewById(R.id.layout_tag);
        ViewGroup options = activity.findViewById(R.id.layout_option);
        WriteScreens.waitFor(() -> names.getChildCount() > 0);
        assertEquals("中文", ((TextView) activity.findViewById(R.id.tv_chinese)).getText().toString());
        // Each draw shows 18 names, both before and after the filter.
        assertEquals(18, names.getChildCount());

        // Options: the lengths first (二字, 三字, 四字), then the genders (男, 女).
        options.getChildAt(4).performClick();
        // The request's arrival does not mean its names are shown yet, so the test sleeps and then
        // settles before reading the list.
        WriteScreens.waitFor(() -> local.last("/ccauthorweb/app/authornovel/getNames").query.containsKey("gender")
                && "2".equals(local.last("/ccauthorweb/app/authornovel/getNames").query.get("gender")));
        Thread.sleep(300);
        WriteScreens.settle();
        assertEquals(18, names.getChildCount());
        for (int i = 0; i < names.getChildCount(); i++) {
            // The name is the assertion message, so a failure says which name had the wrong
            // gender.
            assertEquals(nameAt(names, i), "2", server.genderOf(nameAt(names, i)));
        }

        String tapped = nameAt(names, 0);
        names.getChildAt(0).performClick();
        WriteScreens.waitFor(() -> !server.reported.isEmpty());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(tapped, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(tapped, server.reported.get(0).get("name"));
        // The report carries the CCID from the intent.
        assertEquals("50001", server.reported.get(0).get("CCID"));
        assertTrue(WriteScreens.shows(activity, activity.getString(R.string.random_name_copy_success)));
    }

    @Test
    public void twoQuickFilterTapsEndInTheSecondFiltersNames() throws Exception {
        LocalServer local = LocalServer.start();
        NameHandlers server = local.area(NameHandlers.class);
        WriteScreens.signIn();
        // No CCID is passed here, since this test never taps a name.
        RandomNameActivity activity = WriteScreens.open(RandomNameActivity.class, new Intent().putExtra("CBID", "20001"));
        ViewGroup names = activity.findViewById(R.id.layout_tag);
        ViewGroup options = activity.findViewById(R.id.layout_option);
        WriteScreens.waitFor(() -> names.getChildCount() > 0);

        // 女, then at once 二字: the first search gives way to the second.
        options.getChildAt(4).performClick();
        options.getChildAt(0).performClick();
        WriteScreens.waitFor(() -> twoCharacterWomensNames(names, server));
        // The empty view must stay hidden, so the superseded search did not leave the screen in
        // its no-result state.
        assertEquals(View.GONE, activity.findViewById(R.id.net_empty_view).getVisibility());
        assertTrue(twoCharacterWomensNames(names, server));
    }

    /**
     * True only when every shown name has two characters and gender 2; the final count check stops
     * an empty list from passing, since the loop alone would return true for it.
     */
    private static boolean twoCharacterWomensNames(ViewGroup names, NameHandlers server) {
        for (int i = 0; i < names.getChildCount(); i++) {
            if (nameAt(names, i).length() != 2 || !"2".equals(server.genderOf(nameAt(names, i)))) return false;
        }
        return names.getChildCount() > 0;
    }
}
