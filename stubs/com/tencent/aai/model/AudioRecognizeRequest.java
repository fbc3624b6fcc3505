/* Stand-in for the Tencent AAI speech-recognition SDK, which no registry serves: only the members that the app calls. */
package com.tencent.aai.model;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.model.type.AudioRecognizeTemplate;

/**
 * Requests get ids 1, 2, 3 and so on from a counter guarded by the class lock; the builder keeps
 * only the data source and ignores the template.
 */
public class AudioRecognizeRequest {
    private static int nextRequestId = 1;
    private final int requestId;
    private final AudioRecordDataSource dataSource;

    AudioRecognizeRequest(AudioRecordDataSource dataSource) {
        synchronized (AudioRecognizeRequest.class) {
            requestId = nextRequestId++;
        }
        this.dataSource = dataSource;
    }

    public int getRequestId() {
        return requestId;
    }

    public AudioRecordDataSource getDataSource() {
        return dataSource;
    }

    public static class Builder {
        private AudioRecordDataSource dataSource;

        public Builder pcmAudioDataSource(AudioRecordDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder template(AudioRecognizeTemplate template) {
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(dataSource);
        }
    }
}
