package video.upload.net.task;

/** Starts a transcode into the given output file. */
public class Transcoder {

    public static TranscodeTask.Builder into(String outPath) {
        return new TranscodeTask.Builder(outPath);
    }
}
