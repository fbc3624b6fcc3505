package com.app.author.floatwindow;

/**
 * What happens to a float window: shown, hidden, moved, or left behind when the app goes to the
 * desktop.
 */
public interface FloatStateCallback {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
