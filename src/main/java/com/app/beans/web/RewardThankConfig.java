/*
 * Read-only limits for thank-you messages: a list of text length limits, a word string and a voice
 * time limit. Nothing here says what each list position means.
 */
package com.app.beans.web;

import java.io.Serializable;
import java.util.List;

public class RewardThankConfig implements Serializable {
    private List<Integer> textLengthLimit;
    private String wordStr;
    private int voiceTimeLimit;

    public List<Integer> getTextLengthLimit() {
        return textLengthLimit;
    }

    public String getWordStr() {
        return wordStr;
    }

    public int getVoiceTimeLimit() {
        return voiceTimeLimit;
    }
}
