/*
 * Drives NovelStationNewAdapter by hand under Robolectric, with no RecyclerView attached: each
 * holder is made with onCreateViewHolder and bound with onBindViewHolder, and then its views are
 * read. The click listener and the selected site id are set before any binding, because the bind
 * reads them. A click on a bound view must reach the listener with that row's station.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.app.beans.NovelStationNewBean;
import com.app.beans.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sites offered in step two of creating a work: a station with two audiences shows both
 * choices, a station with one shows the slot its free type names, the chosen site is checked, and a
 * tap hands on the station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelStationNewAdapterTest {

    @Test
    public void showsTheStationsChoicesAndChecksTheChosenSite() {
        // The first station carries one site of each type, "man" and "woman", so both slots should
        // show.
        NovelStationNewBean both = new NovelStationNewBean("作家专区", "", new ArrayList<>(Arrays.asList(
                new Site("man", 1, 1, "男生网", false), new Site("woman", 2, 2, "女生网", false))), "");
        NovelStationNewBean womenOnly = new NovelStationNewBean("言情专区", "", new ArrayList<>(Arrays.asList(
                new Site("woman", 3, 2, "言情网", false))), "");
        List<NovelStationNewBean> stations = Arrays.asList(both, womenOnly);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        NovelStationNewAdapter adapter = new NovelStationNewAdapter(stations, parent.getContext());
        // One-slot array, so the lambda can record the station it receives.
        NovelStationNewBean[] tapped = new NovelStationNewBean[1];
        adapter.setOnItemClickListener((view, position, station) -> tapped[0] = station);
        // Set before binding, because the check marks are decided in onBindViewHolder.
        adapter.setSelectedSite(2);

        NovelStationNewAdapter.NovelStationHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("作家专区", first.getSiteName().getText().toString());
        assertEquals(View.VISIBLE, first.getRlSetMan().getVisibility());
        assertEquals(View.VISIBLE, first.getRlSetMen().getVisibility());
        assertEquals(View.GONE, first.getIvCheckMan().getVisibility());
        assertEquals(View.VISIBLE, first.getIvCheckMen().getVisibility());

        NovelStationNewAdapter.NovelStationHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        // The second station has only a "woman" site, so only the women slot shows, and its id 3
        // is not the selected 2, so it gets no check.
        assertEquals(View.GONE, second.getRlSetMan().getVisibility());
        assertEquals(View.VISIBLE, second.getRlSetMen().getVisibility());
        assertEquals(View.GONE, second.getIvCheckMen().getVisibility());

        // Tapping row 1's women slot must deliver that row's own bean, as assertSame demands.
        second.getRlSetMen().performClick();
        assertSame(womenOnly, tapped[0]);
    }
}
