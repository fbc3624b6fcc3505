/*
 * Holds an author's novels and the list of types that can be created. The nested CreateTypesBean
 * gives each type's number and description. createTypes can be set but has no getter in this
 * class.
 */
package com.app.beans.createbook;

import com.app.beans.write.Novel;
import java.io.Serializable;
import java.util.List;

public class BookEntityBean implements Serializable {
    private List<Novel> authorNovels;
    private List<CreateTypesBean> createTypes;

    public List<Novel> getAuthorNovels() {
        return authorNovels;
    }

    public void setAuthorNovels(List<Novel> authorNovels) {
        this.authorNovels = authorNovels;
    }

    public void setCreateTypes(List<CreateTypesBean> createTypes) {
        this.createTypes = createTypes;
    }

    /**
     * One creatable type: an int shortType and its description. Both are read-only.
     */
    public static class CreateTypesBean implements Serializable {
        private int shortType;
        private String desc;

        public int getShortType() {
            return shortType;
        }

        public String getDesc() {
            return desc;
        }
    }
}
