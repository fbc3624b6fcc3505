/*
 * Collects request parameters and upload inputs, then creates an UploadTask. build copies the
 * current AppConfig values into the map at that moment, so configure must run first. It hands the
 * same map to the task, which edits it during the upload.
 */
package video.upload.net;

import android.content.Context;

import java.util.HashMap;

public class UploadTaskBuilder {
    private HashMap<String, Object> params;
    private UploadTask.UploadListener listener;
    private String filePath;
    private String coverPath;
    private Context context;

    public UploadTaskBuilder(){
       params = new HashMap<>();
    }

    public UploadTask build(){
        //从APPConfig取值并复制到params
        params.put("platform", AppConfig.getInstance().getPlatform());
        params.put("appId", AppConfig.getInstance().getAppId());
        params.put("areaId", AppConfig.getInstance().getAreaId());
        params.put("deviceUid", AppConfig.getInstance().getDeviceUid());
        params.put("phoneModel", AppConfig.getInstance().getPhoneModel());
        params.put("versionCode", AppConfig.getInstance().getVersionCode());
        params.put("sourceName", AppConfig.getInstance().getSourceName());
        params.put("clientVersion", AppConfig.getInstance().getClientVersion());


        return new UploadTask( params, filePath, coverPath, listener,context);
    }

    /**
     * Same as withConfig plus the current preUpload flag; context must be non-null, and only its
     * application context is kept.
     */
    public UploadTaskBuilder withPreUpload(Context context, int bizType, int mediaType, int uploadType) {

        params.put("bizType", bizType);
        params.put("mediaType", mediaType);
        params.put("uploadType", uploadType);
        params.put("preUpload", AppConfig.getInstance().getPreUpload());
        this.context = context.getApplicationContext();
        return this;
    }

    public UploadTaskBuilder setListener(UploadTask.UploadListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Sets the bizType, mediaType and uploadType form fields; a null context throws here.
     */
    public UploadTaskBuilder withConfig(Context context,int bizType,int mediaType, int uploadType){

        params.put("bizType", bizType);
        params.put("mediaType", mediaType);
        params.put("uploadType", uploadType);
        this.context = context.getApplicationContext();
        return this;
    }


    public UploadTaskBuilder setFilePath(String filePath){
        this.filePath = filePath;
        return this;
    }
}
