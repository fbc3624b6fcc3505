package com.app.view.customtoast;

import android.view.Gravity;

/**
 * A toast whose text can change while it shows, and that stays for a given number of seconds
 * unless cancelled first.
 */
public abstract class CustomToast {
    protected String message;
    protected int durationSeconds = 2;
    protected int gravity = Gravity.CENTER;
    protected int xOffset;
    protected int yOffset;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDuration(int seconds) {
        this.durationSeconds = seconds;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public abstract void show();

    /** Changes the text of the toast that shows, or of the next show. */
    public abstract void updateMessage(String message);

    public abstract void cancel();

    public void dismiss() {
        cancel();
    }
}
