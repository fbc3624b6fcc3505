/*
 * Per-upload options for the engine: UploadTask fills the signature and file path, sets the cover
 * only when non-empty, and turns auto publish on.
 */
package video.upload.net;

public final class UploadParams {
    /**
     * 视频上传签名 服务端生成
     * */
    public String signature;
    /**
     * 视频文件路径
     * */
    public String filePath;

    /**
     * 视频的封面
     * */
    public String coverPath;
    /**
     * 是否断点续传
     * 默认开启
     * */
    public boolean isResumable = true;

    /**
     * 是否需要自动发布
     * */
    public boolean isAutoPublish = false;

    /**
     * 扩展信息
     */
    public String extraInfo;
}
