/* Stand-in for the Tencent AAI speech-recognition SDK, which no registry serves: only the members that the app calls. */
package com.tencent.aai.model.type;

/**
 * Every builder setter ignores its argument and returns the same builder, so build() always gives
 * an empty configuration.
 */
public class AudioRecognizeConfiguration {

    public static class Builder {
        public Builder enableAudioStartTimeout(boolean enable) {
            return this;
        }

        public Builder enableAudioEndTimeout(boolean enable) {
            return this;
        }

        public Builder enableSilentDetect(boolean enable) {
            return this;
        }

        public Builder minAudioFlowSilenceTime(int millis) {
            return this;
        }

        public Builder maxAudioFlowSilenceTime(int millis) {
            return this;
        }

        public Builder maxAudioStartSilenceTime(int millis) {
            return this;
        }

        public Builder minVolumeCallbackTime(int millis) {
            return this;
        }

        public Builder sensitive(float sensitive) {
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration();
        }
    }
}
