package com.app.beans.write;

import java.util.List;

/**
 * One volume's group in the draft list: the volume's shown title and its draft chapters.
 */
public class ListDraftBean {
    private String title;
    private List<Chapter> chapters;

    public ListDraftBean(String title, List<Chapter> chapters) {
        this.title = title;
        this.chapters = chapters;
    }

    public String getTitle() {
        return title;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }
}
