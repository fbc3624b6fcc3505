package com.jaltelio.QDLoginSDK.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SDKTask<T> implements Runnable {
	protected Handler mHandler;

	/**
	 * The handler is bound to the main looper, so onPostExecute runs on the UI thread whichever
	 * thread creates the task.
	 */
	public SDKTask(Context context) {
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	// Runs doInBackground on the current thread and delivers the result on the main thread.
	@Override
	public void run() {
		final T result = this.doInBackground();
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				SDKTask.this.onPostExecute(result);
			}
		});
	}

	protected void onPostExecute(T result) {
	}

	protected T doInBackground() {
		return null;
	}

	/**
	 * Hands this task to ThreadPool.
	 */
	public void execute() {
		ThreadPool.submit(this);
	}
}
