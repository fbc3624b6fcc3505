/* Stand-in for the Tencent AAI speech-recognition SDK, which no registry serves: only the members that the app calls. */
package com.tencent.aai.model.type;

public class AudioRecognizeTemplate {
    public AudioRecognizeTemplate(int engineModelType, int resultTextFormat, int resType) {
    }
}
