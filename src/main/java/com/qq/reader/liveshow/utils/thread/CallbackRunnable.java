package com.qq.reader.liveshow.utils.thread;

/**
 * A task that CallbackThreadPoolExecutor calls back on the main thread before and after it runs;
 * tasks are ordered in the priority queue by compareTo.
 */
public interface CallbackRunnable<T> extends Runnable, Comparable<T> {

    void beforeCall();

    void afterCall();
}
