package com.app.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The limits of a new dynamic post: wordsLimit holds the minimum and the maximum length, and
 * defaultText fills the editor.
 */
public class AuthorDynamicConfigBean implements Serializable {
    private List<Integer> wordsLimit;
    private String defaultText;

    public List<Integer> getWordsLimit() {
        return wordsLimit;
    }

    public String getDefaultText() {
        return defaultText;
    }
}
