/*
 * Static logging helpers that send each message to logcat and also append it to a log file on
 * external storage. Each level builds "tag -- msg" and passes the same text to writeToFile.
 * Verbose through warn run only when showLog is true; error runs when showLog or showErr is true.
 * Throwable variants give logcat the full stack trace but write only the throwable's message to
 * the file.
 */
package com.jaltelio.QDLoginSDK.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogUtil {
	public static final String APPEND = "\n\t\t\t\t\t";
	/**
	 * Both flags start false, so nothing is logged until a caller sets one.
	 */
	public static boolean showLog = false;

	public static boolean showErr = false;

	public static void v(String tag, String msg) {
		if (showLog) {
			Log.v("QDLogin", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
		}
	}

	public static void v(String tag, String msg, Throwable t) {
		if (showLog) {
			Log.v("QDLogin", tag + " -- " + msg, t);
			// t must be non-null because getMessage is called on it; a null message is written as
			// "null".
			writeToFile(tag + " -- " + msg + " " + t.getMessage());
		}
	}

	public static void d(String tag, String msg) {
		if (showLog) {
			Log.d("QDLogin", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
		}
	}

	public static void d(String tag, String msg, Throwable t) {
		if (showLog) {
			Log.d("QDLogin", tag + " -- " + msg, t);
			writeToFile(tag + " -- " + msg + " " + t.getMessage());
		}
	}

	public static void i(String tag, String msg) {
		if (showLog) {
			Log.i("QDLogin", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
		}
	}

	public static void i(String tag, String msg, Throwable t) {
		if (showLog) {
			Log.i("QDLogin", tag + " -- " + msg, t);
			writeToFile(tag + " -- " + msg + " " + t.getMessage());
		}
	}

	public static void w(String tag, String msg) {
		if (showLog) {
			Log.w("QDLogin", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
		}
	}

	public static void w(String tag, String msg, Throwable t) {
		if (showLog) {
			Log.w("QDLogin", tag + " -- " + msg, t);
			writeToFile(tag + " -- " + msg + " " + t.getMessage());
		}
	}

	public static void w(String tag, Throwable t) {
		if (showLog) {
			// Unlike the other methods, this uses the caller's tag as the logcat tag and logs no
			// text message.
			Log.w(tag, t);
			writeToFile(tag + " -- " + t.getMessage());
		}
	}

	public static void e(String tag, String msg) {
		if (showLog || showErr) {

			Log.e("QDLogin", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (showLog || showErr) {

			Log.e("QDLogin", tag + " -- " + msg, t);
			writeToFile(tag + " -- " + msg + " " + t.getMessage());
		}
	}

	// Appends a timestamped entry to qdLogin/log/qdLog.log on external storage.
	private static void writeToFile(String message) {
		// When there is no external storage directory, the entry is silently dropped.
		if (Environment.getExternalStorageDirectory() != null) {
			String LOG_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "qdLogin"
					+ File.separator + "log";
			File logDir = new File(LOG_DIR);
			if (!logDir.isDirectory()) {
				if (!logDir.mkdirs()) {
					logDir.mkdirs();
				}
			}
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(LOG_DIR + File.separator
						+ "qdLog.log", true);
				// Each entry is two lines, the Date's default text and then the message.
				fileWriter.write(new Date() + "\n");
				fileWriter.write(message + "\n");
				fileWriter.close();
			} catch (IOException e) {
				Log.e("crash handler", "load file failed...", e.getCause());
			} finally {
				// Closing again after a successful close has no effect on a FileWriter.
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}
}
