package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NovelSettingBean implements Serializable {
    private List<SublistBean> sublist;
    private String sublistStr;
    private String name;
    private String CBID;
    private String IDX;
    private String parent_IDX;

    public List<SublistBean> getSublist() {
        return sublist;
    }

    public void setSublist(List<SublistBean> sublist) {
        this.sublist = sublist;
    }

    public String getSublistStr() {
        return sublistStr;
    }

    public void setSublistStr(String sublistStr) {
        this.sublistStr = sublistStr;
    }

    public String getName() {
        return name;
    }

    public String getCBID() {
        return CBID;
    }

    public String getIDX() {
        return IDX;
    }

    public String getParent_IDX() {
        return parent_IDX;
    }

    public static class SublistBean implements Serializable {
    }
}
