/*
 * Counts down to a deadline on a Handler bound to the creating thread's Looper, calling onTick
 * each interval and onFinish once time runs out. start fixes the deadline and posts an immediate
 * message, and each message re-reads the clock, so ticks report the real time left. cancel sets a
 * flag and drops pending messages, and both sides lock the instance, so a message in flight sees
 * the cancel.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class IntervalTimer {

    private final long millisInFuture;
    private final long countDownInterval;

    private long deadline;
    private boolean cancelled = false;
    private boolean running=false;

    public IntervalTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        running=false;
        handler.removeMessages(1);
    }

    public boolean isRunning() {
        return running;
    }

    public final synchronized IntervalTimer start() {
        running=true;
        cancelled = false;
        if (millisInFuture <= 0) {
            running=false;
            onFinish();
            return this;
        }
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public abstract void onTick(long leftTime);

    public abstract void onFinish();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (IntervalTimer.this) {
                if (cancelled) {
                    return;
                }
                // When less than one interval remains, the timer waits out the rest without
                // another tick.
                long time = deadline - SystemClock.elapsedRealtime();
                if (time <= 0) {
                    running=false;
                    onFinish();
                } else if (time < countDownInterval) {
                    sendMessageDelayed(obtainMessage(1), time);
                } else {
                    long start = SystemClock.elapsedRealtime();
                    onTick(time);
                    long spentTime = SystemClock.elapsedRealtime() - start;
                    // Subtracts the time onTick took, and adds whole intervals if it overran. With
                    // a 1000 ms interval and 2500 ms spent the value goes -1500, then -500, then a
                    // 500 ms delay.
                    long latency = countDownInterval - spentTime;
                    while (latency < 0) {
                        latency += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(1), latency);
                }
            }
        }
    };
}
