package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class AuthorWordsVote implements Serializable {
    private String vote;
    private List<Object> options;

    public String getVote() {
        return vote;
    }

    public List<Object> getOptions() {
        return options;
    }
}
