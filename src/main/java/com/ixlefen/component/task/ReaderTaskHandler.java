/*
 * A single static instance, created when the class loads, routes each submitted Runnable to one of
 * its two executors by the task's runtime type.
 */
package com.ixlefen.component.task;

import com.ixlefen.component.task.ordinal.ReaderNetTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 阅读器的后台任务：网络任务最多两个并行，读写任务在一个线程上按提交顺序执行。
 */
public class ReaderTaskHandler {

    private static final ReaderTaskHandler INSTANCE = new ReaderTaskHandler();

    private final ExecutorService netExecutor = Executors.newFixedThreadPool(2);
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public static ReaderTaskHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A ReaderNetTask or any subclass goes to the two-thread pool; anything else, a ReaderIOTask
     * or a plain Runnable, runs on the single IO thread in submission order.
     */
    public void addTask(Runnable task) {
        (task instanceof ReaderNetTask ? netExecutor : ioExecutor).execute(task);
    }
}
