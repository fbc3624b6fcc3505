/*
 * Wraps the transcoder library's options builder. Transcoder.into creates a Builder bound to the
 * output path. The caller then adds a source, video options and a listener, and start hands the
 * collected options to the library. The listener adapter forwards each library callback to the
 * app's TranscodeListener, passing the status codes and progress values through unchanged.
 */
package video.upload.net.task;

import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;

import java.util.concurrent.Future;

import video.upload.net.transcode.TranscodeOptions;

/** One transcode of a source file into an output file, run by the transcoder library. */
public class TranscodeTask {

    public static class Builder {

        /**
         * Every setter writes into this one library builder, so settings build up until start is
         * called.
         */
        private final TranscoderOptions.Builder options;

        Builder(String outPath) {
            // Package-private, so callers reach it through Transcoder.into, which fixes the output
            // path before any source is added.
            options = com.otaliastudios.transcoder.Transcoder.into(outPath);
        }

        public Builder setSource(String sourcePath) {
            // Each call adds another data source to the library builder.
            options.addDataSource(sourcePath);
            return this;
        }

        public Builder setOptions(TranscodeOptions transcodeOptions) {
            // Only the video track strategy is copied from the options; nothing else in them is
            // applied.
            options.setVideoTrackStrategy(transcodeOptions.getVideoStrategy());
            return this;
        }

        public Builder setListener(final TranscodeListener listener) {
            // Each of the four library callbacks maps to exactly one TranscodeListener method with
            // the same argument.
            options.setListener(new TranscoderListener() {
                @Override
                public void onTranscodeProgress(double progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onTranscodeCompleted(int successCode) {
                    listener.onCompleted(successCode);
                }

                @Override
                public void onTranscodeCanceled() {
                    listener.onCanceled();
                }

                @Override
                public void onTranscodeFailed(Throwable exception) {
                    listener.onFailed(exception);
                }
            });
            return this;
        }

        /** Runs the transcode in the background; cancelling the future stops it. */
        public Future<Void> start() {
            return options.transcode();
        }
    }
}
