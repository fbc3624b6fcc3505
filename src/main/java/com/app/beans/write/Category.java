/*
 * Describes a category tree: each Category holds an int id, a name, an icon and its own list of
 * sub-categories, which is null or empty at a leaf.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private List<Category> subCategorys;
    private int id;
    private String categoryName;
    private String icon;

    public List<Category> getSubCategorys() {
        return subCategorys;
    }

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getIcon() {
        return icon;
    }
}
