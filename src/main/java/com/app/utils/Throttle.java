package com.app.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the last task submitted once no other has come for the given time: each submit replaces
 * the waiting task and starts the wait again, so a burst of calls runs one task after it ends.
 */
public class Throttle {

    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public Throttle(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void submit(Runnable task) {
        cancel();
        pending = task;
        handler.postDelayed(task, delayMillis);
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
