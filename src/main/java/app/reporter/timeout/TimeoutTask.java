/*
 * ReportCallback schedules this runnable for each batch. When it fires, it reports the stored key
 * as a non-connection failure, which counts toward the callback's five-failure limit.
 */
package app.reporter.timeout;

import app.reporter.DataReporterManager;
import app.reporter.log.Logger2;

/**
 * 上报超时后按失败处理的回调
 */
public class TimeoutTask implements Runnable {

    private DataReporterManager.ReportCallback callback;
    private long key;

    public TimeoutTask(DataReporterManager.ReportCallback callback) {
        this.callback = callback;
    }

    public void reset(){
        // The callback calls this when it cancels the pending run.
        key = 0L;
    }

    public void setKey(long key) {
        this.key = key;
    }

    @Override
    public void run() {
        Logger2.info("ContentValues","time out!key:"+key);
        callback.uploadFailed(key,false);
    }
}
