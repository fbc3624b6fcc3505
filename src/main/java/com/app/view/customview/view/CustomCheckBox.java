/*
 * Resizes the check box from a dp value. It converts with the screen density and drops the
 * fraction to get whole pixels.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box whose box can be sized in dp.
 */
public class CustomCheckBox extends AppCompatCheckBox {
    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int sizeDp) {
        // For example, 20 dp at density 2.75 gives 55 px, and 15 dp at density 1.5 gives 22 px
        // after the cast.
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has a parent it has no layout params, so only the minimum width and
        // height are set. These let the box grow but keep it from shrinking below the size.
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        } else {
            setMinimumWidth(size);
            setMinimumHeight(size);
        }
    }
}
