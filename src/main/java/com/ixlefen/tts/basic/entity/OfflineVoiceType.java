package com.ixlefen.tts.basic.entity;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

/**
 * A voice whose data has to be on the device before it can speak.
 */
public class OfflineVoiceType extends VoiceType {
    private final long fileLength;

    public OfflineVoiceType(int id, String identifier, String name, Genders genders, long fileLength) {
        super(id, identifier, name, genders);
        this.fileLength = fileLength;
    }

    public long getFileLength() {
        return fileLength;
    }

    @Override
    public boolean getOfflineSpeaker() {
        return true;
    }
}
