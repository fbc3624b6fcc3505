/*
 * Checks SelectEditorGroupAdapter inside a real Robolectric activity, because choosing a group
 * sets that activity's result and finishes it. setDefaultGroup loads the groups and turns the
 * current group id into a position. A bound row shows the group name. Clicking the row's layout
 * moves the selection, finishes the activity with RESULT_OK and puts the chosen group id under
 * SELECTED_EDITOR.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.EditorGroupBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Choosing a work's editor group: the work's current group is marked when the list opens, and
 * choosing a group hands its id back to the screen that asked and closes the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectEditorGroupAdapterTest {

    @Test
    public void marksTheCurrentGroupAndReturnsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<EditorGroupBean> groups = new Gson().fromJson(
                "[{\"novelGroup\":\"g1\",\"novelGroupName\":\"一组\",\"introShow\":\"玄幻\"},"
                        + "{\"novelGroup\":\"g2\",\"novelGroupName\":\"二组\",\"introShow\":\"都市\"}]",
                new TypeToken<List<EditorGroupBean>>() { }.getType());
        SelectEditorGroupAdapter adapter = new SelectEditorGroupAdapter(activity);
        // g2 is the second group in the list, so the selected position comes out as 1.
        adapter.setDefaultGroup(groups, "g2");
        assertEquals(1, adapter.getSelectedPosition());

        FrameLayout parent = new FrameLayout(activity);
        // The view type comes from the adapter, so onCreateViewHolder builds the layout the
        // adapter itself would use for row 0.
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        assertEquals("一组", ((android.widget.TextView) first.itemView.findViewById(R.id.tv_novel_competition_title)).getText().toString());

        // Clicking row 0 while g2 is selected moves the selection to 0 and returns g1.
        first.itemView.findViewById(R.id.iv_novel_competition_layout).performClick();
        assertEquals(0, adapter.getSelectedPosition());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("g1", shadowOf(activity).getResultIntent().getStringExtra("SELECTED_EDITOR"));
    }
}
