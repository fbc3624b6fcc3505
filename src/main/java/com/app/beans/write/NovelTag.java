package com.app.beans.write;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NovelTag implements Serializable {
    private String CBID;
    private String tagListStr;
    private int state;
    private String id;
    private ArrayList<Tag> tagList;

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

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<Tag> tagList) {
        this.tagList = tagList;
    }

    public static class Tag implements Serializable {
    }
}
