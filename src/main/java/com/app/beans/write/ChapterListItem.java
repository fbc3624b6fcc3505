/*
 * Holds a chapter's ccid and title. Extending MultiTypeModel lets it be passed wherever a
 * MultiTypeModel is expected.
 */
package com.app.beans.write;

import com.app.beans.me.MultiTypeModel;

import java.io.Serializable;

public class ChapterListItem extends MultiTypeModel implements Serializable {
    private String ccid;
    private String chapterTitle;

    public String getCcid() {
        return ccid;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }
}
