/* Part of the stand-in for chanven's pull-to-refresh library (see PtrFrameLayout): the frame with its default header. */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    @Override
    public void autoRefresh(boolean atOnce) {
        header.setProgressBarVisibility(true);
        super.autoRefresh(atOnce);
    }
}
