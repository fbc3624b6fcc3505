/*
 * Holds the fields of a novel as a form: site, category id and name, group, intro, title, a page
 * message and a site name. Each field has a setter so the form can be filled step by step. The
 * category id is a String here while Category uses an int id, so a value passed between them needs
 * converting.
 */
package com.app.beans.write;

import java.io.Serializable;

public class DialogNovel implements Serializable {
    /**
     * website is an int and reads 0 until it is set.
     */
    private int website;
    private String categoryName;
    private String novelGroup;
    private String intro;
    private String categoryId;
    private String pagemess;
    private String title;
    private String siteName;

    public int getWebsite() {
        return website;
    }

    public void setWebsite(int website) {
        this.website = website;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getNovelGroup() {
        return novelGroup;
    }

    public void setNovelGroup(String novelGroup) {
        this.novelGroup = novelGroup;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPagemess() {
        return pagemess;
    }

    public void setPagemess(String pagemess) {
        this.pagemess = pagemess;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
