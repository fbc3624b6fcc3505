/*
 * Stores settings records in an ORMLite table with a generated id, plus IDX, CBID, parent_IDX and
 * level strings and an int sort. The sublist list is not a column, so after a database round trip
 * only sublistStr holds the entries and sublist is null; converting between the two is left to the
 * code that calls setSublist and setSublistStr.
 */
package com.app.beans.write;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a novel's settings (CBID) with its entries; the entries are stored as JSON in
 * sublistStr.
 */
@DatabaseTable(tableName = "NovelSettingBean")
public class NovelSettingBean implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "IDX")
    private String IDX;
    @DatabaseField(columnName = "CBID")
    private String CBID;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "parent_IDX")
    private String parent_IDX;
    @DatabaseField(columnName = "desc")
    private String desc;
    @DatabaseField(columnName = "level")
    private String level;
    @DatabaseField(columnName = "createtime")
    private String createtime;
    @DatabaseField(columnName = "updatetime")
    private String updatetime;
    @DatabaseField(columnName = "sublistStr")
    private String sublistStr;
    /**
     * An int, so ordering by it is numeric, while level is text, where "10" sorts before "9".
     */
    @DatabaseField(columnName = "sort")
    private int sort;
    private List<SublistBean> sublist;

    public NovelSettingBean() {
    }

    /**
     * Covers every column except the generated id, which stays 0 until ORMLite inserts the row;
     * sublist is not a parameter and stays null.
     */
    public NovelSettingBean(String IDX, String CBID, String name, String parent_IDX, String desc, String level,
                            String createtime, String updatetime, String sublistStr, int sort) {
        this.IDX = IDX;
        this.CBID = CBID;
        this.name = name;
        this.parent_IDX = parent_IDX;
        this.desc = desc;
        this.level = level;
        this.createtime = createtime;
        this.updatetime = updatetime;
        this.sublistStr = sublistStr;
        this.sort = sort;
    }

    public String getIDX() {
        return IDX;
    }

    public String getCBID() {
        return CBID;
    }

    public String getName() {
        return name;
    }

    public String getParent_IDX() {
        return parent_IDX;
    }

    public String getSublistStr() {
        return sublistStr;
    }

    public void setSublistStr(String sublistStr) {
        this.sublistStr = sublistStr;
    }

    public List<SublistBean> getSublist() {
        return sublist;
    }

    public void setSublist(List<SublistBean> sublist) {
        this.sublist = sublist;
    }

    public static class SublistBean implements Serializable {
        private String IDX;
        private String name;
        private String desc;
        private String CBID;

        public String getIDX() {
            return IDX;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getCBID() {
            return CBID;
        }
    }
}
