/* Stand-in for the Tencent AAI speech-recognition SDK, which no registry serves: only the members that the app calls. */
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

/**
 * There is no recognition engine here: a request records what its data source gives (nothing,
 * without a microphone) and ends with an empty text.
 */
public class AAIClient {
    private final AbsCredentialProvider credentialProvider;
    private int runningRequestId = -1;

    public AAIClient(Context context, int appId, int projectId, String secretId, AbsCredentialProvider credentialProvider) throws ClientException {
        if (secretId == null || credentialProvider == null) {
            throw new ClientException("secretId and credentialProvider are required");
        }
        this.credentialProvider = credentialProvider;
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        runningRequestId = request.getRequestId();
        stateListener.onStartRecord(request);
        String text = request.getDataSource().read();
        stateListener.onStopRecord(request);
        runningRequestId = -1;
        resultListener.onSuccess(request, text);
    }

    public boolean stopAudioRecognize(int requestId) {
        boolean running = requestId == runningRequestId;
        runningRequestId = -1;
        return running;
    }

    public void release() {
        runningRequestId = -1;
    }
}
