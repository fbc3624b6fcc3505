package com.ixlefen.tts.basic.platform.voice;

import com.ixlefen.tts.basic.entity.Genders;

/**
 * A voice that read-aloud can speak with: its id in the list, the engine's name for it, the name
 * shown, its gender, and whether it must be downloaded before use.
 */
public class VoiceType {
    private final int id;
    private final String identifier;
    private final String name;
    private final Genders genders;

    public VoiceType(int id, String identifier, String name, Genders genders) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.genders = genders;
    }

    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public Genders getGenders() {
        return genders;
    }

    /** Milliseconds a character takes to speak; 0 when not known. */
    public int getCharacterDuration() {
        return 0;
    }

    public boolean getOfflineSpeaker() {
        return false;
    }

    @Override
    public String toString() {
        return "VoiceType{id=" + id + ", identifier=" + identifier + ", name=" + name + "}";
    }
}
