/*
 * Stand-in for ZlwAudioRecorder's RecordSoundSizeListener (see RecordManager): hears the input level.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
