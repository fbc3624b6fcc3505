package com.ixlefen.tts.basic.entity;

/**
 * The gender of a voice; UNKNOWN where the engine does not tell it.
 */
public enum Genders {
    UNKNOWN,
    MALE,
    FEMALE
}
