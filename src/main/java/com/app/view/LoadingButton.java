/*
 * Stacks a full-size centred text and a centred 24dp indeterminate spinner in a frame.
 * startLoading hides the text, shows the spinner and stops clicks, and stopLoading undoes all
 * three.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A button that swaps its text for a spinner and ignores taps while loading.
 */
public class LoadingButton extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Reads android:text from the XML. With no attributes the text is null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void startLoading() {
        // INVISIBLE rather than GONE keeps the text's space, so a wrap-content button keeps its
        // size while loading.
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        // Setting a click listener afterwards makes the view clickable again.
        setClickable(false);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        setClickable(true);
    }
}
