// Stand-in for the pull-to-refresh library com.chanven.lib.cptr (not served by any registry):
// only the members that the app calls, written from its callers.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    /**
     * Whether a downward pull may start a refresh now.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
