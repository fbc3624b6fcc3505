package video.upload.net.task;

/**
 * Outcome of one transcode, delivered on the main thread. onCompleted gets 0 when the output was
 * written and 1 when the source needed no transcoding.
 */
public interface TranscodeListener {

    void onCompleted(int status);

    /** A fraction from 0 to 1, or a negative value when no estimate is available. */
    void onProgress(double progress);

    void onFailed(Throwable throwable);

    void onCanceled();
}
