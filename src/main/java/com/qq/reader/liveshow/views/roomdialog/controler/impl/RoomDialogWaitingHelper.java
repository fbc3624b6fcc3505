/*
 * A step that only shows the dialog's loading indicator with a fixed message and adds no views of
 * its own; pressing back asks the control to exit the room.
 */
package com.qq.reader.liveshow.views.roomdialog.controler.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants;

/**
 * 等待时显示加载中的提示
 */

public class RoomDialogWaitingHelper extends AbsRoomDialogHelper {

    public RoomDialogWaitingHelper(
            LiveEnterRoomDialog.LiveRoomStateChangeControl nextStepControl,
            Activity context,
            ViewGroup dialogContentV) {
        super(nextStepControl, context, dialogContentV);
    }

    @Override
    public void startLoad() {
        // This overrides the base call with null, so the loading view becomes visible with this
        // text instead of being hidden.
        mNextStepControl.showLoading(
                "\u6B63\u5728\u52A0\u8f7d\u2026");
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onBackPressed() {
        // The base onBackPressed is a no-op, but calling it keeps any future base behaviour in
        // place.
        super.onBackPressed();
        if (null != mNextStepControl) {
            // Requests the LIVE_SHOW_EXIT_ROOM step with no data; the null check above skips the
            // request if no control was supplied.
            mNextStepControl.doNextStep(
                    LiveRoomDialogStateConstants.LIVE_SHOW_EXIT_ROOM, null);
        }
    }
}
