/*
 * Wraps a Runnable so the handler sends it to the IO thread; run() simply calls the body there.
 */
package com.ixlefen.component.task.ordinal;

/**
 * 阅读器的读写任务（解析、读缓存），交给 {@link com.ixlefen.component.task.ReaderTaskHandler} 在
 * 读写线程上执行。
 */
public class ReaderIOTask implements Runnable {

    private final Runnable body;

    public ReaderIOTask(Runnable body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.run();
    }
}
