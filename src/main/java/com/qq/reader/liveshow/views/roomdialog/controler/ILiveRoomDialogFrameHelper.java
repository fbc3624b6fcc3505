package com.qq.reader.liveshow.views.roomdialog.controler;

/** One step of the enter-room dialog, driven by LiveEnterRoomDialog as it switches steps. */
public interface ILiveRoomDialogFrameHelper {

    void onShow();

    void startLoad();

    void onDismiss();

    void onBackPressed();

    void onRelease();
}
