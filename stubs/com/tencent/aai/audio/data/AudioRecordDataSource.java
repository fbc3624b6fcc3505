/* Stand-in for the Tencent AAI speech-recognition SDK, which no registry serves: only the members that the app calls. */
package com.tencent.aai.audio.data;

/** The microphone's stand-in: there is no recording device here, so it hears nothing. */
public class AudioRecordDataSource {
    public String read() {
        return "";
    }
}
