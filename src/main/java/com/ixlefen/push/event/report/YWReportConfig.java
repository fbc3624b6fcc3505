/*
 * An immutable set of report settings made only through Builder: the server URL is required, and
 * build() copies the builder's other fields, which here keep their defaults.
 */
package com.ixlefen.push.event.report;

/** Where and how often the push report API sends what it collects. */
public class YWReportConfig {
    final String serverUrl;
    final int flushBulkSize;
    final int flushCacheSize;
    final long flushIntervalTime;
    final long maxDiskSize;

    private YWReportConfig(Builder builder) {
        serverUrl = builder.serverUrl;
        flushBulkSize = builder.flushBulkSize;
        flushCacheSize = builder.flushCacheSize;
        flushIntervalTime = builder.flushIntervalTime;
        maxDiskSize = builder.maxDiskSize;
    }

    public static class Builder {
        private final String serverUrl;
        private int flushBulkSize = 20;
        private int flushCacheSize = 100;
        /**
         * 15 * 1000 = 15000, which is 15 seconds if read as milliseconds; maxDiskSize below is 10
         * * 1024 * 1024 = 10485760.
         */
        private long flushIntervalTime = 15 * 1000L;
        private long maxDiskSize = 10 * 1024 * 1024L;

        public Builder(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public YWReportConfig build() {
            return new YWReportConfig(this);
        }
    }
}
