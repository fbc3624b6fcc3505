/*
 * Static logging facade that sends warn, info and error messages to android.util.Log through a
 * LogPrinter, and drops every message unless DataReporterManager's debug flag is on. The aliases
 * debug, d, i, verbose and log map to info, w maps to warn and e maps to error, while the two
 * exception helpers log a stack trace at error level.
 */
package app.reporter.log;

import android.util.Log;

import app.reporter.DataReporterManager;

/**
 * 仅在debug开启时输出日志
 */
public class Logger2 {

    private static LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public void warn(String TAG, String msg, Object... args) {
            // Checked on each call, so turning debug on later takes effect at once; this also
            // creates the manager singleton if it does not exist yet.
            if(!DataReporterManager.getInstance().getDebugEnabled()){
                return;
            }
            // With no args the message is logged as it is, so a '%' in it is not treated as a
            // format specifier; with args it goes through String.format.
            if (args == null || args.length == 0) {
                Log.w(TAG, msg);
            } else {
                Log.w(TAG, String.format(msg, args));
            }
        }

        @Override
        public void info(String TAG, String msg, Object... args) {
            if(!DataReporterManager.getInstance().getDebugEnabled()){
                return;
            }
            if (args == null || args.length == 0) {
                Log.i(TAG, msg);
            } else {
                Log.i(TAG, String.format(msg, args));
            }
        }

        @Override
        public void error(String TAG, String msg, Object... args) {
            if(!DataReporterManager.getInstance().getDebugEnabled()){
                return;
            }
            if (args == null || args.length == 0) {
                Log.e(TAG, msg);
            } else {
                Log.e(TAG, String.format(msg, args));
            }
        }
    };
    /**
     * The default printer is assigned here and never replaced, so each level reaches its
     * android.util.Log call whenever debug is on.
     */
    private static LogPrinter printer = defaultPrinter;

    public static void warn(String TAG, String msg, Object... args) {
        if (printer!=null)printer.warn(TAG,msg,args);
    }

    public static void info(String TAG, String msg, Object... args) {
        if (printer!=null)printer.info(TAG,msg,args);
    }

    public static void error(String TAG, String msg, Object... args) {
        if (printer!=null)printer.error(TAG,msg,args);
    }

    public static void debug(String TAG, String msg, Object... args) {
        info(TAG, msg, args);
    }

    public static void d(String TAG, String msg, Object... args) {
        info(TAG, msg, args);
    }

    public static void e(String TAG, String msg, Object... args) {
        error(TAG, msg, args);
    }

    public static void i(String TAG, String msg, Object... args) {
        info(TAG, msg, args);
    }

    public static void w(String TAG, String msg, Object... args) {
        warn(TAG, msg, args);
    }

    public static void verbose(String TAG, String msg, Object... args) {
        info(TAG, msg, args);
    }

    public static void log(String TAG, String msg, Object... args) {
        info(TAG, msg, args);
    }

    /**
     * Logs the whole stack trace as one error-level message, so it too is hidden while debug is
     * off.
     */
    public static void printException(String TAG, Throwable throwable) {
        error(TAG, Log.getStackTraceString(throwable));
    }

    public static void printError(String TAG, Throwable throwable) {
        error(TAG, Log.getStackTraceString(throwable));
    }

    public interface LogPrinter {
        void warn(String TAG, String msg, Object... args);

        void info(String TAG, String msg, Object... args);

        void error(String TAG, String msg, Object... args);
    }

}
