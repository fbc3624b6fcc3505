/*
 * Thickens glyphs by filling and stroking them with the same outline as MediumEditText.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 中粗字体的 TextView
 */
public class MediumTextView extends AppCompatTextView {

    public MediumTextView(Context context) {
        this(context, null);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // 0.8 pixels at every density and text size.
        getPaint().setStrokeWidth(0.8f);
    }
}
