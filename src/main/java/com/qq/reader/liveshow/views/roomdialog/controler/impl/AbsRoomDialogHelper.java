/*
 * Base helper that implements the frame-helper callbacks as no-ops and keeps the step control, the
 * activity and the dialog's content container for subclasses to use.
 */
package com.qq.reader.liveshow.views.roomdialog.controler.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.ILiveRoomDialogFrameHelper;

public class AbsRoomDialogHelper implements ILiveRoomDialogFrameHelper {
    protected LiveEnterRoomDialog.LiveRoomStateChangeControl mNextStepControl;
    protected Activity mContext;
    protected ViewGroup mDialogContent;

    /**
     * The arguments are stored as given without null checks; startLoad dereferences
     * mNextStepControl.
     */
    public AbsRoomDialogHelper(LiveEnterRoomDialog.LiveRoomStateChangeControl nextStepControl,
            Activity context,
            ViewGroup dialogContentV) {
        this.mNextStepControl = nextStepControl;
        this.mContext = context;
        this.mDialogContent = dialogContentV;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void startLoad() {
        // By default a step hides the shared loading view by passing null, so a subclass that
        // shows its own content in mDialogContent inherits this behaviour.
        mNextStepControl.showLoading(null);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRelease() {

    }


}
