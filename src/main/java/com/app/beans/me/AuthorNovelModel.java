/*
 * One of an author's books, held for display as read-only strings: cbid, cover URL, title,
 * category name, status flag, bookWorlds text and a turn URL.
 */
package com.app.beans.me;

import java.io.Serializable;

public class AuthorNovelModel implements Serializable {
    /**
     * Kept as a String here, while BookListBean holds cbid as a long, so passing a value between
     * the two needs a conversion.
     */
    private String cbid;
    private String coverurl;
    private String bookTitle;
    private String bookCategoryName;
    private String bookStatusFlag;
    private String bookWorlds;
    private String turnUrl;

    public String getCbid() {
        return cbid;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookCategoryName() {
        return bookCategoryName;
    }

    public String getBookStatusFlag() {
        return bookStatusFlag;
    }

    public String getBookWorlds() {
        return bookWorlds;
    }

    public String getTurnUrl() {
        return turnUrl;
    }
}
