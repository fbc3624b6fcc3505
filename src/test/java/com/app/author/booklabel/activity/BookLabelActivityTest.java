/*
 * Runs BookLabelActivity against the in-process LocalServer. A novel is seeded in the works
 * handler, and the activity opens with that novel's CBID. Once the label 重生 shows, the test picks
 * it and saves from the toolbar. Saving must store exactly one tag on the seeded novel map and
 * finish with label_count 1.
 */
package com.app.author.booklabel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** A work's labels, opened from its settings with the work's CBID. */
@RunWith(RobolectricTestRunner.class)
public class BookLabelActivityTest {

    @Test
    public void aLabelPickedFromTheCatalogueIsSavedOnTheWork() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // The novel is seeded before the activity is built, so the CBID extra names a work the
        // server already holds.
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        WriteScreens.signIn();
        Intent intent = new Intent().putExtra("CBID", (String) novel.get("CBID"));
        BookLabelActivity activity = Robolectric.buildActivity(BookLabelActivity.class, intent).setup().get();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "重生"));

        WriteScreens.clickRow(activity, "重生");
        WriteScreens.clickText(activity, R.id.toolbar, "保存");
        WriteScreens.waitFor(activity::isFinishing);

        // The handler's novel map is read directly, so the save is checked on the server side, not
        // only on screen.
        List<?> tags = (List<?>) novel.get("bookTags");
        assertEquals(1, tags.size());
        assertEquals("重生", ((Map<?, ?>) tags.get(0)).get("tagName"));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("label_count", -1));
    }
}
