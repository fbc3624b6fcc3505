package com.app.main.common.other;

import android.text.style.BackgroundColorSpan;

/** A highlight laid over a correction's range; the editor clears these with its other marks. */
public class CorrectionHighlightSpan extends BackgroundColorSpan {

    public CorrectionHighlightSpan(int color) {
        super(color);
    }
}
