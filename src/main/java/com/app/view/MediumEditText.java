/*
 * Fakes a medium weight by stroking each glyph's outline as well as filling it. This thickens any
 * font without a medium typeface.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText drawn in medium weight, like MediumTextView.
 */
public class MediumEditText extends AppCompatEditText {
    public MediumEditText(Context context) {
        this(context, null);
    }

    public MediumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // Pixels, not dp, so the gain looks lighter on dense screens.
        getPaint().setStrokeWidth(0.8f);
    }
}
