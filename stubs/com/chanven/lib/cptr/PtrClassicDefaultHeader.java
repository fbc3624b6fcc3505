// Stand-in for the pull-to-refresh library com.chanven.lib.cptr (not served by any registry):
// only the members that the app calls, written from its callers.
package com.chanven.lib.cptr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The refresh header: a spinner while loading and a hint line (for example "no updates").
 */
public class PtrClassicDefaultHeader extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView hintText;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(padding * 3, padding * 3));
        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintText.setTextColor(Color.parseColor("#525252"));
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgressBarVisibility(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressBarColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    public void setHintColor(int color) {
        hintText.setTextColor(color);
    }
}
