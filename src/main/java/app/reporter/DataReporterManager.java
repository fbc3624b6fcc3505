/*
 * Keeps one reporter per uuid in a process-wide singleton and runs every change to that map
 * through a Handler on the main looper, so creation, pushes and wake-ups execute in posting order
 * on one thread. createReporter posts a ReporterInitTask that builds and starts the reporter and
 * binds it to a ReportCallback; push later finds the reporter by uuid and hands it the bytes. When
 * the reporter asks for an upload, the callback stores the batch, arms a five-minute timeout and
 * calls reportData. The app answers with uploadSuccess or uploadFailed, which cancel the timeout
 * and tell the reporter how the key ended.
 */
package app.reporter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iget.datareporter.DataReporter;
import com.ixlefen.dataReporter.receiver.NetworkChangeReceiver;

import java.util.HashMap;

import app.reporter.log.Logger2;
import app.reporter.timeout.TimeoutTask;

public class DataReporterManager {

    /**
     * Written by ReporterInitTask and read by the push and wake-up runnables, all of which are
     * posted to handler, so these accesses share the main thread.
     */
    HashMap<String, DataReporter> reporters = new HashMap<>();
    /**
     * Read by Logger2 on every log call; it stays false until initWithDebug sets it, so all
     * logging is silent by default.
     */
    private boolean debugEnabled = false;
    /**
     * Main-looper handler created in the constructor; it is also given to each ReportCallback as
     * its innerHandler.
     */
    Handler handler;
    private NetworkChangeReceiver networkReceiver;
    private IntentFilter intentFilter;

    /**
     * Posting the push makes it run after any pending ReporterInitTask. Data for a uuid with no
     * reporter is dropped without a log line, and getBytes uses the platform default charset.
     */
    private void pushData(String data,String uuid){
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reporters.containsKey(uuid)) {
                        DataReporter reporter = reporters.get(uuid);
                        if (reporter == null) {
                            Logger2.warn("YWDataReporter", "mDataReporter = null");
                            return;
                        }
                        reporter.push(data.getBytes());
                    }
                }
            });
        }
    }

    /**
     * push 一条数据，data 是序列化后的数据。
     *
     * @param data 数据
     * @param uuid 上报器的uuid
     */
    public static void push(String data,String uuid){
        getInstance().pushData(data,uuid);
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static DataReporterManager instance = new DataReporterManager();
    }

    private DataReporterManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static DataReporterManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * 初始化上报模块
     * @param context context
     */
    public void init(Context context) {
        initWithDebug(context,false);
    }

    /**
     * 初始化上报模块
     * @param context context
     * @param isDebug  是否开启debug，开启logcat控制台关键日志输出
     */
    public void initWithDebug(Context context,boolean isDebug){
        // Updated on every call, so a later call can switch logging on or off.
        debugEnabled = isDebug;
        // intentFilter doubles as the registered-once marker: repeated init calls register no
        // second receiver, and only the first context is used.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    /**
     * @param reporterConfig reporterConfig
     */
    public void createReporter(@NonNull final ReporterConfig reporterConfig, @NonNull final ReportCallback iReport) {
        // Validation happens when the task runs on the main thread, so a bad config or a reused
        // callback throws there and not in the caller.
        if (handler != null) {
            final ReporterInitTask reporterInitTask = new ReporterInitTask(this, iReport,reporterConfig);
            handler.post(reporterInitTask);
        }
    }

    /**
     * 唤醒所有上报器
     */
    public void wakeUpReporters(){
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread like the map's writers, so this iteration does not
                    // overlap a ReporterInitTask adding an entry.
                    for (String uuid : reporters.keySet()){
                        DataReporter reporter = reporters.get(uuid);
                        if(reporter == null){
                            continue;
                        }
                        reporter.reaWaken();
                    }
                }
            });
        }
    }

    /**
     * Builder-style settings for one reporter. cachePath has no default and must be set, and tag
     * has no setter, so it stays null unless code in this package assigns it.
     */
    public static class ReporterConfig {
        String tag ;
        String cachePath ;
        String key = "testKey";
        String uuid = "test";
        int reportCount = 10;
        int expiredTime = 0;
        int reportingInterval = 10000;
        /**
         * 20*1024 = 20480.
         */
        int fileMaxSize = 20*1024;
        int retryInterval = 5;

        public ReporterConfig setCachePath(@NonNull String cachePath) {
            if (TextUtils.isEmpty(cachePath))
                throw new IllegalArgumentException("cachePath is empty!");
            this.cachePath = cachePath;
            return this;
        }

        public ReporterConfig setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public ReporterConfig setFileMaxSize(int fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
            return this;
        }

        public ReporterConfig setReportCount(int reportCount) {
            this.reportCount = reportCount;
            return this;
        }

        public ReporterConfig setReportingInterval(int reportingInterval) {
            this.reportingInterval = reportingInterval;
            return this;
        }

        public ReporterConfig setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public ReporterConfig setUuid(@NonNull String uuid) {
            if (TextUtils.isEmpty(uuid))
                throw new IllegalArgumentException("uuid is empty!");
            this.uuid = uuid;
            return this;
        }
    }

    /**
     * The app subclasses this for each reporter. It implements reportData to send a batch and must
     * answer every key with uploadSuccess or uploadFailed, or the timeout reports a failure after
     * five minutes. A callback can be bound to only one reporter.
     */
    public static abstract class ReportCallback {

        private TimeoutTask timeOutRunnable = new TimeoutTask(this);
        private byte[][] currentData;
        private String uuid;
        private DataReporter mDataReporter;
        private Handler innerHandler;
        /**
         * Counts non-connection failures in a row; the runnable posted by uploadSuccess resets it
         * to zero.
         */
        private int continuousFailedCount = 0;

        public abstract void reportData(String uuid, long key, String tag, byte[][] data);

        /**
         * Called for each batch the reporter wants sent. The timeout is armed only after
         * setHandler has run, and ReporterInitTask calls setHandler before start.
         */
        final void reportDataWrapper(String uuid, long key, String tag, byte[][] data) {
            currentData = data;
            if (innerHandler != null) {
                timeOutRunnable.setKey(key);
                // 1000*60*5 = 300000 ms, five minutes. If neither uploadSuccess nor uploadFailed
                // removes it first, TimeoutTask reports the key as a non-connection failure.
                innerHandler.postDelayed(timeOutRunnable, 1000 * 60 * 5);
            }
            reportData(uuid, key, tag, data);
        }

        final void setDataReporter(DataReporter dataReporter) {
            this.mDataReporter = dataReporter;
        }

        final void setUuid(String uuid) {
            this.uuid = uuid;
        }


        /**
         * @param uuid uuid
         * @param key key
         * @param o 数据集合，bytes[] 为单条本地生成的数据
         */
        protected void exception(String uuid, long key, byte[][] o) {
            // Called when a batch reaches five non-connection failures in a row, just before
            // uploadSuccess is called for its key; override it to keep or report that data.
            Logger2.error("YWDataReporter", "exception ,key:" + key);
        }

        public boolean hasReporterInstance() {
            return mDataReporter != null;
        }

        public void setHandler(Handler innerHandler) {
            this.innerHandler = innerHandler;
        }

        /**
         * @param key key
         */
        @Deprecated
        public void uploadFailed(long key) {
            // Treated as a connection error, so it never counts toward the five-failure limit.
            uploadFailed(key, true);
        }

        /**
         * @param key key
         * @param connectionError  是否连接异常
         */
        public void uploadFailed(final long key, final boolean connectionError) {
            // With no handler bound, the call does nothing.
            if (innerHandler != null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReporter != null) {
                            // Example: four timeouts or non-connection failures in a row each
                            // retry the key, with the count going from 1 to 4. The fifth reaches
                            // 5, passes currentData to exception and finishes the key through
                            // uploadSuccess, which resets the count.
                            if (!connectionError) {
                                continuousFailedCount++;
                                Logger2.warn("YWDataReporter", "uploadFailed key:" + key + ",count:" + continuousFailedCount);
                                if (continuousFailedCount >= 5) {
                                    exception(uuid, key, currentData);
                                    uploadSuccess(key);
                                } else {
                                    mDataReporter.uploadFailed(key);
                                }
                            } else {
                                // Connection errors retry the key without touching the count.
                                mDataReporter.uploadFailed(key);
                                Logger2.warn("YWDataReporter", "uploadFailed because of ConnectionError, key:" + key);
                            }
                        }
                    }
                });
                // These lines run right away on the caller's thread, while the posted runnable
                // runs later; removeCallbacks cancels the pending timeout for this batch.
                Logger2.info("YWDataReporter", "uploadFailed,removeCallbacks key:" + key);
                timeOutRunnable.reset();
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }

        public void uploadSuccess(final long key) {
            if (innerHandler != null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReporter != null) {
                            mDataReporter.uploadSucess(key);
                        }
                        // Ends the batch and the failure streak.
                        currentData = null;
                        Logger2.info("YWDataReporter", "uploadSuccess,key:" + key);
                        continuousFailedCount = 0;
                    }

                });
                Logger2.info("YWDataReporter", "uploadSuccess,removeCallbacks key:" + key);
                timeOutRunnable.reset();
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }

    }
}
