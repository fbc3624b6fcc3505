package com.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * One line of text made of segments that each keep their own size, colour and weight, e.g. a
 * nickname, a label and a price.
 */
public class ComplexTextView extends AppCompatTextView {

    public ComplexTextView(Context context) {
        super(context);
    }

    public ComplexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<TextSegment> segments) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (segments != null) {
            for (TextSegment segment : segments) {
                if (segment.text == null) {
                    continue;
                }
                int start = builder.length();
                builder.append(segment.text);
                int end = builder.length();
                if (segment.textSize > 0) {
                    builder.setSpan(new AbsoluteSizeSpan(segment.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(new ForegroundColorSpan(segment.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (segment.bold) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(builder);
    }

    /**
     * A piece of the line; a text size of -1 keeps the view's own size (in px otherwise).
     */
    public static class TextSegment {
        final String text;
        final int textSize;
        final int color;
        final boolean bold;

        public TextSegment(String text, int textSize, int color, boolean bold) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.bold = bold;
        }
    }
}
