/*
 * A novel category with id, name, icon and cover background. It nests to any depth through
 * subCates, whose children are of the same type. selected is the one field a caller can change.
 */
package com.app.beans;

import java.io.Serializable;
import java.util.List;

public class NovelTypeBean implements Serializable {
    private int cateId;
    private String cateName;
    private String icon;
    private String coverBg;
    private boolean selected;
    /**
     * Null when the data held no children; nothing in this class fills it.
     */
    private List<NovelTypeBean> subCates;

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getIcon() {
        return icon;
    }

    public String getCoverBg() {
        return coverBg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<NovelTypeBean> getSubCates() {
        return subCates;
    }
}
