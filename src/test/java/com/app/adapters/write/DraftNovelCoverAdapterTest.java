/*
 * Binds a selected and an unselected cover from JSON at width 301. It checks each holder's flag
 * layout, selected state and layout size, then taps the second cover.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.app.beans.write.DraftNovelCoverBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The covers offered to a draft book: the chosen cover is flagged, each cover keeps the 3:4 shape
 * of the width it is given, and a tap hands on the tapped cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftNovelCoverAdapterTest {

    @Test
    public void flagsTheChosenCoverAndHandsOnTheTappedOne() {
        // Only the first cover has selected set; the second leaves it unset.
        List<DraftNovelCoverBean> covers = new Gson().fromJson(
                "[{\"defaultCoverId\":\"1\",\"coverUrl\":\"\",\"selected\":true},{\"defaultCoverId\":\"2\",\"coverUrl\":\"\"}]",
                new TypeToken<List<DraftNovelCoverBean>>() { }.getType());
        // 301 is the width handed to the adapter for each cover.
        DraftNovelCoverAdapter adapter = new DraftNovelCoverAdapter(covers, 301);
        DraftNovelCoverBean[] tapped = new DraftNovelCoverBean[1];
        // The array keeps the bean the listener gets; the position is ignored.
        adapter.setListener((position, bean) -> tapped[0] = bean);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        DraftNovelCoverAdapter.DraftNovelCoverHolder chosen = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(chosen, 0);
        DraftNovelCoverAdapter.DraftNovelCoverHolder other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(other, 1);

        assertEquals(View.VISIBLE, chosen.getFlagLayout().getVisibility());
        assertTrue(chosen.getMainLayout().isSelected());
        assertEquals(View.GONE, other.getFlagLayout().getVisibility());
        assertFalse(other.getMainLayout().isSelected());
        assertEquals(301, chosen.getMainLayout().getLayoutParams().width);
        // The expected height 400 is 301 divided by 3 in whole numbers, 100, times 4; multiplying
        // first, 301 times 4 over 3, would round to 401, so this value pins the order of the
        // steps.
        assertEquals(400, chosen.getMainLayout().getLayoutParams().height);

        // Tapping the unselected cover must still hand on that cover.
        other.getMainLayout().performClick();
        assertSame(covers.get(1), tapped[0]);
    }
}
