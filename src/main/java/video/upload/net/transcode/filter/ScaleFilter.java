package video.upload.net.transcode.filter;

/** Scales both sides of the video by one fraction, e.g. 0.5 halves them. */
public class ScaleFilter {

    private final float scale;

    public ScaleFilter(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
