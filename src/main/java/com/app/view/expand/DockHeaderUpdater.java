/*
 * Refreshes the pinned header's contents for a group and its expansion state.
 */
package com.app.view.expand;

import android.view.View;

public abstract interface DockHeaderUpdater {
    public abstract void updateHeader(View header, int groupPosition, boolean isExpanded);
}
