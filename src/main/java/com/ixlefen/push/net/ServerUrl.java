package com.ixlefen.push.net;

/** The push servers' addresses. */
public class ServerUrl {
    private static final String BASE_URL = "https://api.push.example";
    private static final String REPORT_URL = "https://report.example";
    private static final String LOG_REPORT_URL = "https://logreport.push.example";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getBasePlatformReportUrl() {
        return REPORT_URL + "/push/report";
    }

    public static String getLogReportUrl() {
        return LOG_REPORT_URL + "/log/report";
    }
}
