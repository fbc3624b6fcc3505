/* Part of the stand-in for chanven's pull-to-refresh library (see PtrFrameLayout): the header, a spinner. */
package com.chanven.lib.cptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PtrClassicDefaultHeader extends FrameLayout {

    private final ProgressBar progressBar;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setProgressBarVisibility(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
