package com.app.main.discover.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives each page of a horizontal gallery the width itemWidth, centres the first and last pages
 * in the list, and leaves space between neighbouring pages.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int itemWidth;

    public GalleryItemDecoration(int space, int itemWidth) {
        this.space = space;
        this.itemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        view.setLayoutParams(params);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int edge = Math.max(0, (parent.getWidth() - itemWidth) / 2);
        outRect.left = position == 0 ? edge : space / 2;
        outRect.right = position == count - 1 ? edge : space / 2;
    }
}
