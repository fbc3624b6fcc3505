package video.upload.net;

/**
 * 视频上传信息结构体
 *
 * */
public final class UploadResult {
    /**
     * 上传结果错误码
     * 0 为上传成功，其他为错误
     */
    public int code;
    /**
     * 错误信息
     */
    public String message;
    /**
     * 视频ID
     */
    public String videoId;
    /**
     * 视频封面地址
     */
    public String coverUrl;
}
