/*
 * Serializable tree of the targets a new work can be created for, each carrying its own list of
 * sites. Targets and sites are read through getters only, and each getter returns the stored
 * reference, so a list changed by a caller changes here too. The one field a caller can write is a
 * site's selected flag, which marks the sites chosen in a picker.
 */
package com.app.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The targets (male / female readership) a new work can be created for, each with its sites.
 */
public class NovelStationBean implements Serializable {
    private List<TargetChooseBean> targetChoose;

    public List<TargetChooseBean> getTargetChoose() {
        return targetChoose;
    }

    /**
     * One target: its name, description, a free-type code and the sites that belong to it.
     */
    public static class TargetChooseBean implements Serializable {
        private String attrName;
        private String desc;
        private int freeType;
        private List<SitesBean> sites;

        public String getAttrName() {
            return attrName;
        }

        public String getDesc() {
            return desc;
        }

        public int getFreeType() {
            return freeType;
        }

        public List<SitesBean> getSites() {
            return sites;
        }

        /**
         * One site of a target, with its code, name, alias name and icon.
         */
        public static class SitesBean implements Serializable {
            private int site;
            private String siteName;
            private String alisName;
            private String icon;
            private boolean selected;

            public int getSite() {
                return site;
            }

            public String getSiteName() {
                return siteName;
            }

            public String getAlisName() {
                return alisName;
            }

            public String getIcon() {
                return icon;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * The only setter in the tree.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
