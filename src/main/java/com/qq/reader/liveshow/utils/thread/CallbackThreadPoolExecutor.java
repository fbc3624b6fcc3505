package com.qq.reader.liveshow.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each CallbackRunnable's beforeCall and afterCall on the main thread around its execution.
 */
public class CallbackThreadPoolExecutor extends ThreadPoolExecutor {
    private Handler mHandler;
    public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // Bound to the main looper, so the executor can be built from any thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,handler);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,threadFactory);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,threadFactory,handler);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs even when run() threw; the throwable is not handed to afterCall. The callback is
     * posted, not awaited.
     */
    @Override
    protected void afterExecute(final Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (r instanceof CallbackRunnable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((CallbackRunnable)r).afterCall();
                }
            });
        }
    }

    /**
     * Posted rather than called, so beforeCall may run after run() has started or even finished.
     * Both callbacks go through one handler, so beforeCall still precedes afterCall.
     */
    @Override
    protected void beforeExecute(Thread t, final Runnable r) {
        super.beforeExecute(t, r);
        if (r instanceof CallbackRunnable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((CallbackRunnable)r).beforeCall();
                }
            });
        }

    }
}
