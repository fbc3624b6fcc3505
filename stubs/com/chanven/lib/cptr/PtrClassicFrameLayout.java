// Stand-in for the pull-to-refresh library com.chanven.lib.cptr (not served by any registry):
// only the members that the app calls, written from its callers.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A PtrFrameLayout with the classic header (a spinner and a hint line) at its top.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PtrClassicDefaultHeader(context);
        header.setVisibility(GONE);
        headerView = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        if (refreshing) {
            header.setProgressBarVisibility(true);
        }
    }
}
