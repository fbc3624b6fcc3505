/*
 * getItemOffsets reads the view's adapter position and the adapter's item count, and sets the
 * right and bottom offsets only for positions before the last.
 */
package com.app.main.discover.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap after every item but the last: horizontalSpace to its right, verticalSpace below it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with NO_POSITION get no gap. With 5 items, positions 0 to 3 get the gap and
        // position 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.right = horizontalSpace;
            outRect.bottom = verticalSpace;
        }
    }
}
