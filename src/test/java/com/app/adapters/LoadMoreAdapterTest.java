/*
 * Checks how LoadMoreAdapter places rows and its footer. Items come first, then one footer of view
 * type -1 whenever the list is not empty; position 0 is taken by a leading row when the third
 * constructor argument is true. Pages come in through appendItems, replaceItems and insertItem.
 * setHasMore switches the bound footer from a visible bottomProgressBar to a visible
 * ll_bottom_progress. Observers hear a page as an inserted range followed by a one-row change at
 * the footer.
 */
package com.app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.me.MultiTypeModel;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreAdapterTest {

    /**
     * A blank model; the tests only compare rows by identity.
     */
    private static MultiTypeModel row() {
        return new MultiTypeModel();
    }

    @Test
    public void aNextPageGoesAboveTheFooterWhichShowsTheSpinnerUntilTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeModel a = row(), b = row(), c = row();
        LoadMoreAdapter<MultiTypeModel> adapter = new LoadMoreAdapter<>(activity, Arrays.asList(a, b), false, true);

        adapter.appendItems(Collections.singletonList(c));

        // Two rows plus c plus the footer make 4, so c is at 2 and the footer is at 3.
        assertEquals(4, adapter.getItemCount());
        assertSame(c, adapter.items.get(2));
        assertEquals(-1, adapter.getItemViewType(3));
        assertEquals(0, adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(activity);
        // A footer holder is made for view type -1 and bound at position 3, its place in the list.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, -1);
        adapter.onBindViewHolder(footer, 3);
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.bottomProgressBar).getVisibility());
        assertEquals(View.GONE, footer.itemView.findViewById(R.id.ll_bottom_progress).getVisibility());

        // Rebinding the same holder after setHasMore(false) swaps which of the two footer parts is
        // shown.
        adapter.setHasMore(false);
        adapter.onBindViewHolder(footer, 3);
        assertEquals(View.GONE, footer.itemView.findViewById(R.id.bottomProgressBar).getVisibility());
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.ll_bottom_progress).getVisibility());
    }

    @Test
    public void anEmptyFirstPageGetsNoFooterRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreAdapter<MultiTypeModel> adapter = new LoadMoreAdapter<>(activity, Collections.emptyList(), true, true);

        // An empty list has no footer row at all, so the count is 0.
        assertEquals(0, adapter.getItemCount());
        adapter.replaceItems(Collections.singletonList(row()));
        // With the leading row at 0, one item and the footer make 3, and the footer sits at 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals(-1, adapter.getItemViewType(2));
    }

    @Test
    public void aNextPageIsReportedAsInsertedRowsAndTheFooterIsRebound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreAdapter<MultiTypeModel> adapter = new LoadMoreAdapter<>(activity, Arrays.asList(row(), row()), false, true);
        List<String> reported = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                reported.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                reported.add("changed " + start + "+" + count);
            }
        });

        adapter.appendItems(Arrays.asList(row(), row()));

        // The two new rows are reported as inserted at 2, and then the footer, now at 4, is
        // reported as changed.
        assertEquals(Arrays.asList("inserted 2+2", "changed 4+1"), reported);
    }

    @Test
    public void anItemInsertedIntoAnEmptyListWithAHeaderGoesUnderTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeModel c = row();
        LoadMoreAdapter<MultiTypeModel> adapter = new LoadMoreAdapter<>(activity, Collections.emptyList(), true, true);

        adapter.insertItem(c);

        // c goes to index 1 below the leading row, and the footer follows at 2.
        assertEquals(3, adapter.getItemCount());
        assertSame(c, adapter.items.get(1));
        assertEquals(-1, adapter.getItemViewType(2));
    }

    @Test
    public void twoPagesAppendedToAnEmptyListKeepTheirOrderAboveTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeModel a = row(), b = row();
        LoadMoreAdapter<MultiTypeModel> adapter = new LoadMoreAdapter<>(activity, Collections.emptyList(), false, true);

        adapter.appendItems(Collections.singletonList(a));
        adapter.appendItems(Collections.singletonList(b));

        // The first append gives the footer its row; the second goes between a and the footer, for
        // 3 rows in all.
        assertEquals(3, adapter.getItemCount());
        assertSame(a, adapter.items.get(0));
        assertSame(b, adapter.items.get(1));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(-1, adapter.getItemViewType(2));
    }
}
