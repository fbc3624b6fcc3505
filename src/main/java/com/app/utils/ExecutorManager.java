/*
 * Holds one fixed thread pool, created with the class and shared through getInstance(); the thread
 * count is the processor count, at least two.
 */
package com.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的后台线程池（图片组件等使用）。
 */
public class ExecutorManager {

    private static final ExecutorManager INSTANCE = new ExecutorManager();

    public final ExecutorService executor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }
}
