/*
 * Plain data holder describing one local media file: type, path, name and checksum.
 */
package video.upload.net;

public class MediaInfo{

    /** 媒体文件类型 */
    public String mediaType;

    /** 媒体文件的本地路径 */
    public String filePath;

    /*文件名*/
    public String fileName;

    public String checksum;


}
