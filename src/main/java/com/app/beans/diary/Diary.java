/*
 * One diary record with title, content, id and creation time. All four are read-only, so values
 * arrive only by reflective filling.
 */
package com.app.beans.diary;

import java.io.Serializable;

public class Diary implements Serializable {
    private String title;
    private String content;
    private String diaryId;
    private long createtime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public long getCreatetime() {
        return createtime;
    }
}
