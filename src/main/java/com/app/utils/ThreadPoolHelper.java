package com.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chapter editor's background pool: saves of history versions run on it one after another.
 * shutdown() ends it when the editor closes; the next getInstance() starts a new one.
 */
public class ThreadPoolHelper {

    private static ThreadPoolHelper instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPoolHelper getInstance() {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
