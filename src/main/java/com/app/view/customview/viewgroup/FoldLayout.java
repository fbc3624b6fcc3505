/*
 * Lays out children in a single horizontal row, right to left, with neighbouring children
 * overlapping by a fixed width. onMeasure adds up the children's widths and subtracts one overlap
 * per gap. onLayout then places child 0 at the right edge and each later child further left.
 */
package com.app.view.customview.viewgroup;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


import com.app.utils.DensityUtils;

public class FoldLayout extends ViewGroup {

    private Context context;
    private float overlapWidth;

    public FoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoldLayout);
        // Reads the first FoldLayout attribute, which defaults to 4 dp.
        overlapWidth = typedArray.getDimension(0, DensityUtils.dpToPx(this.context, 4));
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int left = 0;
        for (int itemIndex = 0; itemIndex < getChildCount(); itemIndex++) {
            View itemView = getChildAt(itemIndex);
            // With three 40-px children and a 4-px overlap, left grows 40, 76, 112. With a width
            // of 112, this gives bounds [72,112], [36,76] and [0,40].
            left += itemView.getMeasuredWidth() - (itemIndex == 0 ? 0 : overlapWidth);
            int right = width - left;

            // Children are drawn in index order, so each child covers the 4-px strip of the child
            // to its right.
            itemView.layout(right, 0, right + itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int itemIndex = 0; itemIndex < getChildCount(); itemIndex++) {
            measureChild(getChildAt(itemIndex), widthMeasureSpec, heightMeasureSpec);
            width += getChildAt(itemIndex).getMeasuredWidth();
        }
        // For three 40-px children the width is 120 - 4 × 2 = 112.
        setMeasuredDimension(width - (int) (overlapWidth * (getChildCount() - 1)), heightMeasureSpec);
    }
}
