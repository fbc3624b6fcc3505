package com.app.beans;

import java.io.Serializable;

public class AuthorDynamicConfigBean implements Serializable {
    private String wordsLimit;
    private String defaultText;

    public String getWordsLimit() {
        return wordsLimit;
    }

    public String getDefaultText() {
        return defaultText;
    }
}
