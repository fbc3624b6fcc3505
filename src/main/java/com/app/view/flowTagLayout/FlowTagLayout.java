/*
 * Builds one child view per adapter item and flows the children into rows. Each tag keeps its
 * measured size, and a new row starts when the next tag would pass the right padding edge.
 * setAdapter registers an observer, so every notifyDataSetChanged rebuilds all children through
 * reloadTags. Each child's click listener captures its position and forwards it to the current
 * OnTagClickListener. onMeasure and onLayout apply the same wrapping rule, so a change to one must
 * be matched in the other.
 */
package com.app.view.flowTagLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays its adapter's tags out in rows, left to right, starting a new row where a tag no longer
 * fits. A tap on a tag goes to the OnTagClickListener.
 */
public class FlowTagLayout extends ViewGroup {
    protected BaseAdapter adapter;
    protected OnTagClickListener onTagClickListener;
    /**
     * Makes the layout follow adapter changes. setAdapter unregisters it from the previous
     * adapter, so an old adapter stops rebuilding this layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must be non-null, because it is used here and in reloadTags without a check.
        adapter.registerDataSetObserver(observer);
        reloadTags();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    protected void reloadTags() {
        // Each change drops every child and calls getView with no convertView, so no recycled view
        // is offered.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each lambda keeps its own index.
            final int position = i;
            View tag = adapter.getView(i, null, this);
            tag.setOnClickListener(v -> {
                // The listener is read at click time, so setting it after setAdapter still takes
                // effect.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position);
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measured against the parent's full spec; measureChild takes off this layout's
            // padding.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check puts a tag wider than the row on a row of its own instead of opening
            // an empty row first. For example, with maxWidth 300 and tags of 120, 120 and 100, the
            // third tag would end at 340, so it opens a second row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the height of the last row, which the loop never closes.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge in the layout's own coordinates. x starts at the left padding
        // here, while onMeasure counts from zero against the inner width.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
