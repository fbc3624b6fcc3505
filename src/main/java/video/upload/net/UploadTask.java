/*
 * Runs one video upload and reports to a caller-supplied listener. upload first asks the server
 * for a signature and video id, then starts UploadEngine on the main thread, and the engine
 * reports through an internal UploadCallback. Without a cover the video is saved before uploading.
 * With a cover it is saved after a successful upload so the returned cover URL can be included,
 * and only then is the listener told the result. The params map is shared with the builder and is
 * edited along the way, while static helpers set global configuration and start pre-upload.
 */
package video.upload.net;

import android.content.Context;
import android.text.TextUtils;

import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.Logger;
import com.ixlefen.vodupload.entity.Signature;
import com.ixlefen.vodupload.impl.PreUploader;
import com.ixlefen.vodupload.impl.SignatureHolder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class UploadTask {

    private static final Logger LOGGER =
            new Logger(UploadTask.class.getName());

    private Context context;
    private UploadEngine uploader = null;
    private HashMap<String, Object> params;
    private UploadListener listener;
    private String videoId;
    private String filePath;
    private String coverPath;
    /**
     * Taken out of params in upload and put back after the signature request; empty means there is
     * none.
     */
    String extendInfo = "";
    /**
     * Set from the signature response inside upload and read by startUpload on the main thread.
     */
    Signature signature;

    /**
     * Kept so that the delayed save after a cover upload can still report the engine's result.
     */
    UploadResult uploadResult;
    private UploadCallback callback;
    /**
     * Not reassigned in this class, so every upload asks the engine for resumable mode.
     */
    private boolean preUpload = true;
    private Disposable disposable;

    UploadTask(HashMap<String, Object> params, String filePath, String coverPath, UploadListener listener, Context context) {
        this.params = params;
        this.listener = listener;
        this.filePath = filePath;
        this.coverPath = coverPath;
        if (context != null) {
            this.context = context;
        }
        callback = new UploadCallback() {
            @Override
            public void onProgress(long uploadedBytes, long totalBytes) {
               if(UploadTask.this.listener != null){
                   UploadTask.this.listener.onProgress(uploadedBytes, totalBytes);
               }
            }

            @Override
            public void onResult(UploadResult uploadResult) {
                UploadTask.this.uploadResult = uploadResult;
                //上传完成回调
                if(UploadTask.this.listener != null){
                    //file upload success
                    if(uploadResult.code == 0){
                        // With a cover the video has not been saved yet. The cover URL is added as
                        // customCoverUrl when present, the save must succeed before onResult, and
                        // any save failure becomes error -2.
                        if (!TextUtils.isEmpty(coverPath)) {
                            if (!TextUtils.isEmpty(uploadResult.coverUrl)) {
                                params.put("customCoverUrl", uploadResult.coverUrl);
                            }
                            fetchVideoId().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String result) throws Exception {
                                            if (UploadTask.this.listener != null) {
                                                UploadTask.this.listener.onResult(UploadTask.this.uploadResult);
                                            }
                                        }
                                    }, new ErrorCallback() {
                                        @Override
                                        public void onServerError(ServerException serverException) {
                                            if (UploadTask.this.listener != null) {
                                                UploadTask.this.listener.onError(-2, "保存视频信息失败");
                                            }
                                        }

                                        @Override
                                        public void onNetError(ExceptionHandler.NetException netException) {
                                            super.onNetError(netException);
                                            if (UploadTask.this.listener != null) {
                                                UploadTask.this.listener.onError(-2, "保存视频信息失败");
                                            }
                                        }
                                    });
                        } else {
                            // Without a cover the video was already saved before the upload
                            // started, so the result goes straight to the listener.
                            UploadTask.this.listener.onResult(uploadResult);
                        }
                    }else{
                        UploadTask.this.listener.onError(uploadResult.code, uploadResult.message);
                    }

                }
            }
        };
    }

    public static UploadTaskBuilder newBuilder(){
       return new UploadTaskBuilder();
    }


    /**
     * 全局配置信息
     * */
    public static void configure(int platform,int appId,int areaId, String deviceUid, String phoneModel, int versionCode,
                                 String sourceName, String clientVersion, String userKey, String userGuid, boolean isTest){
        AppConfig.getInstance().setConfig(platform, appId, areaId, deviceUid, phoneModel, versionCode, sourceName, clientVersion, userKey, userGuid, isTest);
    }

    /**
     * 预上传接口
     **/
    public static void preUpload(Context context,int bizType, int uploadType){
        // Runs only while the AppConfig flag is not 1. The flag is set to 1 before building, so
        // withPreUpload also sends preUpload=1 with mediaType 1, and the fetched signature goes to
        // SignatureHolder for PreUploader.
        if (AppConfig.getInstance().getPreUpload() != 1) {
            AppConfig.getInstance().setPreUpload(1);
            UploadTaskBuilder builder = UploadTask.newBuilder();
            builder.withPreUpload(context,bizType, 1, uploadType);
            builder.build().requestSignature();
            new PreUploader().start(context);
        }
    }

    /**
     * Posts the current params to saveVideo and maps the reply to its video id; the subscribers in
     * this class use the emission only as a completion signal.
     */
    private Flowable<String> fetchVideoId(){
        return UploadApiClient.getInstance().getVideoApi().saveVideo(params)
                .map(new Function<HttpResponse<Signature> /* 这里是返回结果的类型 */, String /* 这里是map将返回结果转换成了什么类型*/>() {
                    @Override
                    public String /* 这里是返回结果的类型 */ apply(HttpResponse<Signature> response) throws Exception {
                        return response.getResults().getVideoId();
                    }
                });
    }

    private void startUpload(Signature signature){
        // The engine is created once per task, keyed by the signature's custom key and app id, and
        // later calls reuse it along with the same callback.
        if(uploader==null){
            uploader = new UploadEngine(context, signature.getCustomKey());
            uploader.setAppId(signature.getAppId());
            uploader.setCallback(callback);
        }
        UploadParams uploadParams = new UploadParams();
        uploadParams.signature = signature.getSignature();
        uploadParams.filePath = filePath;
        if (!TextUtils.isEmpty(coverPath)) {
            uploadParams.coverPath = coverPath;
        }
        uploadParams.isAutoPublish = true;
        uploadParams.isResumable = preUpload;

        // A non-zero return is reported to the listener right away with an empty message; on code
        // 0 nothing more happens here.
        int code = uploader.upload(uploadParams);
        if(code!=0){
            //上传发生错误，返回错误码
            if(listener!=null) {
                listener.onError(code, "");
            }
        }
    }

    /**
     * Stops the engine if one exists, then releases everything, which also drops the listener so
     * no further events reach the caller.
     */
    public void cancel(){
        if(uploader!=null){
            uploader.cancel();
        }
        release();
    }

    /**
     * Fetches a signature and stores it in SignatureHolder; server errors are ignored and no
     * listener is involved.
     */
    void requestSignature(){
        UploadApiClient.getInstance().getVideoApi().applySignature(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<Signature> /* 这里是返回结果的类型 */>() {
                    @Override
                    public void accept(HttpResponse<Signature> response) throws Exception {
                        SignatureHolder.getInstance().setSignature(response.getResults().getSignature());
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                    }
                });
    }

    public void upload(){
        // extendInfo is removed before the signature request so it is not sent there, then put
        // back for saveVideo: params holding extendInfo=x reach applySignature without it and
        // saveVideo with it.
        if(params.containsKey("extendInfo")){
            extendInfo = (String) params.get("extendInfo");
            params.remove("extendInfo");
        }
        // Network calls run on the io scheduler and the subscriber runs on the main thread, so
        // startUpload and the error callbacks run on the main thread.
        disposable = UploadApiClient.getInstance().getVideoApi().applySignature(params)
                .flatMap(new Function<HttpResponse<Signature> /* 这里是返回结果的类型 */, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(HttpResponse<Signature> response) throws Exception {
                        LOGGER.log("signature received");
                        signature = response.getResults();
                        videoId = response.getResults().getVideoId();
                        //返回videoId字段给调用侧
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            if(listener!=null){
                                listener.onVideoId(response.getResults().getVideoId());
                            }
                        });
                        // A videoId already supplied by the caller takes precedence over the one
                        // from the signature.
                        if (!params.containsKey("videoId")) {
                            params.put("videoId", videoId);
                        }
                        if (!TextUtils.isEmpty(extendInfo)) {
                            params.put("extendInfo", extendInfo);
                        }
                        if (TextUtils.isEmpty(coverPath)) {
                            return fetchVideoId();
                        } else {
                            // With a cover, this emits one empty string so the chain still reaches
                            // startUpload without saving; the save happens after the upload
                            // instead.
                            return Flowable.create(new FlowableOnSubscribe<String>() {
                                @Override
                                public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                                    emitter.onNext("");
                                    emitter.onComplete();
                                }
                            }, BackpressureStrategy.BUFFER);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        startUpload(signature);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                        // Failures of the signature request or of the pre-upload save are reported
                        // as error -1, while failures of the post-upload save use -2.
                        if(listener!=null){
                            listener.onError(-1,"签名获取/保存信息失败");
                        }
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        if(listener!=null){
                            listener.onError(-1,"签名获取/保存信息失败");
                        }
                    }
                });
    }
    /**
     * Disposing stops the signature chain, and clearing the listener silences later events, since
     * every listener call checks it for null.
     */
    public void release(){
        if(disposable!=null){
            disposable.dispose();
        }
        if(uploader!=null){
            uploader.release();
        }
        if(listener!=null){
            listener = null;
        }
    }
    /**
     * Caller-facing events: onVideoId arrives on the main thread once the signature returns, and
     * onError carries engine codes or -1 and -2 from this class.
     */
    public interface UploadListener{
        /**
         * 上传进度
         * */
        void onProgress(long uploadedBytes, long totalBytes);

        /**
         * 视频上传完成，videoId保存完后，返回给调用侧
         * */
        void onResult(UploadResult uploadResult);

        void onError(int errorCode, String msg);

        /**
         * 任务id生成的回调
         **/
        void onVideoId(String videoId);
    }
}
