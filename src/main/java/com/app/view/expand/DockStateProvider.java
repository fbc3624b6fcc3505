/*
 * Lets an adapter report which of three header states, VIRGIN, FLOATING or DOCKED, applies to a
 * group and child position.
 */
package com.app.view.expand;

public abstract interface DockStateProvider {
    public static int DOCK_STATE_VIRGIN = 1;
    public static int DOCK_STATE_DOCKED = 3;
    public static int DOCK_STATE_FLOATING = 2;

    public abstract int getDockState(int groupPosition, int childPosition);
}
