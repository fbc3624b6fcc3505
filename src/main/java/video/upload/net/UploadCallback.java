/*
 * Engine-side progress and result callback that UploadTask relays to its listener.
 */
package video.upload.net;

public interface UploadCallback {

    /**
     * 上传进度
     * */
    void onProgress(long uploadedBytes, long totalBytes);

    /**
     * 上传结果
     * */
    void onResult(UploadResult uploadResult);

}
