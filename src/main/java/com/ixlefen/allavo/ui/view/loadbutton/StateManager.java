/*
 * Records a button's enabled flag and progress when it is constructed. The two getters and the two
 * methods that take a button are all native.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

import shellsuperv.vmppro;

class StateManager {

    private boolean mIsEnabled;
    private int mProgress;

    static {
        vmppro.init(1961);
        vmppro.init(1960);
        vmppro.init(1959);
        vmppro.init(1958);
    }

    public StateManager(CircularProgressButton view) {
        mIsEnabled = view.isEnabled();
        mProgress = view.getProgress();
    }

    public native boolean isEnabled();

    public native int getProgress();

    public native void saveProgress(CircularProgressButton button);

    public native void checkState(CircularProgressButton button);

}
