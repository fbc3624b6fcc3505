package com.ixlefen.push.net;

/** The push servers' addresses. */
public class ServerUrl {
    private static final String HOST = "https://api.push.example";
    private static final String LOG_REPORT_HOST = "https://logreport.push.example";

    public static String getHost() {
        return HOST;
    }

    /** Where the report API sends the push events (the same path the proxy screen sets up). */
    public static String getBasePlatformReportUrl() {
        return HOST + "/push/reportBatchV2";
    }

    public static String getLogReportUrl() {
        return LOG_REPORT_HOST + "/log/report";
    }
}
