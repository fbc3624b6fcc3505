/*
 * Caps a RecyclerView's measured height at a set value while still letting it measure smaller. The
 * cap comes from a styled attribute at construction or from setMaxHeight, and onMeasure applies it
 * on each measure pass.
 */
package com.app.view.recyclerview;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;


/**
 * 控制自适应的RecyclerView(最大高度不超过最大高度)
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Cap in pixels; 0 or less means no cap.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // maxHeight is still 0 here, so an unset attribute leaves no cap; match_parent or
        // wrap_content come back as negative constants and also leave it off.
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int newHeightSpec = heightSpec;
        if (maxHeight > 0) {
            // The parent's spec is replaced, not combined: with maxHeight 600 the list measures at
            // most 600 px even if the parent offered exactly 1000, and it can measure less.
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newHeightSpec);
    }

    /**
     * No relayout is requested, so the new cap applies on the next measure pass.
     */
    public void setMaxHeight(int maxHeight){
        this.maxHeight=maxHeight;
    }
}
