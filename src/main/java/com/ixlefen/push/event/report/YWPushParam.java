package com.ixlefen.push.event.report;

/** The device and app values that registerPush hands in, read by the binds and the reports. */
public class YWPushParam {
    public static String ACCOUNT_ID;
    public static String IMEI;
    public static String Q_IMEI;
    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;
    public static final IpStrategy sIpStrategy = new IpStrategy();

    /** The domestic type registerPush is given ("1" by default). */
    public static class IpStrategy {
        private String ipStrategy = "1";

        public String getIpStrategy() {
            return ipStrategy;
        }

        public void setIpStrategy(String ipStrategy) {
            this.ipStrategy = ipStrategy;
        }
    }
}
