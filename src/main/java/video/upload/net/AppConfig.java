/*
 * Holds process-wide upload settings in one lazily created instance. UploadTask.configure fills it
 * through setConfig, and UploadTaskBuilder copies its values into request parameters.
 * UploadApiClient reads the user key and guid for each request's cookie, and reads the test flag
 * to pick its base URL. UploadTask.preUpload marks preUpload so that pre-upload is skipped once
 * the flag is 1.
 */
package video.upload.net;

public class AppConfig {

    private int platform;
    private int appId;
    private int areaId;
    private String deviceUid;
    private String phoneModel;
    private int versionCode;
    private String sourceName;
    private String clientVersion;
    private boolean networkTest;
    private int preUpload;
    private String userKey;
    private String userGuid;

    /**
     * The nested holder class is initialised by the JVM on the first call here, so the single
     * instance is created lazily and only once.
     */
    public static AppConfig getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    public int getAppId() {
        return appId;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public int getPlatform() {
        return platform;
    }

    public int getPreUpload() {
        return preUpload;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getVersionCode() {
        return versionCode;
    }


    public String getUserGuid() {
        return userGuid;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * Package-private and reached through UploadTask.configure; preUpload is not among the
     * arguments, so reconfiguring keeps whatever setPreUpload stored.
     */
    void setConfig(int platform, int appId, int areaId, String deviceUid, String phoneModel,
                   int versionCode, String sourceName,
                   String clientVersion, String userKey, String userGuid, boolean isTest) {
        this.platform = platform;
        this.areaId = areaId;
        this.appId = appId;
        this.deviceUid= deviceUid;
        this.phoneModel = phoneModel;
        this.versionCode = versionCode;
        this.sourceName = sourceName;
        this.clientVersion = clientVersion;
        this.networkTest = isTest;
        this.userKey = userKey;
        this.userGuid = userGuid;
    }

    public boolean isTestServer() {
        return this.networkTest;
    }

    public void setPreUpload(int preUpload) {
        this.preUpload = preUpload;
    }

    private AppConfig() {
    }
}
