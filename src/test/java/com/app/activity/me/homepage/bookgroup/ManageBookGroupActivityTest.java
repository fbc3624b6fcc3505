/*
 * Tests the book-group screen under Robolectric against LocalServer. A seeded novel is picked in
 * the expandable list, and the move menu's new-group option opens the name editor. Once the name
 * is saved, the new group is chosen from the reopened menu and checked on the server. tapOption
 * works on whatever dialog Robolectric showed last, and childPosition searches group 0's children
 * by title; both report a miss instead of throwing, so the test can poll them until the
 * asynchronous loads land.
 */
package com.app.activity.me.homepage.bookgroup;

import static com.app.write.WriteScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.app.application.App;
import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.app.view.customview.view.OptionItemView;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.BookGroupHandlers;
import localserver.handlers.WorksHandlers;

/**
 * Grouping my works for my homepage: a work picked on the group screen goes into a group made
 * from the move menu, and the server keeps it there.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageBookGroupActivityTest {

    /** Taps the row of the latest option list whose title is the given text. */
    private static boolean tapOption(String text) {
        // Returns false while no dialog is showing or the text is absent, which lets waitFor poll
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View title = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (title == null) return false;
        View row = title;
        while (!(row.getParent() instanceof OptionItemView)) row = (View) row.getParent();
        row.performClick();
        return true;
    }

    /**
     * Searches group 0 only and returns -1 when the title is absent, so callers can poll on a
     * result of zero or more.
     */
    private static int childPosition(ExpandableListAdapter adapter, String title) {
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            if (title.equals(((BookListWithGroupBean.RecordsBean.BookListBean) adapter.getChild(0, c)).getBookTitle())) return c;
        }
        return -1;
    }

    @Test
    public void aPickedWorkGoesIntoANewGroup() throws Exception {
        LocalServer server = LocalServer.start();
        UserInfo.save("1001", "key", "session", true, "1001", "token", App.getInstance());
        WorksHandlers works = server.area(WorksHandlers.class);
        // Keeps the novel id as a String, the form compared against the group's cbids.
        String cbid = String.valueOf(WriteScreens.seedNovel(works, "长夜行").get("novelId"));
        DiscoverScreens.enableTaps();
        ManageBookGroupActivity manage = Robolectric.buildActivity(ManageBookGroupActivity.class, new Intent()).setup().get();
        ExpandableListView list = manage.findViewById(R.id.ex_book_group);
        WriteScreens.waitFor(() -> list.getExpandableListAdapter() != null && childPosition(list.getExpandableListAdapter(), "长夜行") >= 0);
        // The move button stays disabled until a work is picked.
        assertFalse(manage.findViewById(R.id.tv_pack).isEnabled());
        int child = childPosition(list.getExpandableListAdapter(), "长夜行");
        // Converts group 0 and the child index into a flat position so the row is clicked through
        // the list itself; no view is passed.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        assertTrue(manage.findViewById(R.id.tv_pack).isEnabled());

        manage.findViewById(R.id.tv_pack).performClick();
        assertTrue(tapOption(manage.getString(R.string.new_group_rule)));
        // The new-group option starts the name editor, taken from the started-activity queue.
        Intent next = shadowOf(manage).getNextStartedActivity();
        EditBookGroupNameActivity edit = Robolectric.buildActivity(EditBookGroupNameActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("江湖篇");
        find(edit.findViewById(R.id.toolbar), "完成").performClick();
        // The editor closes a second after the server took the name.
        WriteScreens.waitFor(() -> {
            // Each poll moves the main looper's clock on by one second, so the delayed finish runs
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return edit.isFinishing();
        });
        assertTrue(edit.isFinishing());

        // The new group comes back in the move menu, which reopens with the work still picked.
        WriteScreens.waitFor(() -> tapOption("江湖篇"));
        BookGroupHandlers groups = server.area(BookGroupHandlers.class);
        // Waits on the last group stored under the empty key until the group exists and has a work
        // in it.
        WriteScreens.waitFor(() -> !groups.groupsOf("").isEmpty() && !((List<?>) groups.groupsOf("").get(groups.groupsOf("").size() - 1).get("cbids")).isEmpty());
        Map<String, Object> made = groups.groupsOf("").get(groups.groupsOf("").size() - 1);
        assertEquals("江湖篇", made.get("groupName"));
        // Exactly the one picked novel id, as a String.
        assertEquals(List.of(cbid), made.get("cbids"));
    }
}
