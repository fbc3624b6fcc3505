/*
 * Holds a named, indexed group of site entries, each with a position, a padding flag, a numeric
 * site value and a site name. Only the group index and each entry's position and padding flag have
 * setters; nothing here assigns the other fields.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NovelSite implements Serializable {
    private int index;
    /**
     * Nothing in this class assigns the list, so it is null until set from elsewhere and should be
     * checked before iterating.
     */
    private List<SitesBean> sites;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<SitesBean> getSites() {
        return sites;
    }

    public String getName() {
        return name;
    }

    /**
     * One site entry; position and needPadding can change after creation, so callers may reorder
     * or re-pad entries while site and sitename keep the values they came with.
     */
    public static class SitesBean implements Serializable {
        private int position;
        private boolean needPadding;
        private int site;
        private String sitename;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isNeedPadding() {
            return needPadding;
        }

        public void setNeedPadding(boolean needPadding) {
            this.needPadding = needPadding;
        }

        public int getSite() {
            return site;
        }

        public String getSitename() {
            return sitename;
        }
    }
}
