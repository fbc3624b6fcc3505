package com.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background thread pool for the app's own work (image loading uses it).
 */
public class ExecutorManager {

    private static final ExecutorManager INSTANCE = new ExecutorManager();

    public final ExecutorService executor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }
}
