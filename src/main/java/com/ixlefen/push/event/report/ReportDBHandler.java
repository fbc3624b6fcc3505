/*
 * Provides one lazily created, process-wide minimum-priority HandlerThread on which posted
 * Runnables run one at a time in posting order. ProcessReports runs all in-memory list and store
 * writes there; null tasks are ignored.
 */
package com.ixlefen.push.event.report;

import android.os.Handler;
import android.os.HandlerThread;

public class ReportDBHandler {
    private Handler mDBHandler;
    private static volatile ReportDBHandler instance;
    private ReportDBHandler() {
        HandlerThread dbThread = new HandlerThread("ReportDBHandlerThread",
                Thread.MIN_PRIORITY);
        dbThread.start();
        mDBHandler = new Handler(dbThread.getLooper());
    }
    public static ReportDBHandler getInstance() {
        if (null == instance) {
            synchronized (ReportManager.class) {
                if (null == instance) {
                    instance = new ReportDBHandler();
                }
            }
        }
        return instance;
    }

    public void addTask(Runnable runnable) {
        if (null == runnable) return;
        mDBHandler.post(runnable);
    }
}
