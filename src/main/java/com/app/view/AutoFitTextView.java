/*
 * TextView that sets its own text size in each measure pass: the measured width in dp divided by
 * the character count, clamped to between 10 and 22.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.Logger;

public class AutoFitTextView extends TextView {

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 200 dp width with 10 characters gives 20. With 5 characters it gives 40,
        // which is clamped to 22.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = DensityUtils.pxToDp(getContext(), width);
        // guard against division by zero when the text is empty
        int measureSize = width / Math.max(getText().length(), 1);

        measureSize = measureSize < 10 ? 10 : measureSize;
        measureSize = measureSize > 22 ? 22 : measureSize;
        Logger.debug("AutoFitTextView", measureSize + "");
        // setTextSize(float) uses sp units, so the dp per character value is applied as sp.
        setTextSize(measureSize);
    }
}
