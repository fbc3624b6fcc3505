package com.iget.datareporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the data-reporter SDK (not served by any registry), kept in memory. Pushed items
 * wait until reportCount of them are queued (or the reporter is woken), then go to the IReport as
 * one batch under a new key; an acknowledged batch is dropped, a failed one is queued again.
 */
public class DataReporter {

    private final IReport report;
    private final List<byte[]> queue = new ArrayList<>();
    private final Map<Long, byte[][]> inFlight = new HashMap<>();
    private long nextKey = 1;
    private int reportCount = 10;
    private boolean started;

    private DataReporter(IReport report) {
        this.report = report;
    }

    public static DataReporter makeDataReporter(String uuid, String cachePath, String key, IReport report) {
        return new DataReporter(report);
    }

    public void setExpiredTime(int expiredTime) {
    }

    public void setFileMaxSize(int fileMaxSize) {
    }

    public void setReportCount(int reportCount) {
        this.reportCount = Math.max(1, reportCount);
    }

    public void setRetryInterval(int retryInterval) {
    }

    public void setReportingInterval(int reportingInterval) {
    }

    public void start() {
        started = true;
        if (queue.size() >= reportCount) {
            upload();
        }
    }

    public void push(byte[] data) {
        queue.add(data);
        if (started && queue.size() >= reportCount) {
            upload();
        }
    }

    public void reaWaken() {
        if (started && !queue.isEmpty()) {
            upload();
        }
    }

    public void uploadSucess(long key) {
        inFlight.remove(key);
    }

    public void uploadFailed(long key) {
        byte[][] batch = inFlight.remove(key);
        if (batch != null) {
            for (int i = batch.length - 1; i >= 0; i--) {
                queue.add(0, batch[i]);
            }
        }
    }

    private void upload() {
        byte[][] batch = queue.toArray(new byte[0][]);
        queue.clear();
        long key = nextKey++;
        inFlight.put(key, batch);
        report.upload(key, batch);
    }
}
