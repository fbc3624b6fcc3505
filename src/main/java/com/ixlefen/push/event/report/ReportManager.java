/*
 * Keeps a lazily created singleton owning one minimum-priority HandlerThread that runs posted
 * Runnables one at a time, either at once or after a delay in milliseconds. Null tasks are
 * ignored, and removeTask cancels pending posts of that same Runnable instance.
 */
package com.ixlefen.push.event.report;

import android.os.Handler;
import android.os.HandlerThread;

public class ReportManager {
    private static volatile ReportManager sInstance = null;
    private Handler mTaskHandler;

    private ReportManager() {
        HandlerThread taskHandlerThread = new HandlerThread("TaskHandlerThread",
                Thread.MIN_PRIORITY);
        taskHandlerThread.start();
        mTaskHandler = new Handler(taskHandlerThread.getLooper());
    }

    public static ReportManager getInstance() {
        if (null == sInstance) {
            synchronized (ReportManager.class) {
                if (null == sInstance)
                    sInstance = new ReportManager();
            }
        }
        return sInstance;
    }

    public void addTask(Runnable runnable) {
        addTaskDelay(runnable, 0);
    }

    /**
     * A zero delay queues the task behind any that are already due.
     */
    public void addTaskDelay(Runnable runnable, long delay) {
        if (null == runnable) return;
        mTaskHandler.postDelayed(runnable, delay);
    }

    public void removeTask(Runnable runnable) {
        mTaskHandler.removeCallbacks(runnable);
    }
}
