/*
 * Arranges its adapter's tags in a fixed grid: every tag gets the same width, column tags fill a
 * row, and tags beyond row rows are laid out with no size. onMeasure gives each child an exact
 * width from tagWidth and uses the tallest child as the height of every row. onLayout repeats the
 * same arithmetic to place the tags, so both must keep using the same column, row and margin.
 * Selection is stored as each child's own selected state, so it lasts only as long as those child
 * views do.
 */
package com.app.view.fixedWidthTagLyaout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.view.flowTagLayout.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of tags of one width: column tags a row, at most row rows, margin dp between them.
 * Tags can be toggled selected one by one.
 */
public class FixedWidthTagLayout extends FlowTagLayout {
    /**
     * At least 1, because setColumn clamps it. tagWidth divides by it and the row count rounds up
     * by it.
     */
    private int column = 1;
    /**
     * No limit by default. Children at index row*column and beyond are hidden in onLayout.
     */
    private int row = Integer.MAX_VALUE;
    /**
     * Stored in pixels. The same gap is used between columns and between rows.
     */
    private float margin;

    public FixedWidthTagLayout(Context context) {
        super(context);
    }

    public FixedWidthTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumn(int column) {
        this.column = Math.max(1, column);
        requestLayout();
    }

    public void setRow(int row) {
        this.row = row;
        requestLayout();
    }

    public void setMargin(float marginDp) {
        // Converts dp to px by the display density. For example, 8 dp on a density-2 screen gives
        // 16 px.
        this.margin = marginDp * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    /** Toggles the selected state of the tag at position. */
    public void setSelected(int position) {
        // Overloads View.setSelected(boolean), but toggles a child rather than the layout itself.
        // A position with no child does nothing.
        View tag = getChildAt(position);
        if (tag != null) {
            tag.setSelected(!tag.isSelected());
        }
    }

    public boolean isTagSelected(int position) {
        View tag = getChildAt(position);
        return tag != null && tag.isSelected();
    }

    public List<View> getSelectedViews() {
        List<View> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(getChildAt(i));
            }
        }
        return selected;
    }

    private int tagWidth(int width) {
        // Returns the share of the inner width left after column-1 gaps. For example, width 340,
        // padding 10 on each side, margin 16 and 3 columns give (340-20-32)/3 = 96.
        return (int) ((width - getPaddingLeft() - getPaddingRight() - margin * (column - 1)) / column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped at zero because padding and margins can exceed a narrow width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, tagWidth(width)), MeasureSpec.EXACTLY);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height is unspecified so each tag reports its natural height at the forced width.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Rounds children/column up, capped at row. For example, 7 tags in 3 columns give 3 rows.
        int rows = Math.min(row, (getChildCount() + column - 1) / column);
        // Margins count only between rows. For example, 3 rows of 40 px with a 16 px margin give
        // 152 px plus the vertical padding.
        int height = (int) (rows * rowHeight + Math.max(0, rows - 1) * margin) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the actual bounds rather than kept from onMeasure.
        int tagWidth = tagWidth(r - l);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int rowIndex = i / column;
            if (rowIndex >= row) {
                // Tags past the row limit get zero size so they take no space and draw nothing.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The column comes from i % column and the row from i / column. For example, index 4
            // in 3 columns sits at column 1, row 1.
            int x = (int) (getPaddingLeft() + (i % column) * (tagWidth + margin));
            int y = (int) (getPaddingTop() + rowIndex * (rowHeight + margin));
            child.layout(x, y, x + tagWidth, y + child.getMeasuredHeight());
        }
    }
}
