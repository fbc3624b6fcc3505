/*
 * Maps one row per book to an ORMLite table: the generated id, the book id, the serialized tag
 * text and a state number. The tag objects sit in tagList, which is not a column, so they have to
 * be written into tagListStr before saving and rebuilt from it after loading. The two static
 * helpers reorder a tag list in place by one of its timestamps.
 */
package com.app.beans.write;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The author's chapter tags of one novel (CBID); the list is stored as JSON in tagListStr.
 */
@DatabaseTable(tableName = "NovelTag")
public class NovelTag implements Serializable {
    /**
     * ORMLite fills this on insert; leave it at 0 on a new object so the database assigns the
     * value.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "CBID")
    private String CBID;
    @DatabaseField(columnName = "tagListStr")
    private String tagListStr;
    @DatabaseField(columnName = "state")
    private int state;
    private ArrayList<Tag> tagList;

    /**
     * Newest first.
     */
    public static void sortByCreateTime(List<Tag> tags) {
        // Comparing b against a reverses the order, so create times 5 and 9 come out as 9 then 5.
        // Collections.sort is stable, so equal times keep their input order. The list is changed
        // in place, must be modifiable, and a null list throws.
        Collections.sort(tags, (a, b) -> Long.compare(b.getCreatetime(), a.getCreatetime()));
    }

    /**
     * Most recently used first.
     */
    public static void sortByUpdateTime(List<Tag> tags) {
        // Uses the same descending comparison as sortByCreateTime, keyed on updatetime instead.
        Collections.sort(tags, (a, b) -> Long.compare(b.getUpdatetime(), a.getUpdatetime()));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public String getTagListStr() {
        return tagListStr;
    }

    public void setTagListStr(String tagListStr) {
        this.tagListStr = tagListStr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayList<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<Tag> tagList) {
        this.tagList = tagList;
    }

    /**
     * One tag. idx has no setter and keeps the value it arrived with, while content, phrase, both
     * times and sort value can be changed.
     */
    public static class Tag implements Serializable {
        private String idx;
        private String content;
        private String phraseContent;
        private long createtime;
        private long updatetime;
        private int sortValue;

        public String getIdx() {
            return idx;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPhraseContent(String phraseContent) {
            this.phraseContent = phraseContent;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        public void setSortValue(int sortValue) {
            this.sortValue = sortValue;
        }
    }
}
