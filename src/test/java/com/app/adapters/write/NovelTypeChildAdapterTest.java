/*
 * Binds two subcategories parsed by Gson into NovelTypeNewChildAdapter and checks each bound text
 * view. The entry whose JSON sets selected shows its name in the selected state. The entry given
 * only an id shows empty text and stays unselected. A click on a bound text view must pass the
 * very bean at that position to the item listener set beforehand.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.NovelTypeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The subcategories of a category in the create steps: the chosen one is shown selected, a
 * nameless one shows no text, and a tap hands on the subcategory that was tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelTypeChildAdapterTest {

    @Test
    public void showsTheChosenSubcategoryAndHandsOnTheTappedOne() {
        // The second entry carries only cateId 12, so Gson leaves its name and selected flag
        // unset; this is the nameless case.
        List<NovelTypeBean> subCates = new Gson().fromJson(
                "[{\"cateId\":11,\"cateName\":\"东方玄幻\",\"selected\":true},{\"cateId\":12}]",
                new TypeToken<List<NovelTypeBean>>() { }.getType());
        NovelTypeNewChildAdapter adapter = new NovelTypeNewChildAdapter(subCates);
        NovelTypeBean[] tapped = new NovelTypeBean[1];
        adapter.setItemClickListener((position, bean) -> tapped[0] = bean);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Each row gets its own holder, so both bindings can still be inspected afterwards.
        NovelTypeNewChildAdapter.NovelTypeChildViewHolder chosen = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(chosen, 0);
        NovelTypeNewChildAdapter.NovelTypeChildViewHolder nameless = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(nameless, 1);

        assertEquals("东方玄幻", chosen.getCateText().getText().toString());
        assertTrue(chosen.getCateText().isSelected());
        assertEquals("", nameless.getCateText().getText().toString());
        assertFalse(nameless.getCateText().isSelected());

        // Clicking the nameless row shows that an entry without a name is still delivered, and
        // that the listener gets the list's own object at index 1.
        nameless.getCateText().performClick();
        assertSame(subCates.get(1), tapped[0]);
    }
}
