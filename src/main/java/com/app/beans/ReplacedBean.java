package com.app.beans;

import java.io.Serializable;

import kotlin.ranges.IntRange;

/**
 * One replacement made by find-and-replace: where the new words now stand in the text, and the
 * words that were replaced.
 */
public class ReplacedBean implements Serializable {
    private IntRange currentRange;
    private String replacedWords;

    public ReplacedBean(IntRange currentRange, String replacedWords) {
        this.currentRange = currentRange;
        this.replacedWords = replacedWords;
    }

    public IntRange getCurrentRange() {
        return currentRange;
    }

    public void setCurrentRange(IntRange currentRange) {
        this.currentRange = currentRange;
    }

    public String getReplacedWords() {
        return replacedWords;
    }
}
