package com.app.beans.write;

import java.io.Serializable;

public class ChapterListItem implements Serializable {
    private String ccid;
    private String chapterTitle;

    public String getCcid() {
        return ccid;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }
}
