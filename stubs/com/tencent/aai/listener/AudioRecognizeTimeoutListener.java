/* Stand-in for the Tencent AAI speech-recognition SDK, which no registry serves: only the members that the app calls. */
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeTimeoutListener {
    void onFirstVoiceFlowTimeout(AudioRecognizeRequest request);

    void onNextVoiceFlowTimeout(AudioRecognizeRequest request);
}
