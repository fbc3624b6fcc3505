/*
 * Builds, configures and starts one reporter when it runs on the manager's main-thread handler. It
 * first checks that the callback exists and is not already bound, and that a cache path was set.
 * If the uuid already has a reporter it only logs a warning, so the new callback stays unbound and
 * the first reporter keeps serving that uuid.
 */
package app.reporter;

import android.text.TextUtils;

import com.iget.datareporter.DataReporter;

import app.reporter.log.Logger2;

/**
 * 在主线程中创建并启动一个上报器
 */
class ReporterInitTask implements Runnable {

    final DataReporterManager manager;
    final DataReporterManager.ReportCallback callback;
    final DataReporterManager.ReporterConfig config;

    ReporterInitTask(DataReporterManager reporterManager, DataReporterManager.ReportCallback reportCallback, DataReporterManager.ReporterConfig reporterConfig) {
        manager = reporterManager;
        callback = reportCallback;
        config = reporterConfig;
    }

    @Override
    public void run() {
        // These throws happen on the main thread because createReporter posts this task.
        if (callback == null)
            throw new IllegalArgumentException("iReport is null!");
        if (callback.hasReporterInstance())
            throw new IllegalArgumentException("iReport has reporter instance already!");
        if (TextUtils.isEmpty(config.cachePath))
            throw new IllegalArgumentException("cachePath is empty!");
        if (!manager.reporters.containsKey(config.uuid)) {
            Logger2.info("YWDataReporter", "cachePath:" + config.cachePath);
            // The listener keeps this task, which gives each upload access to its callback and
            // config.
            DataReporter dataReporter = DataReporter.makeDataReporter(config.uuid, config.cachePath, config.key, new UploadListener(this));
            dataReporter.setExpiredTime(config.expiredTime);
            dataReporter.setFileMaxSize(config.fileMaxSize);
            dataReporter.setReportCount(config.reportCount);
            dataReporter.setRetryInterval(config.retryInterval);
            dataReporter.setReportingInterval(config.reportingInterval);
            // The callback gets its reporter, uuid and main handler before start, so it is fully
            // set up before the reporter starts running.
            callback.setDataReporter(dataReporter);
            callback.setUuid(config.uuid);
            callback.setHandler(manager.handler);
            dataReporter.start();
            manager.reporters.put(config.uuid, dataReporter);
        }else {
            Logger2.warn("YWDataReporter","put a repeat instance ");
        }
    }
}
