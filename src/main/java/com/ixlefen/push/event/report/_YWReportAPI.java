package com.ixlefen.push.event.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixlefen.push.net.RestApiClient;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The engine behind YWReportAPI: keeps the reports in a queue on the report thread and posts them
 * to the configured server as one JSON array, at once for TYPE_REPORT_NOW or a full bulk, else
 * after the flush interval.
 */
final class _YWReportAPI {
    private static _YWReportAPI instance;

    private final Context context;
    private final YWReportConfig config;
    private final List<JSONObject> reports = new ArrayList<>();
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flushData();
        }
    };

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

    void report(final JSONObject data, final int reportType) {
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                synchronized (reports) {
                    reports.add(data);
                    // The queue keeps at most flushCacheSize reports; the oldest go first.
                    while (reports.size() > config.flushCacheSize) {
                        reports.remove(0);
                    }
                }
                if (reportType == YWReportAPI.TYPE_REPORT_NOW || reports.size() >= config.flushBulkSize) {
                    flushData();
                } else {
                    flushDataDelay(config.flushIntervalTime);
                }
            }
        });
    }

    void flushData() {
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> sending;
                synchronized (reports) {
                    if (reports.isEmpty() || TextUtils.isEmpty(config.serverUrl) || !isSuitableNetPolicy()) {
                        return;
                    }
                    sending = new ArrayList<>(reports);
                }
                Response response = null;
                try {
                    response = RestApiClient.getReportCall(config.serverUrl, new JSONArray(sending).toString()).execute();
                    if (response.isSuccessful()) {
                        synchronized (reports) {
                            reports.removeAll(sending);
                        }
                    }
                } catch (Exception e) {
                    YWPushLog.printStackTrace(e);
                } finally {
                    YWUtil.close(response);
                }
            }
        });
    }

    void flushDataDelay(long time) {
        ReportManager.getInstance().removeTask(flushRunnable);
        ReportManager.getInstance().addTaskDelay(flushRunnable, time);
    }

    void deleteReports() {
        synchronized (reports) {
            reports.clear();
        }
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

    /** Reports are sent only while a network is connected. */
    boolean isSuitableNetPolicy() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
