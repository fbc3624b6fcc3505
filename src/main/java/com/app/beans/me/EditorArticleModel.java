/*
 * One editor article row: little cover, title, article type, description, URL and caid strings,
 * plus the settable itemType from MultiTypeModel.
 */
package com.app.beans.me;

import java.io.Serializable;

/**
 * Only the inherited itemType can change after creation; every article field has a getter alone.
 */
public class EditorArticleModel extends MultiTypeModel implements Serializable {
    private String little_cover;
    private String title;
    private String articletype;
    private String articleDesc;
    private String articleUrl;
    private String caid;

    public String getLittle_cover() {
        return little_cover;
    }

    public String getTitle() {
        return title;
    }

    public String getArticletype() {
        return articletype;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getCaid() {
        return caid;
    }
}
