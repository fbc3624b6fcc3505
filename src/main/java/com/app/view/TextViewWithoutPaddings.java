/*
 * A text view that sizes and draws itself to the tight bounding box of its glyphs, dropping the
 * font's ascent, descent and the view's padding. onMeasure and onDraw both call measureTextBounds,
 * which fills the shared textBounds using a private paint set to the current text size.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 一个没有padding的文本框
 */
public class TextViewWithoutPaddings extends AppCompatTextView {
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    public TextViewWithoutPaddings(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithoutPaddings(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String measureTextBounds() {
        String textString = getText().toString();
        int textLength = textString.length();

        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(textString, 0, textLength, textBounds);
        if (textLength == 0) {
            // 空文本时宽度为0
            textBounds.right = textBounds.left;
        }
        return textString;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        String textString = measureTextBounds();
        int left = textBounds.left;
        int bottom = textBounds.bottom;
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        // Drawing at -left and -top puts the box's top-left corner at the origin, matching the
        // size set in onMeasure.
        canvas.drawText(textString, -left, -textBounds.top, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTextBounds();
        // top is negative above the baseline, so bounds with top -30 and bottom 8 give a height of
        // 38; empty text gives a width of 0.
        setMeasuredDimension(textBounds.right - textBounds.left, -textBounds.top + textBounds.bottom);
    }
}
