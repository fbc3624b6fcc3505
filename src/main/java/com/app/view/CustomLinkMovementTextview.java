package com.app.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose clickable spans react to taps while a tap elsewhere still reaches the view's
 * own click listener.
 */
public class CustomLinkMovementTextview extends AppCompatTextView {
    public CustomLinkMovementTextview(Context context) {
        this(context, null);
    }

    public CustomLinkMovementTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpannable(Spannable spannable) {
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);
    }
}
