/*
 * Runs submitted tasks on a shared five-thread pool, created lazily on first use.
 */
package com.jaltelio.QDLoginSDK.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static ExecutorService pool;

	private static synchronized ExecutorService getInstance() {
		// A shut-down pool is replaced, so submit after shutdown still runs the task.
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(5);
		}
		return pool;
	}

	public static void submit(Runnable run) {
		getInstance().submit(run);
	}

	public static void shutdown() {
		if (pool != null && !pool.isShutdown()) {
			pool.shutdown();
		}
	}
}
