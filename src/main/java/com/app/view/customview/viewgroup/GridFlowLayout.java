/*
 * Arranges children in a grid with a fixed number of equal-width columns and can switch between
 * showing one row and showing every child. childViews keeps the full list of children separately
 * from the views currently attached. relayoutChildren detaches everything and re-attaches either
 * the first columnSize entries or all of them. onMeasure gives each child the same exact width,
 * and onLayout places children by index into rows and columns.
 */
package com.app.view.customview.viewgroup;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


import com.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GridFlowLayout extends ViewGroup {
    /**
     * The master list that relayoutChildren re-attaches from. It survives removeAllViews.
     */
    private List<View> childViews;
    private int columnSize;
    private float horizontalSpacing;
    private float verticalSpacing;
    /**
     * While true, relayoutChildren attaches only the first columnSize children, that is, one row.
     */
    private boolean expanded = true;

    public GridFlowLayout(Context context, AttributeSet attrNulls) {
        super(context, attrNulls);

        TypedArray typedArray = context.obtainStyledAttributes(attrNulls, R.styleable.GridFlowLayout);
        // Two columns and 12 dp horizontal spacing are the defaults.
        columnSize = typedArray.getInt(0, 2);

        horizontalSpacing = typedArray.getDimension(1, DensityUtils.dpToPx(context, 12));
        verticalSpacing = typedArray.getDimension(2, DensityUtils.dpToPx(context, 0));
        typedArray.recycle();
        // A vertical spacing of 0, whether set explicitly or left as default, falls back to the
        // horizontal spacing.
        if (verticalSpacing == 0) {
            verticalSpacing = horizontalSpacing;
        }

        childViews = new ArrayList<>();

    }

    /**
     * Returns the new state after re-attaching the children to match it.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        relayoutChildren();
        return expanded;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        if (!childViews.contains(child))
            childViews.add(child);
    }

    /**
     * Empties only the master list. Attached views stay until the next relayoutChildren.
     */
    public void clearViews() {
        childViews.clear();
    }

    public void relayoutChildren() {
        // Everything is detached first, and the children are added again from childViews.
        removeAllViews();
        if (expanded) {
            for (int i = 0; i < childViews.size(); i++) {
                if (i < columnSize) {
                    addView(childViews.get(i));
                }
            }
        } else {
            for (int i = 0; i < childViews.size(); i++) {
                addView(childViews.get(i));
            }
        }
    }

    public int getColumSize() {
        return columnSize;
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b1) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int rowCount = i / columnSize;
            int columCount = i % columnSize;
            // The position comes from the index alone. With 2 columns, child 3 lands in row 1,
            // column 1.
            int leftDistance = (childView.getMeasuredWidth() + (int) horizontalSpacing) * columCount + getPaddingLeft();
            int topDistance = (childView.getMeasuredHeight() + (int) verticalSpacing) * rowCount + getPaddingTop();
            childView.layout(leftDistance, topDistance, leftDistance + childView.getMeasuredWidth(), topDistance + childView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int childCount = getChildCount();
        int childVerticaleCount = 0;
        //度量子View宽高
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // The available width minus the gaps, split evenly. For example, 360 px, 2 columns, 12
            // px spacing and no padding give (360 - 12) / 2 = 174.
            int childWidth = (int) ((widthSize - horizontalSpacing * (columnSize - 1) - getPaddingLeft() - getPaddingRight()) / columnSize);
            int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, childView.getLayoutParams().height);
            measureChild(childView, widthSpec, heightSpec);
        }

        int layoutHeight;
        //获取ViewGroup的高度
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Five children in 2 columns give 3 rows. The height then becomes 3 row heights plus 2
            // spacings plus padding, each row sized from child 0's height.
            childVerticaleCount = (int) Math.ceil(childCount * 1.0 / columnSize);
            layoutHeight = childVerticaleCount * getChildAt(0).getMeasuredHeight()
                    + (int) (verticalSpacing * (childVerticaleCount - 1))
                    + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthMeasureSpec, layoutHeight);
    }

    /**
     * Takes effect at the next measure or relayoutChildren. Nothing is redrawn here.
     */
    public void setColumSize(int colum) {
        this.columnSize = colum;
    }

}
