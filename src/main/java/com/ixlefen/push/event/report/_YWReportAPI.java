package com.ixlefen.push.event.report;

import android.content.Context;

import org.json.JSONObject;

/**
 * The engine behind YWReportAPI: it keeps the context and the config, and hands the reports to
 * ProcessReports, which stores them and sends them to the configured server.
 */
final class _YWReportAPI {
    private static _YWReportAPI instance;

    private final Context context;
    private final YWReportConfig config;

    private _YWReportAPI(Context context, YWReportConfig config) {
        this.context = context;
        this.config = config;
    }

    static synchronized boolean init(Context context, YWReportConfig config) {
        if (context == null || config == null) {
            return false;
        }
        instance = new _YWReportAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context, config);
        return true;
    }

    static _YWReportAPI getInstance() {
        return instance;
    }

    void report(JSONObject data, int reportType) {
        ProcessReports.getInstance(context).enqueueReport(reportType, data);
    }

    void flushData() {
        ProcessReports.getInstance(context).flushData();
    }

    void flushDataDelay(long time) {
        ProcessReports.getInstance(context).flushDataDelay(time);
    }

    void deleteReports() {
        ProcessReports.getInstance(context).deleteReports();
    }

    Context getContext() {
        return context;
    }

    int getFlushBulkSize() {
        return config.flushBulkSize;
    }

    int getFlushCacheSize() {
        return config.flushCacheSize;
    }

    long getFlushIntervalTime() {
        return config.flushIntervalTime;
    }

    long getMaxDiskSize() {
        return config.maxDiskSize;
    }

    String getServerUrl() {
        return config.serverUrl;
    }

    /** No network policy is configured, so any network is suitable. */
    boolean isSuitableNetPolicy() {
        return true;
    }
}
