/*
 * Wraps the library's DefaultVideoStrategy. The nested Builder collects resizers and a frame rate,
 * and build freezes them. TranscodeTask.Builder.setOptions then passes the strategy to the
 * transcoder.
 */
package video.upload.net.transcode;

import com.otaliastudios.transcoder.resize.FractionResizer;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import video.upload.net.transcode.filter.ScaleFilter;

/** How the video track is re-encoded: its scale filters and frame rate. */
public class TranscodeOptions {

    private final DefaultVideoStrategy videoStrategy;

    private TranscodeOptions(DefaultVideoStrategy videoStrategy) {
        this.videoStrategy = videoStrategy;
    }

    public DefaultVideoStrategy getVideoStrategy() {
        return videoStrategy;
    }

    public static class Builder {

        private final DefaultVideoStrategy.Builder strategy = new DefaultVideoStrategy.Builder();

        public Builder addFilter(ScaleFilter filter) {
            // Each filter adds one FractionResizer to the strategy, using the filter's scale as
            // its fraction.
            strategy.addResizer(new FractionResizer(filter.getScale()));
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            strategy.frameRate(frameRate);
            return this;
        }

        public TranscodeOptions build() {
            // Each call builds a new strategy from the settings collected so far.
            return new TranscodeOptions(strategy.build());
        }
    }
}
